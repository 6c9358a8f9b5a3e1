package kenneth.currency;

import Kenneth.Currency.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Asks the rate server for the current city's rates, puts them into the state and finishes; the
 * main screen shows them when it resumes.
 */
public class Loading extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        CurrencyState state = AppHolder.getInstance().getState();
        String address = state.server + "rates?city=" + state.cities.get(state.cityIndex).name;
        new Thread(() -> {
            JSONObject answer;
            try {
                answer = new JSONObject(fetch(address));
            } catch (IOException | JSONException e) {
                answer = null;
            }
            JSONObject result = answer;
            runOnUiThread(() -> apply(state, result));
        }).start();
    }

    private void apply(CurrencyState state, JSONObject answer) {
        state.offline = true;
        if (answer != null) {
            try {
                state.allItems = CurrencyData.parse(answer);
                state.updatedAt = answer.getString("updated");
                state.latestVersion = answer.getInt("version");
                state.rateMode = answer.getString("mode");
                state.offline = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Done, loaded or not: the main screen waits ten minutes before it asks again.
        state.lastFetch = new GregorianCalendar(TimeZone.getTimeZone("Japan"));
        finish();
    }

    /** The body of a GET of the address; an error answer or no answer is an IOException. */
    static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }
}
