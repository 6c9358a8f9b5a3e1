/*
 * Holds a single integer resource id constant for a popup style.
 */
package app.res;

public abstract class StyleRes {
   public static final int popupStyle = 2131821696;
}
