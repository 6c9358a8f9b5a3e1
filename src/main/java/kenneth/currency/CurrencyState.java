package kenneth.currency;

import Kenneth.Currency.R;

import android.content.Context;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * What the screens share: the loaded rates, the rows shown, the base currency and the settings of
 * this run.
 */
public class CurrencyState {
    /** Every rate of the last answer of the rate server. */
    public ArrayList<CurrencyData.Rate> allItems = new ArrayList<>();
    /** The rows the main list shows; a tapped row's position indexes this list. */
    public ArrayList<CurrencyData.Rate> rates = new ArrayList<>();
    public ArrayList<City> cities = new ArrayList<>();
    public int cityIndex = 0;

    public String baseSign = "USD";
    /** The base row's standard and change (the adapter's reference prices). */
    public String baseStandard;
    public String baseChange;
    public int baseIcon;
    public int baseTitle;
    /** true: prices as "1 X" in the base; false: the other way round. */
    public boolean useSign = true;
    /** "STANDARD", "SELL", "BUY", "SEND" or "RECEIVE": the rate Detail converts with. */
    public String rateType = "STANDARD";
    /** The server's rate mode: "C" offers every currency, any other value the popular ones. */
    public String rateMode = "";

    /** Update time of the loaded rates, yyyyMMddHHmm; "" until loaded. */
    public String updatedAt = "";
    public GregorianCalendar lastFetch;
    public boolean loaded;
    public boolean offline;
    public boolean forceRefresh;
    public int latestVersion;
    public int versionCode;

    /** Base URL of the rate server (the rate_server setting). */
    public String server;
    public String locale;
    public String userId;
    public String region;
    public boolean adShown;
    public boolean debug;

    public void addCity(int index, String name) throws Exception {
        cities.add(index, new City(name));
    }

    /** Reads the settings of this run into the app's state. */
    public static void init(Context context) {
        AppHolder.getInstance().getState().server = context.getString(R.string.rate_server);
    }
}
