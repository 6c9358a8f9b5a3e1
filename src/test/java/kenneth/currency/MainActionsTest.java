/*
 * Drives the main Currency screen through Robolectric with a newly started app per test: menu
 * items, long-press quick actions on list rows, the currency choice screen, and the order helpers
 * called directly. Each check reads back both the rows shown and what went into the default
 * preferences, chiefly CONF_ORDER, CONF_BASE and CONF_DIRECTION. Some tests change the static
 * Currency.state before acting, so those values steer what the screen does next.
 */
package kenneth.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Kenneth.Currency.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.List;

/** The main screen's menu and quick actions and the order rules under them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h1000dp")
public class MainActionsTest {
    private static final String SEEDED = "USD,EUR,JPY,CNY,GBP,HKD,AUD,CAD,AED,INR";
    @Rule
    public final Host.Server rates = new Host.Server();
    private ActivityController<Currency> main;
    private Currency activity;
    private SharedPreferences prefs;
    private ActivityController<ActivityPreference> settings;

    /**
     * Runs before every test, so each test acts on a newly started app and its default
     * preferences.
     */
    @Before
    public void start() {
        main = Host.startApp();
        activity = main.get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** Long-presses a row and picks the quick action at that place of the popup. */
    private void quickAction(int row, int action) {
        // Rows are addressed by on-screen position, and the base is not listed, so row 0 starts as
        // EUR. As the tests use them, action 0 sets the base, 1 moves up, 2 moves down, 3 deletes
        // and 4 to 8 open graphs.
        RecyclerView list = activity.findViewById(android.R.id.list);
        list.getChildAt(row).performLongClick();
        Host.pick(activity, action);
    }

    /** Opens the currency choice from the menu and returns its fragment. */
    private ConfigFragment openSettings() {
        shadowOf(activity).clickMenuItem(R.id.menu_plus);
        settings = Host.openFrom(main, ActivityPreference.class);
        return (ConfigFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    private String toast(int id) {
        return activity.getString(id);
    }

    @Test
    public void directionTurnsTheTitleAndPricesAndIsKept() {
        // Menu change flips the direction: the title becomes "1 USD", rows lose their "1 " prefix,
        // and a price is the base's standard over the row's, e.g. 1400 for USD and 1500 for EUR
        // give 0.933333.
        shadowOf(activity).clickMenuItem(R.id.menu_change);
        Host.idle();

        assertEquals("1 USD", activity.getSupportActionBar().getTitle());
        assertEquals("EUR", Host.column(activity, R.id.ID_TW_CURRENCY).get(0));
        double eur = Host.standard("EUR");
        double usd = Host.standard("USD");
        assertEquals(new DecimalFormat("###,##0.000000").format(usd / eur), Host.column(activity, R.id.ID_TW_PRICE).get(0));
        assertFalse(prefs.getBoolean("CONF_DIRECTION", true));

        // Currency.state is static, so this flag carries into a second activity built from
        // scratch, whose title shows the kept direction.
        Currency.state.useSign = true;
        Currency restarted = Robolectric.buildActivity(Currency.class).setup().get();
        assertEquals("1 USD", restarted.getSupportActionBar().getTitle());
    }

    @Test
    public void choosingCurrenciesChangesTheListAndTheOrder() {
        ConfigFragment fragment = openSettings();

        assertEquals(163, fragment.getPreferenceScreen().getPreferenceCount());
        CheckBoxPreference base = (CheckBoxPreference) fragment.findPreference("USD");
        assertTrue(base.isChecked());
        assertFalse(base.isEnabled());
        ((CheckBoxPreference) fragment.findPreference("CHF")).setChecked(true);
        ((CheckBoxPreference) fragment.findPreference("EUR")).setChecked(false);
        // Ticking CHF appends it at the end and unticking EUR drops it, while the base keeps the
        // first place.
        assertEquals("USD,JPY,CNY,GBP,HKD,AUD,CAD,AED,INR,CHF", prefs.getString("CONF_ORDER", ""));

        Host.back(main, settings);
        assertEquals(List.of("1 JPY", "1 CNY", "1 GBP", "1 HKD", "1 AUD", "1 CAD", "1 AED", "1 INR", "1 CHF"),
                Host.column(activity, R.id.ID_TW_CURRENCY));
    }

    @Test
    public void anotherRateModeOffersThePopularCurrencies() {
        // Another rate mode on the shared state cuts the offered choices from 163 to 42.
        Currency.state.rateMode = "P";

        assertEquals(42, openSettings().getPreferenceScreen().getPreferenceCount());
    }

    @Test
    public void quickActionSetsTheBase() {
        // Row 0 is EUR and action 0 makes it the base; USD, first in the order and no longer the
        // base, then heads the list.
        quickAction(0, 0);

        assertEquals("EUR", activity.getSupportActionBar().getTitle());
        assertEquals("EUR", prefs.getString("CONF_BASE", ""));
        assertEquals("1 USD", Host.column(activity, R.id.ID_TW_CURRENCY).get(0));
        double eur = Host.standard("EUR");
        double usd = Host.standard("USD");
        assertEquals(new DecimalFormat("###,##0.000000").format(usd / eur), Host.column(activity, R.id.ID_TW_PRICE).get(0));
    }

    @Test
    public void aLongPressOpensTheQuickActionsButNotTheDetail() {
        View row = ((RecyclerView) activity.findViewById(android.R.id.list)).getChildAt(0);
        // A real long press: the down event, then the main looper advanced a second so the pending
        // long-press check fires, then an up with the same down time. The popup must show and no
        // detail screen may start.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Host.idle();

        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void quickActionsMoveAndDelete() {
        // Rows start as EUR, JPY, CNY; CNY passes JPY in both the stored order and the list.
        quickAction(2, 1); // CNY up
        assertEquals("USD,EUR,CNY,JPY,GBP,HKD,AUD,CAD,AED,INR", prefs.getString("CONF_ORDER", ""));
        assertEquals(List.of("1 EUR", "1 CNY", "1 JPY"), Host.column(activity, R.id.ID_TW_CURRENCY).subList(0, 3));

        quickAction(0, 2); // EUR down
        assertEquals(List.of("1 CNY", "1 EUR", "1 JPY"), Host.column(activity, R.id.ID_TW_CURRENCY).subList(0, 3));

        // Row 0 is CNY by now, so deleting it leaves the first order less CNY.
        quickAction(0, 3); // CNY deleted
        assertEquals("USD,EUR,JPY,GBP,HKD,AUD,CAD,AED,INR", prefs.getString("CONF_ORDER", ""));
        assertFalse(Host.column(activity, R.id.ID_TW_CURRENCY).contains("1 CNY"));
    }

    @Test
    public void theBaseCanBeNeitherDeletedNorGraphed() {
        // Row 0 is EUR and the shared base is now EUR, so delete (3) and graph (4) are refused
        // with toasts and EUR stays in the order.
        Currency.state.baseSign = "EUR";

        quickAction(0, 3);
        assertEquals(toast(R.string.msg_cant_remove_base), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getString("CONF_ORDER", "").contains("EUR"));

        quickAction(0, 4);
        assertEquals(toast(R.string.msg_cant_graph_base), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void graphQuickActionsOpenTheGraphForTheirRange() {
        // Actions 4 to 8 map to 1, 3, 6, 12 and 36 months. Each pass takes its intent off the
        // started queue, so the next pass sees its own.
        int[] months = { 1, 3, 6, 12, 36 };
        for (int i = 0; i < months.length; i++) {
            quickAction(1, 4 + i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Graph.class.getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra("SEL", -1));
            assertEquals(months[i], intent.getIntExtra("DUR", -1));
        }
    }

    @Test
    public void helpShowsItsText() {
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        ViewHelp help = Host.openFrom(main, ViewHelp.class).get();

        assertTrue(Screen.texts(help.getWindow().getDecorView()).contains(help.getString(R.string.help_text)));
    }

    @Test
    public void orderRulesKeepNoEmptyElements() {
        // Removing the first, the last and a middle code must leave no empty piece; this helper
        // removes even USD, the base.
        activity.removeFromOrder("USD");
        activity.removeFromOrder("INR");
        activity.removeFromOrder("CNY");
        assertEquals("EUR,JPY,GBP,HKD,AUD,CAD,AED", prefs.getString("CONF_ORDER", ""));
        // CNY goes to the end, and EUR, already present, is not added twice.
        activity.addToOrder("CNY");
        activity.addToOrder("EUR");
        assertEquals("EUR,JPY,GBP,HKD,AUD,CAD,AED,CNY", prefs.getString("CONF_ORDER", ""));

        // The fragment's own add and remove work on the passed preferences without being attached.
        ConfigFragment fragment = new ConfigFragment();
        fragment.removeCurrency(prefs, "EUR");
        fragment.removeCurrency(prefs, "CNY");
        fragment.addCurrency(prefs, "CHF");
        assertEquals("JPY,GBP,HKD,AUD,CAD,AED,CHF", prefs.getString("CONF_ORDER", ""));
    }

    @Test
    public void movingTheFirstUpOrTheLastDownChangesNothing() {
        // Row 0 is EUR: the first call lifts it above USD, and the second finds it first already
        // and changes nothing.
        activity.moveUp(0);
        activity.moveUp(0);
        assertEquals("EUR,USD,JPY,CNY,GBP,HKD,AUD,CAD,AED,INR", prefs.getString("CONF_ORDER", ""));

        // Row 8 is INR, last of the nine rows and of the order, so moving it down leaves both as
        // they were.
        activity.moveDown(8);
        assertEquals("EUR,USD,JPY,CNY,GBP,HKD,AUD,CAD,AED,INR", prefs.getString("CONF_ORDER", ""));
        assertEquals("1 INR", Host.column(activity, R.id.ID_TW_CURRENCY).get(8));
    }
}
