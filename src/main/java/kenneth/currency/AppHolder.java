/*
 * Android creates this Application before any activity runs; onCreate saves it in a static for
 * getInstance and hands its one CurrencyState to Currency.state and Currency.data, so both name
 * the same object.
 */
package kenneth.currency;

import android.app.Application;

/**
 * The application: holds the one CurrencyState that every screen shares.
 */
public class AppHolder extends Application {
    private static AppHolder instance;
    private final CurrencyState state = new CurrencyState();

    /**
     * Null until onCreate has run, since the static starts unset.
     */
    public static AppHolder getInstance() {
        return instance;
    }

    public CurrencyState getState() {
        return state;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Currency.state = state;
        Currency.data = state;
    }
}
