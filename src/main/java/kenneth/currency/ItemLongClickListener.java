package kenneth.currency;

import android.view.View;

/**
 * A long press on a row remembers the row and shows the quick actions at it.
 */
public class ItemLongClickListener implements CurrencyAdapter.OnItemLongClickListener {
    private final Currency currency;

    public ItemLongClickListener(Currency currency) {
        this.currency = currency;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        currency.pendingPosition = position;
        currency.quickActions.showAnchored(view);
    }
}
