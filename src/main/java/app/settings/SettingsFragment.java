/*
 * Settings screen built from the extra preference XML. It copies the CONF_UPBLUE checkbox's value
 * into the static Currency.upBlue flag each time the user changes it.
 */
package app.settings;

import Kenneth.Currency.R;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import java.util.Objects;

import kenneth.currency.Currency;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
   protected CheckBoxPreference upBluePreference;

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.addPreferencesFromResource(R.xml.extra);
      // findPreference returns null if the XML lacks this key, and the next line would then throw.
      this.upBluePreference = (CheckBoxPreference)this.findPreference("CONF_UPBLUE");
      this.upBluePreference.setOnPreferenceChangeListener(this);
   }

   public void onPause() {
      super.onPause();
   }

   public boolean onPreferenceChange(Preference preference, Object newValue) {
      if (preference == this.upBluePreference) {
         // The flag is set before returning true, and true lets the checkbox keep the new value.
         Currency.upBlue = (Boolean)newValue;
      }

      return true;
   }

   public boolean onPreferenceClick(Preference preference) {
      // A preference without a key throws NullPointerException. Otherwise returning false leaves
      // the click to default handling.
      Objects.requireNonNull(preference.getKey());
      return false;
   }

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
   }

   public void onStop() {
      super.onStop();
   }
}
