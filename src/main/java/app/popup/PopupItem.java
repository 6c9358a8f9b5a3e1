/*
 * Holds an action's id, optional title and icon, and a selected flag that defaults to false.
 * ActionPopup hides a null title or icon and keeps itself open when an item is selected.
 */
package app.popup;

import android.graphics.drawable.Drawable;

public class PopupItem {
   private Drawable icon;
   private int id;
   private boolean selected;
   private String title;

   public PopupItem(int id, String title, Drawable icon) {
      this.title = title;
      this.icon = icon;
      this.id = id;
   }

   public int getId() {
      return this.id;
   }

   public Drawable getIcon() {
      return this.icon;
   }

   public String getTitle() {
      return this.title;
   }

   public boolean isSelected() {
      return this.selected;
   }
}
