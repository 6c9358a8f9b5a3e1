package kenneth.currency;

import Kenneth.Currency.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the rate of the row "SEL" against the base over the last "DUR" months, from the rate
 * server's history, priced the way the main list prices it.
 */
public class Graph extends AppCompatActivity {
    /** The dates and prices drawn; null until loaded or when there is no history. */
    List<String> dates;
    double[] values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph);
        CurrencyState state = AppHolder.getInstance().getState();
        String sign = state.rates.get(getIntent().getIntExtra("SEL", 0)).sign;
        int months = getIntent().getIntExtra("DUR", 1);
        String base = state.baseSign;
        boolean useSign = state.useSign;
        getSupportActionBar().setTitle(useSign ? sign + " / " + base : base + " / " + sign);
        new Thread(() -> {
            try {
                Map<String, Double> selected = history(state.server, sign, months);
                Map<String, Double> reference = base.equals("KRW") ? null : history(state.server, base, months);
                List<String> days = new ArrayList<>();
                List<Double> prices = new ArrayList<>();
                for (Map.Entry<String, Double> point : selected.entrySet()) {
                    Double baseStandard = reference == null ? Double.valueOf(1) : reference.get(point.getKey());
                    if (baseStandard == null) continue;
                    days.add(point.getKey());
                    prices.add(price(sign, point.getValue(), base, baseStandard, useSign));
                }
                runOnUiThread(() -> show(days, prices));
            } catch (IOException | JSONException e) {
                runOnUiThread(() -> show(null, null));
            }
        }).start();
    }

    /** The server's standard rates of one currency by date (yyyyMMdd), oldest first. */
    private static Map<String, Double> history(String server, String sign, int months) throws IOException, JSONException {
        JSONArray points = new JSONObject(Loading.fetch(server + "history?code=" + sign + "&months=" + months)).getJSONArray("points");
        Map<String, Double> rates = new LinkedHashMap<>();
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.getJSONObject(i);
            rates.put(point.getString("date"), point.getDouble("rate"));
        }
        return rates;
    }

    /**
     * A row's price against the base, as CurrencyAdapter shows it: a KRW base in direction on shows
     * the KRW quote itself; otherwise one over the other, with the per-100 quotes of JPY, IDR and
     * VND made even when just one of the two has one.
     */
    static double price(String sign, double standard, String base, double baseStandard, boolean useSign) {
        if (base.equals("KRW") && useSign) return standard;
        double price = useSign ? standard / baseStandard : baseStandard / standard;
        boolean perHundred = isPerHundred(sign);
        if (isPerHundred(base) && !perHundred) price = useSign ? price * 100 : price / 100;
        else if (!isPerHundred(base) && perHundred) price = useSign ? price / 100 : price * 100;
        return price;
    }

    private static boolean isPerHundred(String sign) {
        return sign.equals("JPY") || sign.equals("IDR") || sign.equals("VND");
    }

    private void show(List<String> days, List<Double> prices) {
        TextView label = findViewById(R.id.graph_label);
        if (days == null || days.size() < 2) {
            label.setText(R.string.msg_no_history);
            return;
        }
        dates = days;
        values = new double[prices.size()];
        for (int i = 0; i < values.length; i++) values[i] = prices.get(i);
        double min = values[0], max = values[0];
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        DecimalFormat format = new DecimalFormat("###,##0.0####");
        label.setText(getString(R.string.graph_range, days.get(0), days.get(days.size() - 1), format.format(min), format.format(max)));
        ((FrameLayout) findViewById(R.id.graph_area)).addView(new LineView(this, values, min, max));
    }

    /** The prices as one line, the lowest at the bottom and the highest at the top. */
    static class LineView extends View {
        private final double[] values;
        private final double min;
        private final double max;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LineView(Context context, double[] values, double min, double max) {
            super(context);
            this.values = values;
            this.min = min;
            this.max = max;
            paint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
            paint.setStrokeWidth(4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float width = getWidth(), height = getHeight(), margin = 16;
            double span = max > min ? max - min : 1;
            float lastX = 0, lastY = 0;
            for (int i = 0; i < values.length; i++) {
                float x = margin + (width - 2 * margin) * i / (values.length - 1);
                float y = (float) (height - margin - (height - 2 * margin) * (values[i] - min) / span);
                if (i > 0) canvas.drawLine(lastX, lastY, x, y, paint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
