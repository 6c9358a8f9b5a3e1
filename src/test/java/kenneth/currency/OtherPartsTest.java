/*
 * Checks three parts apart from the main list: the colour swap set in the settings fragment and
 * seen on the main screen, the elevation overlay's tinting, and the update check's result. The
 * swap lives in the static Currency.upBlue, so the test resets it whatever happens.
 */
package kenneth.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Kenneth.Currency.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.google.android.material.color.MaterialColors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.color.ElevationOverlay;
import app.settings.AppUpdateHelper;
import app.settings.SettingsFragment;

/** The settings fragment, the elevation overlay and the in-app update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h1000dp")
public class OtherPartsTest {
    @Rule
    public final Host.Server rates = new Host.Server();

    @Test
    public void upBlueSwapsTheRiseAndFallColours() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        // commitNow attaches the fragment at once, so its preferences can be looked up next.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        try {
            // Preference.onClick is protected, so it is called by reflection; the click ticks the
            // box and stores true.
            ReflectionHelpers.callInstanceMethod(settings.findPreference("CONF_UPBLUE"), "onClick");
            assertTrue(((CheckBoxPreference) settings.findPreference("CONF_UPBLUE")).isChecked());
            assertTrue(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("CONF_UPBLUE", false));

            Currency main = Host.startApp().get();
            TextView eur = Host.row(main, "EUR").findViewById(R.id.ID_TW_CHANGE);
            assertTrue(eur.getText().toString().startsWith("-"));
            // EUR's change here is a fall, shown in the colour the swap gives falls.
            assertEquals(0xFFF88888, eur.getCurrentTextColor());
        } finally {
            // Reset in finally so the static flag cannot leak into later tests in the same
            // process.
            Currency.upBlue = false;
        }
    }

    @Test
    public void elevationOverlayTintsOnlySurfaceColoursAndMoreWhenHigher() {
        Context app = RuntimeEnvironment.getApplication();
        // The plain application context leaves the overlay off, while the MaterialComponents theme
        // turns it on and tints its surface at elevation 8.
        assertFalse(new ElevationOverlay(app).isEnabled());
        ContextThemeWrapper dark = new ContextThemeWrapper(app, com.google.android.material.R.style.Theme_MaterialComponents);
        ElevationOverlay themed = new ElevationOverlay(dark);
        assertTrue(themed.isEnabled());
        int themedSurface = MaterialColors.getColor(dark, com.google.android.material.R.attr.colorSurface, 0);
        assertNotEquals(themedSurface, themed.applyOverlay(themedSurface, 8));

        int surface = 0xFF121212;
        ElevationOverlay overlay = new ElevationOverlay(true, Color.WHITE, 0, surface, 2);
        // Only the given surface colour is tinted: red comes back unchanged, the tint grows from
        // elevation 2 to 24, and a half-transparent surface keeps its alpha.
        assertEquals(Color.RED, overlay.applyOverlay(Color.RED, 8));
        int low = overlay.applyOverlay(surface, 2);
        int high = overlay.applyOverlay(surface, 24);
        assertTrue(Color.red(surface) < Color.red(low) && Color.red(low) < Color.red(high));
        assertEquals(0x80, Color.alpha(overlay.applyOverlay(0x80121212, 8)));
    }

    @Test
    public void updateCheckAsksTheStoreAndLaunchesNothingWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Returns false here and starts no activity, with or without a result.
        assertFalse(new AppUpdateHelper().checkForUpdate(activity, 1));
        Host.idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
