/*
 * Carries out a quick action on the long-pressed row. List edits go straight to Currency. A graph
 * pick becomes a month count, and Graph then starts with "SEL" and "DUR", unless the row is the
 * base currency.
 */
package kenneth.currency;

import android.content.Intent;

import app.popup.ActionPopup;

/**
 * Carries out the quick action picked for the row that was long-pressed (Currency.pendingPosition).
 * The ids are those of Currency.setupQuickActions.
 */
public class QuickActionListener implements ActionPopup.OnItemSelectedListener {
    private final Currency currency;
    private final CurrencyState state;

    public QuickActionListener(Currency currency, CurrencyState state) {
        this.currency = currency;
        this.state = state;
    }

    @Override
    public void onItemSelected(ActionPopup popup, int index, int itemId) {
        // Read first; DismissListener sets pendingPosition back to 0 when the popup closes.
        int position = currency.pendingPosition;
        int months;
        // Ids 5 to 8 edit the list and return. Ids 1, 2, 3, 4 and 9 choose 1, 3, 6, 12 and 36
        // months. Any other id does nothing.
        switch (itemId) {
        case 5:
            currency.setBaseCurrency(position);
            return;
        case 7:
            currency.moveUp(position);
            return;
        case 8:
            currency.moveDown(position);
            return;
        case 6:
            currency.removeCurrency(position);
            return;
        case 1:
            months = 1;
            break;
        case 2:
            months = 3;
            break;
        case 3:
            months = 6;
            break;
        case 4:
            months = 12;
            break;
        case 9:
            months = 36;
            break;
        default:
            return;
        }
        // The base row would be graphed against itself, so a message is shown instead of starting
        // Graph.
        if (state.rates.get(position).sign.equals(state.baseSign)) {
            currency.showCantGraphBase();
            return;
        }
        Intent intent = new Intent(currency, Graph.class);
        intent.putExtra("SEL", position);
        intent.putExtra("DUR", months);
        currency.startActivity(intent);
    }
}
