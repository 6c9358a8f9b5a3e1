/*
 * Holds a single integer resource id constant for an item layout.
 */
package app.res;

public abstract class ItemLayoutRes {
   public static final int itemLayout = 2130903365;
}
