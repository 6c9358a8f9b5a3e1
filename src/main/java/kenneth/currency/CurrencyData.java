package kenneth.currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The rates of one answer of the rate server, quoted in KRW (JPY, IDR and VND per 100).
 */
public class CurrencyData {

    /** One currency's row: the rates as the server sends them, plus what the list needs to show it. */
    public static class Rate {
        public String sign;
        public String standard;
        public String buy;
        public String sell;
        public String send;
        public String receive;
        public String change;
        /** Drawable id of the flag (Currency.getFlagRes). */
        public int flagRes;
        /** String id of the name (Currency.getTitleRes). */
        public int titleRes;
        /** Offset of the code in CONF_ORDER, set by Currency.sortByOrder. */
        public int sortKey;
    }

    /** Reads the "rates" array of an answer into rows with their flag and name. */
    public static ArrayList<Rate> parse(JSONObject answer) throws JSONException {
        JSONArray array = answer.getJSONArray("rates");
        ArrayList<Rate> rates = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Rate rate = new Rate();
            rate.sign = item.getString("sign");
            rate.standard = item.getString("standard");
            rate.buy = item.getString("buy");
            rate.sell = item.getString("sell");
            rate.send = item.getString("send");
            rate.receive = item.getString("receive");
            rate.change = item.getString("change");
            rate.flagRes = Currency.getFlagRes(rate.sign);
            rate.titleRes = Currency.getTitleRes(rate.sign);
            rates.add(rate);
        }
        return rates;
    }
}
