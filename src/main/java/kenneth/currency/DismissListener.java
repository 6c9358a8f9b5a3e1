package kenneth.currency;

import android.widget.PopupWindow;

/**
 * When the quick actions close, no row is pending any more.
 */
public class DismissListener implements PopupWindow.OnDismissListener {
    private final Currency currency;

    public DismissListener(Currency currency) {
        this.currency = currency;
    }

    @Override
    public void onDismiss() {
        currency.pendingPosition = 0;
    }
}
