/*
 * Shows the currency checkbox preferences and keeps the comma-separated "CONF_ORDER" string in
 * shared preferences in step with them: checking a short currency key appends its code and
 * unchecking removes it. onCreate picks the preference XML by Currency.state.rateMode, registers
 * this fragment as change listener and locks the base currency's box on. onResume registers again
 * and onPause unregisters, so edits are tracked only while the screen is in front.
 */
package kenneth.currency;

import Kenneth.Currency.R;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.util.Log;

public class ConfigFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected CheckBoxPreference basePreference;

    /**
     * Appends s unless the order string already contains it, then collapses doubled commas and
     * trims a leading or trailing comma; e.g. "" gives "USD", and "USD" plus "JPY" gives
     * "USD,JPY".
     */
    public void addCurrency(SharedPreferences sharedPreferences, String s) {
        String _order = sharedPreferences.getString("CONF_ORDER", "");
        if (!_order.contains(s)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            _order += ((_order.equals("") ? "" : ",") + s);
            _order = _order.replaceAll(",,", ",");
            if (_order.indexOf(",") == 0) _order = _order.substring(1);
            _order = _order.lastIndexOf(",") == _order.length()-1 ? _order.substring(0, _order.length() - 1) : _order;

            editor.putString("CONF_ORDER", _order);
            editor.apply();
        }
    }

    /**
     * Deletes every occurrence of s, then repairs the commas left behind: "USD,JPY,EUR" minus
     * "JPY" becomes "USD,,EUR" then "USD,EUR", and minus "USD" becomes ",JPY,EUR" then "JPY,EUR".
     */
    public void removeCurrency(SharedPreferences sharedPreferences, String s) {
        String _order = sharedPreferences.getString("CONF_ORDER", "");
        if (_order.contains(s)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            _order = _order.replaceAll(s, "");
            _order = _order.replaceAll(",,", ",");
            if (_order.indexOf(",") == 0) _order = _order.substring(1);
            _order = _order.endsWith(",") ? _order.substring(0, _order.length() - 1) : _order;

            editor.putString("CONF_ORDER", _order);
            editor.apply();
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        addPreferencesFromResource(
                Currency.state.rateMode.equals("C") ? R.xml.preference : R.xml.preference_popular
        );

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // findPreference returns null when the base currency has no checkbox in the loaded XML,
        // and the lock is then skipped.
        basePreference = (CheckBoxPreference) findPreference(Currency.state.baseSign);
        if (basePreference != null) {
            basePreference.setChecked(true);
            basePreference.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Set on every change, before the key is filtered.
        Currency.state.adShown = true;

        if (Currency.state.debug) Log.e("CHANGED", s);
        // only currency-code keys are kept in the order list
        if (s.length() > 3) return;
        // Writing CONF_ORDER fires this listener again with that longer key, which the length
        // check drops; any exception, such as a non-boolean value under a short key, is printed
        // and the change ignored.
        try {
            if (sharedPreferences.getBoolean(s, false)) {
                addCurrency(sharedPreferences, s);
            } else {
                removeCurrency(sharedPreferences, s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
