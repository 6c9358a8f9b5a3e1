/*
 * Checks Graph end to end under Robolectric. A long press on a row opens the quick actions,
 * picking the sixth item starts Graph, and the test waits until Graph's background fetch has
 * filled the label. Expected points come from the same history answer the server gave Graph.
 */
package kenneth.currency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Kenneth.Currency.R;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The graph screen, opened from a quick action of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h1000dp")
public class GraphTest {
    @Rule
    public final Host.Server rates = new Host.Server();

    /** Long-presses the row of the currency, picks "3 months" and waits for the graph's answer. */
    private Graph openGraph(String sign) {
        ActivityController<Currency> main = Host.startApp();
        Host.row(main.get(), sign).performLongClick();
        // Host.pick clicks by child index in the popup's item container, so index 5 depends on the
        // order in which the quick actions are added.
        Host.pick(main.get(), 5);
        Graph graph = Host.openFrom(main, Graph.class).get();
        TextView label = graph.findViewById(R.id.graph_label);
        // Graph sets the label only in show, once the thread's result has been posted back to the
        // main thread, so an empty label means it has not finished.
        Host.waitFor(() -> label.getText().length() > 0);
        return graph;
    }

    private JSONArray points(String code) throws Exception {
        // Asks for the same "3" month history Graph fetched, so both sides use identical data.
        return new JSONObject(rates.server.history(code, "3").body).getJSONArray("points");
    }

    @Test
    public void drawsTheRateAgainstTheBaseFromTheServersHistory() throws Exception {
        Graph graph = openGraph("EUR");

        JSONArray eur = points("EUR");
        JSONArray usd = points("USD");
        double[] expected = new double[eur.length()];
        for (int i = 0; i < expected.length; i++) {
            // Graph pairs points by date through a map lookup; the matching dates confirm that
            // pairing by index here gives the same pairs.
            assertEquals(eur.getJSONObject(i).getString("date"), usd.getJSONObject(i).getString("date"));
            // With a USD base shown as "1 EUR", and neither currency quoted per 100, Graph.price
            // is simply EUR's quote over USD's.
            expected[i] = eur.getJSONObject(i).getDouble("rate") / usd.getJSONObject(i).getDouble("rate");
        }
        assertEquals(14, expected.length);
        assertArrayEquals(expected, graph.values, 1e-9);
        assertEquals(eur.getJSONObject(0).getString("date"), graph.dates.get(0));
        // One LineView is added to graph_area after a successful load.
        assertEquals(1, ((FrameLayout) graph.findViewById(R.id.graph_area)).getChildCount());
    }

    @Test
    public void aCurrencyWithoutHistoryShowsAMessage() {
        // AED has no history, so show gets fewer than two days and leaves values null and
        // graph_area empty.
        Graph graph = openGraph("AED");

        assertEquals(graph.getString(R.string.msg_no_history), ((TextView) graph.findViewById(R.id.graph_label)).getText().toString());
        assertNull(graph.values);
        assertEquals(0, ((FrameLayout) graph.findViewById(R.id.graph_area)).getChildCount());
    }
}
