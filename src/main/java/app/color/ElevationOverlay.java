/*
 * Tints surface-coloured backgrounds according to elevation. applyOverlay returns a colour
 * untouched unless the overlay is enabled and the colour, ignoring alpha, equals the surface
 * colour. Otherwise compositeOverlay blends in the configured colours by an amount that
 * calculateOverlayAlpha derives from elevation and screen density. All settings are fixed at
 * construction, either from a Context's theme attributes or from explicit values.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlay {
   /**
    * Rounds to 5; compositeOverlay uses it as the fixed alpha, on the 0 to 255 scale, given to the
    * accent colour.
    */
   private static final int overlayAlpha = (int) Math.round(5.1000000000000005D);
   private final int backgroundColor;
   private final float displayDensity;
   private final boolean enabled;
   private final int overlayColor;
   private final int surfaceColor;

   /**
    * Reads the theme: elevationOverlayColor becomes backgroundColor and
    * elevationOverlayAccentColor becomes overlayColor. A missing colour attribute falls back to 0,
    * and a missing enabled flag to false.
    */
   public ElevationOverlay(Context context) {
      this(
         MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
         MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0),
         MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0),
         MaterialColors.getColor(context, R.attr.colorSurface, 0),
         context.getResources().getDisplayMetrics().density
      );
   }

   public ElevationOverlay(boolean enabled, int backgroundColor, int overlayColor, int surfaceColor, float displayDensity) {
      this.enabled = enabled;
      this.backgroundColor = backgroundColor;
      this.overlayColor = overlayColor;
      this.surfaceColor = surfaceColor;
      this.displayDensity = displayDensity;
   }

   private boolean isSurfaceColor(int color) {
      // Only the input's alpha is forced to opaque, so a surfaceColor stored with a lower alpha
      // never matches.
      return ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor;
   }

   // Overlay strength grows logarithmically with the elevation relative to the screen density, capped at 1.
   public float calculateOverlayAlpha(float elevation) {
      // For elevation 8 at density 2, log1p(4) is about 1.609; times 4.5 gives about 7.24, plus 2
      // gives about 9.24, and over 100 about 0.092. A zero or negative density or elevation gives
      // 0.
      return this.displayDensity <= 0.0F || elevation <= 0.0F ? 0.0F : Math.min(((float)Math.log1p(elevation / this.displayDensity) * 4.5F + 2.0F) / 100.0F, 1.0F);
   }

   /**
    * Blends on an opaque copy of the colour and restores the original alpha at the end, so the
    * input's transparency survives.
    */
   public int compositeOverlay(int color, float elevation) {
      float overlayFraction = this.calculateOverlayAlpha(elevation);
      int alpha = Color.alpha(color);
      int blended = ColorUtils.setAlphaComponent(color, 255);
      // Lays backgroundColor over the opaque colour with strength overlayFraction.
      blended = MaterialColors.layer(blended, this.backgroundColor, overlayFraction);
      color = blended;
      if (overlayFraction > 0.0F) {
         // A zero overlayColor skips the second layer. Otherwise the accent is laid on at the
         // fixed alpha whenever elevation yields any overlay at all, whatever its size.
         if (this.overlayColor != 0) {
            color = MaterialColors.layer(blended, ColorUtils.setAlphaComponent(this.overlayColor, overlayAlpha));
         }
      }

      return ColorUtils.setAlphaComponent(color, alpha);
   }

   public int applyOverlay(int color, float elevation) {
      return this.enabled && this.isSurfaceColor(color) ? this.compositeOverlay(color, elevation) : color;
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
