package app.popup;

import Kenneth.Currency.R;

import app.res.ItemLayoutRes;

/**
 * Holds the layout IDs of ActionPopup. The app only opens it vertically (mode 1), so the
 * horizontal mode shares the vertical layouts.
 */
public abstract class ItemLayouts {
   public static final int popupVertical = R.layout.popup;
   public static final int itemVertical = ItemLayoutRes.itemLayout;
   public static final int popupHorizontal = popupVertical;
   public static final int itemHorizontal = itemVertical;
   public static final int separator = itemVertical;
}
