/*
 * Starts the app against a RateServer serving a data folder, or against no server, and checks what
 * a first start stores and shows. The locale qualifier decides the seeded base, and prices are
 * checked against the server's own rates answer. Further tests cover when rates reload and the
 * offline and update toasts. Any test that starts a server keeps it in the field so the after-hook
 * stops it.
 */
package kenneth.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Kenneth.Currency.R;

import android.preference.PreferenceManager;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rateserver.RateServer;

/** The main screen's first start and its loading of the rates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h1000dp")
public class MainScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Stays null in the test that starts no server, which is why the after-hook checks it.
     */
    private RateServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The server's standard rates by code. */
    private Map<String, Double> serverRates() throws Exception {
        // Reads the answer straight from the server object, not over HTTP. Each standard is a JSON
        // string, which getDouble parses.
        JSONArray rates = new JSONObject(server.rates("seoul").body).getJSONArray("rates");
        Map<String, Double> standard = new HashMap<>();
        for (int i = 0; i < rates.length(); i++) {
            standard.put(rates.getJSONObject(i).getString("sign"), rates.getJSONObject(i).getDouble("standard"));
        }
        return standard;
    }

    @Test
    public void firstStartSeedsTheLocaleBaseAndListsTheSeededCurrenciesPricedFromTheServer() throws Exception {
        server = Host.startServer(Host.DATA);
        Currency activity = Host.startApp().get();

        // The en-US qualifier makes USD the base, and the base is left out of the listed rows.
        assertEquals("USD", PreferenceManager.getDefaultSharedPreferences(activity).getString("CONF_BASE", ""));
        assertEquals("USD", activity.getSupportActionBar().getTitle());
        assertTrue(((TextView) activity.findViewById(R.id.ID_TODAY)).getText().toString().contains("2026"));
        assertEquals(List.of("1 EUR", "1 JPY", "1 CNY", "1 GBP", "1 HKD", "1 AUD", "1 CAD", "1 AED", "1 INR"),
                Host.column(activity, R.id.ID_TW_CURRENCY));
        Map<String, Double> rates = serverRates();
        DecimalFormat format = new DecimalFormat("###,##0.000000");
        List<String> prices = Host.column(activity, R.id.ID_TW_PRICE);
        // A price is the row's standard over the base's, e.g. 1500 for EUR and 1400 for USD give
        // 1.071429.
        assertEquals(format.format(rates.get("EUR") / rates.get("USD")), prices.get(0));
        // JPY is quoted per 100
        assertEquals(format.format(rates.get("JPY") / rates.get("USD") / 100), prices.get(1));
    }

    @Test
    @Config(qualifiers = "es-rMX-w360dp-h1000dp")
    public void aMexicanLocaleSeedsThePesoAsTheBase() throws Exception {
        server = Host.startServer(Host.DATA);
        Currency activity = Host.startApp().get();

        assertEquals("MXN", PreferenceManager.getDefaultSharedPreferences(activity).getString("CONF_BASE", ""));
        assertEquals("MXN", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void ratesReloadFromTheMenuAndAfterTenMinutesOnly() throws Exception {
        server = Host.startServer(Host.DATA);
        ActivityController<Currency> main = Host.startApp();

        // Right after start, a resume starts no new screen. Moving the shared lastFetch back 11
        // minutes passes the ten-minute limit, so the next resume reloads, and the menu refresh
        // loads again at once.
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        Currency.state.lastFetch.add(GregorianCalendar.MINUTE, -11);
        main.pause().resume();
        Host.runLoading(main);
        shadowOf(main.get()).clickMenuItem(R.id.menu_refresh);
        Host.runLoading(main);
        assertEquals(163, Currency.state.allItems.size());
    }

    @Test
    public void anUnreachableServerShowsTheOfflineMessage() {
        // No server runs in this test, so the rates request gets no answer.
        Host.startApp();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateMessage() throws Exception {
        // The data is copied to a temporary folder, and the header line of seoul.csv goes from
        // version 1 to 2. The rates answer passes that on as its version field.
        Path data = folder.newFolder().toPath();
        Files.copy(Host.DATA.resolve("history.csv"), data.resolve("history.csv"));
        Files.writeString(data.resolve("seoul.csv"), Files.readString(Host.DATA.resolve("seoul.csv")).replace("version,1", "version,2"));
        server = Host.startServer(data);

        Host.startApp();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_update), ShadowToast.getTextOfLatestToast());
    }
}
