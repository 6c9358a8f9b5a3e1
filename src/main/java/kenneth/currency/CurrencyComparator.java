package kenneth.currency;

import android.content.Context;

import java.util.Comparator;

/**
 * Orders rows by their sortKey, the place of their code in CONF_ORDER.
 */
public class CurrencyComparator implements Comparator<CurrencyData.Rate> {
    public CurrencyComparator(Context context) {
    }

    @Override
    public int compare(CurrencyData.Rate a, CurrencyData.Rate b) {
        return Integer.compare(a.sortKey, b.sortKey);
    }
}
