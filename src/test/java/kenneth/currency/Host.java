package kenneth.currency;

import static org.robolectric.Shadows.shadowOf;

import Kenneth.Currency.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rateserver.RateServer;

/** Does Android's part for the app under Robolectric: starts what it starts, and its rate server. */
final class Host {
    static final Path DATA = Paths.get("stubs/server/data");

    private Host() {}

    /** The stand-in rate server on the port of the app's rate_server setting. */
    static RateServer startServer(Path data) throws Exception {
        return RateServer.start(data, URI.create(RuntimeEnvironment.getApplication().getString(R.string.rate_server)).getPort());
    }

    /** The stand-in rate server with the shipped data, around each test. */
    public static final class Server extends ExternalResource {
        RateServer server;

        @Override
        protected void before() throws Exception {
            server = startServer(DATA);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Opens the launcher and lets the Loading screen it starts load the rates. */
    static ActivityController<Currency> startApp() {
        ActivityController<Currency> main = Robolectric.buildActivity(Currency.class).setup();
        runLoading(main);
        return main;
    }

    /** Runs the Loading screen that the main screen started, then returns to the main screen. */
    static void runLoading(ActivityController<Currency> main) {
        Activity loading = openFrom(main, Loading.class).get();
        waitFor(loading::isFinishing);
        main.resume();
        idle();
    }

    /** Opens the activity that the main screen started, over the main screen. */
    static <T extends Activity> ActivityController<T> openFrom(ActivityController<Currency> main, Class<T> type) {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        return open(type, intent);
    }

    /** Closes an activity opened over the main screen and returns to the main screen. */
    static void back(ActivityController<Currency> main, ActivityController<?> other) {
        other.pause().stop().destroy();
        main.resume();
        idle();
    }

    /** Builds and shows the activity that an intent of the app asked for. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + ", the app started " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Waits, running the main thread's tasks, until the condition holds (work on other threads). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The texts of one view of every row the main list shows. */
    static List<String> column(Currency activity, int id) {
        RecyclerView list = activity.findViewById(android.R.id.list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The row of the main list that shows the currency. */
    static View row(Currency activity, String sign) {
        RecyclerView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Currency.state.rates.get(i).sign.equals(sign)) return list.getChildAt(i);
        }
        throw new AssertionError(sign + " is not listed");
    }

    /** The loaded standard rate of a currency. */
    static double standard(String sign) {
        for (CurrencyData.Rate rate : Currency.state.allItems) if (rate.sign.equals(sign)) return Double.parseDouble(rate.standard);
        throw new AssertionError(sign);
    }

    /** Clicks the item at that place of the popup the activity showed last. */
    static void pick(Activity activity, int item) {
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (!popup.isShowing()) throw new AssertionError("no popup is showing");
        ((ViewGroup) popup.getContentView().findViewById(R.id.items)).getChildAt(item).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
