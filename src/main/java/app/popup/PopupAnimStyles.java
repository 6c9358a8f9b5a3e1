package app.popup;

import app.res.StyleRes;

/**
 * Holds the popup's animation styles; every place of the arrow uses the one plain popup style.
 */
public abstract class PopupAnimStyles {
   public static final int aboveLeft = StyleRes.popupStyle;
   public static final int aboveCenter = StyleRes.popupStyle;
   public static final int aboveRight = StyleRes.popupStyle;
   public static final int aboveAlternate = StyleRes.popupStyle;
   public static final int belowLeft = StyleRes.popupStyle;
   public static final int belowCenter = StyleRes.popupStyle;
   public static final int belowRight = StyleRes.popupStyle;
   public static final int belowAlternate = StyleRes.popupStyle;
}
