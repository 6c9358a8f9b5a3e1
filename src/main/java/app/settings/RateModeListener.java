/*
 * Bridges a click to Detail's static handler: the listener keeps the Detail, the five rate
 * selectors and the two drawables it was built with, and on each click passes all of them, plus
 * the clicked view, to Detail.applyStandardMode.
 */
package app.settings;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import kenneth.currency.Detail;

/**
 * Click on the standard rate's selector: Detail goes back to the standard rate.
 */
public class RateModeListener implements View.OnClickListener {
   private final Detail detail;
   private final ImageView standard;
   private final Drawable on;
   private final ImageView sell;
   private final Drawable off;
   private final ImageView buy;
   private final ImageView send;
   private final ImageView receive;

   public RateModeListener(Detail detail, ImageView standard, Drawable on, ImageView sell, Drawable off, ImageView buy, ImageView send, ImageView receive) {
      this.detail = detail;
      this.standard = standard;
      this.on = on;
      this.sell = sell;
      this.off = off;
      this.buy = buy;
      this.send = send;
      this.receive = receive;
   }

   /**
    * The arguments go out in the constructor's order, so a change to applyStandardMode's
    * parameters needs the same change in both places.
    */
   public void onClick(View view) {
      Detail.applyStandardMode(this.detail, this.standard, this.on, this.sell, this.off, this.buy, this.send, this.receive, view);
   }
}
