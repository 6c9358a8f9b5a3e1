/*
 * Wraps a PopupWindow that dismisses itself on outside touches, and keeps the content view,
 * optional background, context and window manager for subclasses. setContentView must be called
 * before show. show fills in the window's size, touch and background settings but does not display
 * anything; the subclass does that.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopup {
   protected View contentView;
   protected Drawable background = null;
   protected Context context;
   protected PopupWindow popupWindow;
   protected WindowManager windowManager;

   public BasePopup(Context context) {
      this.context = context;
      this.popupWindow = new PopupWindow(context);
      // Dismiss the popup on touches outside of it.
      this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
         public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
               BasePopup.this.popupWindow.dismiss();
               return true;
            } else {
               return false;
            }
         }
      });
      // Subclasses read the screen size from it.
      this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
   }

   public void dismiss() {
      this.popupWindow.dismiss();
   }

   /**
    * Hook that show runs before configuring the window; empty by default.
    */
   protected void onPrepare() {
   }

   protected void show() {
      if (this.contentView == null) {
         throw new IllegalStateException("setContentView was not called with a view to display.");
      } else {
         this.onPrepare();
         // Without a background an empty BitmapDrawable is set, so the window always has some
         // background drawable.
         if (this.background == null) {
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
         } else {
            this.popupWindow.setBackgroundDrawable(this.background);
         }

         // The size follows the content. Being focusable and outside-touchable lets the popup take
         // input and receive the outside touches the interceptor handles.
         this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
         this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
         this.popupWindow.setTouchable(true);
         this.popupWindow.setFocusable(true);
         this.popupWindow.setOutsideTouchable(true);
         this.popupWindow.setContentView(this.contentView);
      }
   }

   public void setContentView(View view) {
      this.contentView = view;
      this.popupWindow.setContentView(view);
   }

   public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
      this.popupWindow.setOnDismissListener(listener);
   }
}
