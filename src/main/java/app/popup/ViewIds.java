package app.popup;

import Kenneth.Currency.R;

/**
 * Holds the view IDs that ActionPopup looks up in its layouts.
 */
public abstract class ViewIds {
   public static final int arrowUp = R.id.arrow_up;
   public static final int arrowDown = R.id.arrow_down;
   public static final int scroller = R.id.scroller;
   public static final int itemContainer = R.id.items;
   public static final int itemIcon = R.id.icon;
   public static final int itemTitle = R.id.title;
}
