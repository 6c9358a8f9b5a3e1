/*
 * Turns a tap on a list row into navigation: Detail is started from the Currency activity with the
 * row's position as the "SEL" extra, a position that indexes CurrencyState.rates.
 */
package kenneth.currency;

import android.content.Intent;
import android.view.View;

/**
 * A tap on a row opens Detail for that row.
 */
public class ItemClickListener implements CurrencyAdapter.OnItemClickListener {
    private final Currency currency;

    public ItemClickListener(Currency currency) {
        this.currency = currency;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(currency, Detail.class);
        intent.putExtra("SEL", position);
        currency.startActivity(intent);
    }
}
