/*
 * Shows icon-and-title items in a popup window beside an anchor view, in a horizontal or vertical
 * layout chosen at construction. addItem inflates each item and appends it to the container. A tap
 * reports the item's position and id to the listener, then dismisses the popup. showAnchored
 * measures the content, places it above or below the anchor and shrinks the scroll area when it
 * does not fit. It then points one of two arrows at the anchor's centre and displays the window
 * through BasePopup's PopupWindow.
 */
package app.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionPopup extends BasePopup implements PopupWindow.OnDismissListener {
   /**
    * Reset by each showAnchored and set just before an item tap dismisses the popup.
    */
   private boolean actionSelected;
   /**
    * Counts every child view added, separators included, and gives the insert position in
    * itemContainer.
    */
   private int addedCount;
   /**
    * Selects the branch in updateAnimation.
    */
   private int arrowPosition;
   private ViewGroup itemContainer;
   /**
    * Counts items only; it is the position reported for each item's clicks.
    */
   private int itemIndex;
   private List<PopupItem> items = new ArrayList<>();
   private LayoutInflater inflater;
   private ImageView downArrow;
   private ActionPopup.OnItemSelectedListener listener;
   /**
    * 0 selects the horizontal layouts; any other value selects the vertical ones.
    */
   private int layoutMode;
   /**
    * 0 means not yet measured.
    */
   private int popupWidth = 0;
   private View rootView;
   private ScrollView scrollView;
   private ImageView upArrow;

   public ActionPopup(Context context) {
      this(context, 1);
   }

   /**
    * The single-argument constructor passes 1, giving the vertical layout.
    */
   public ActionPopup(Context context, int layoutMode) {
      super(context);
      this.layoutMode = layoutMode;
      this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (this.layoutMode == 0) {
         this.setContentLayout(ItemLayouts.popupHorizontal);
      } else {
         this.setContentLayout(ItemLayouts.popupVertical);
      }

      // 5 selects the branch of updateAnimation that picks the style from the arrow's screen
      // position.
      this.arrowPosition = 5;
      this.itemIndex = 0;
   }

   /**
    * anchorX is the anchor's centre in screen coordinates. Values 1 to 4 of arrowPosition fix the
    * style to left, right, centre or alternate. 5 picks it from position, and any other value
    * leaves the animation style unchanged.
    */
   private void updateAnimation(int screenWidth, int anchorX, boolean above) {
      int arrowX = anchorX - this.upArrow.getMeasuredWidth() / 2;
      int position = this.arrowPosition;
      int style;
      if (position != 1) {
         if (position != 2) {
            if (position != 3) {
               if (position != 4) {
                  if (position != 5) {
                     return;
                  }

                  // Pick the style from the third of the screen the arrow falls in.
                  int quarter = screenWidth / 4;
                  // On a 1080-pixel screen quarter is 270. An arrowX up to 270 gets a left style,
                  // 271 to 809 a centre style, and 810 or more a right style.
                  if (arrowX <= quarter) {
                     if (above) {
                        style = PopupAnimStyles.aboveLeft;
                     } else {
                        style = PopupAnimStyles.belowLeft;
                     }

                     this.popupWindow.setAnimationStyle(style);
                     return;
                  }

                  if (arrowX > quarter && arrowX < quarter * 3) {
                     if (!above) {
                        style = PopupAnimStyles.belowCenter;
                     } else {
                        style = PopupAnimStyles.aboveCenter;
                     }

                     this.popupWindow.setAnimationStyle(style);
                     return;
                  }

                  if (above) {
                     style = PopupAnimStyles.aboveRight;
                  } else {
                     style = PopupAnimStyles.belowRight;
                  }

                  this.popupWindow.setAnimationStyle(style);
               } else {
                  if (above) {
                     style = PopupAnimStyles.aboveAlternate;
                  } else {
                     style = PopupAnimStyles.belowAlternate;
                  }

                  this.popupWindow.setAnimationStyle(style);
               }
            } else {
               if (!above) {
                  style = PopupAnimStyles.belowCenter;
               } else {
                  style = PopupAnimStyles.aboveCenter;
               }

               this.popupWindow.setAnimationStyle(style);
            }
         } else {
            if (!above) {
               style = PopupAnimStyles.belowRight;
            } else {
               style = PopupAnimStyles.aboveRight;
            }

            this.popupWindow.setAnimationStyle(style);
         }
      } else {
         if (!above) {
            style = PopupAnimStyles.belowLeft;
         } else {
            style = PopupAnimStyles.aboveLeft;
         }

         this.popupWindow.setAnimationStyle(style);
      }
   }

   /**
    * Centres the chosen arrow on offset, measured from the popup's left edge. For example, offset
    * 100 with a 20-pixel arrow gives a left margin of 90. The up arrow's width is used for both
    * arrows.
    */
   private void showArrow(int arrowId, int offset) {
      ImageView shown;
      if (arrowId == ViewIds.arrowUp) {
         shown = this.upArrow;
      } else {
         shown = this.downArrow;
      }

      ImageView hidden;
      if (arrowId == ViewIds.arrowUp) {
         hidden = this.downArrow;
      } else {
         hidden = this.upArrow;
      }

      int arrowWidth = this.upArrow.getMeasuredWidth();
      shown.setVisibility(View.VISIBLE);
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)shown.getLayoutParams();
      params.leftMargin = offset - arrowWidth / 2;
      // INVISIBLE, not GONE, so the hidden arrow still keeps its layout space.
      hidden.setVisibility(View.INVISIBLE);
   }

   /**
    * setContentLayout must have run first, because the view goes into itemContainer. The item is
    * appended to items and its view inserted at addedCount, so displayed order matches list order.
    */
   public void addItem(PopupItem item) {
      this.items.add(item);
      String title = item.getTitle();
      Drawable icon = item.getIcon();
      int layoutId;
      if (this.layoutMode == 0) {
         layoutId = ItemLayouts.itemHorizontal;
      } else {
         layoutId = ItemLayouts.itemVertical;
      }

      View itemView = this.inflater.inflate(layoutId, null);
      ImageView iconView = itemView.findViewById(ViewIds.itemIcon);
      TextView titleView = itemView.findViewById(ViewIds.itemTitle);
      if (icon != null) {
         iconView.setImageDrawable(icon);
      } else {
         // A missing icon or title takes no space.
         iconView.setVisibility(View.GONE);
      }

      if (title != null) {
         titleView.setText(title);
      } else {
         titleView.setVisibility(View.GONE);
      }

      // Captured per item so each click reports that item's own position and id.
      final int index = this.itemIndex;
      final int itemId = item.getId();
      itemView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            if (ActionPopup.this.listener != null) {
               ActionPopup.this.listener.onItemSelected(ActionPopup.this, index, itemId);
            }

            // The listener runs first. The popup stays open only when the item reports itself
            // selected.
            if (!ActionPopup.this.getItem(index).isSelected()) {
               ActionPopup.this.actionSelected = true;
               ActionPopup.this.dismiss();
            }
         }
      });
      itemView.setFocusable(true);
      itemView.setClickable(true);
      // Horizontal layouts get a separator between items.
      if (this.layoutMode == 0) {
         // The first item gets no separator, so n items add n-1 separators and addedCount runs
         // ahead of itemIndex.
         if (this.itemIndex != 0) {
            View separator = this.inflater.inflate(ItemLayouts.separator, null);
            separator.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            separator.setPadding(5, 0, 5, 0);
            this.itemContainer.addView(separator, this.addedCount);
            ++this.addedCount;
         }
      }

      this.itemContainer.addView(itemView, this.addedCount);
      ++this.itemIndex;
      ++this.addedCount;
   }

   /**
    * Throws IndexOutOfBoundsException for a position that has not been added.
    */
   public PopupItem getItem(int index) {
      return this.items.get(index);
   }

   public void onDismiss() {
   }

   /**
    * Replaces every view reference, so items added before a later call are not carried into the
    * new layout.
    */
   public void setContentLayout(int layoutId) {
      this.rootView = this.inflater.inflate(layoutId, null);
      this.itemContainer = this.rootView.findViewById(ViewIds.itemContainer);
      this.downArrow = this.rootView.findViewById(ViewIds.arrowDown);
      this.upArrow = this.rootView.findViewById(ViewIds.arrowUp);
      this.scrollView = this.rootView.findViewById(ViewIds.scroller);
      this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.setContentView(this.rootView);
   }

   public void setOnItemSelectedListener(ActionPopup.OnItemSelectedListener listener) {
      this.listener = listener;
   }

   /**
    * show() runs first because it throws when no content view is set and it configures the window.
    * The popup is only displayed by showAtLocation at the end.
    */
   public void showAnchored(View anchor) {
      this.show();
      this.actionSelected = false;
      int[] location = new int[2];
      anchor.getLocationOnScreen(location);
      Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
      this.rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      int rootHeight = this.rootView.getMeasuredHeight();
      // The width is measured once and cached, so later calls keep the first width even after more
      // items are added.
      if (this.popupWidth == 0) {
         this.popupWidth = this.rootView.getMeasuredWidth();
      }

      int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
      int screenHeight = this.windowManager.getDefaultDisplay().getHeight();
      int xPos;
      // For example, with screen 1080, anchor left 900 and width 100, and popup 300: 1200 exceeds
      // 1080, so xPos = 900 - (300 - 100) = 700. That aligns the popup's right edge with the
      // anchor's, and a negative result is clamped to 0.
      if (anchorRect.left + this.popupWidth > screenWidth) {
         xPos = anchorRect.left - (this.popupWidth - anchor.getWidth());
         if (xPos < 0) {
            xPos = 0;
         }
      } else if (anchor.getWidth() > this.popupWidth) {
         xPos = anchorRect.centerX();
         xPos -= this.popupWidth / 2;
      } else {
         xPos = anchorRect.left;
      }

      // The anchor centre's offset from the popup's left edge, used to place the arrow.
      int arrowX = anchorRect.centerX() - xPos;
      int spaceAbove = anchorRect.top;
      int spaceBelow = screenHeight - anchorRect.bottom;
      // Show above the anchor when there is more room above than below.
      boolean above = spaceAbove > spaceBelow;

      int yPos;
      if (above) {
         // If the content is too tall above, the scroll view is cut to the space above minus the
         // anchor's height and the popup is placed at y 15. Otherwise its bottom meets the
         // anchor's top.
         if (rootHeight > spaceAbove) {
            ViewGroup.LayoutParams params = this.scrollView.getLayoutParams();
            params.height = spaceAbove - anchor.getHeight();
            yPos = 15;
         } else {
            yPos = spaceAbove - rootHeight;
         }
      } else if (rootHeight > spaceBelow) {
         ViewGroup.LayoutParams params = this.scrollView.getLayoutParams();
         params.height = spaceBelow;
         yPos = anchorRect.bottom;
      } else {
         yPos = anchorRect.bottom;
      }

      int arrowId;
      // A popup above the anchor shows the down arrow; one below shows the up arrow.
      if (above) {
         arrowId = ViewIds.arrowDown;
      } else {
         arrowId = ViewIds.arrowUp;
      }

      this.showArrow(arrowId, arrowX);
      this.updateAnimation(screenWidth, anchorRect.centerX(), above);
      this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
   }

   /**
    * Receives the popup, the item's position in insertion order and its id, before any dismissal.
    */
   public interface OnItemSelectedListener {
      void onItemSelected(ActionPopup popup, int index, int itemId);
   }
}
