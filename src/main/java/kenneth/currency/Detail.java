/*
 * Runs the currency conversion screen: an amount typed on an on-screen keypad in one currency is
 * converted with the selected rate and shown as an integer part and a fraction part in the other
 * currency. onCreate reads the rate index from the "SEL" intent extra, fills the rate labels and
 * action bar, and binds the keypad. Each key handler edits the text of ID_IN1 and, while the
 * equals button reads "OK", calls updateDisplay. updateDisplay strips grouping, parses the text,
 * applies the rate chosen through the global Currency.data.rateType and splits the formatted
 * result. The handlers share resultShown, dotEntered and isDirectRate, and use the equals button's
 * own text as the mode flag that decides whether conversion runs live or waits for "=". A graph
 * popup, built once, opens the graph screen for one of five time ranges.
 */
package kenneth.currency;

import Kenneth.Currency.R;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.shared.lib.ads.AdManager;

import app.popup.ActionPopup;
import app.popup.PopupItem;
import app.settings.ExpressionEvaluator;
import app.settings.RateModeListener;

/**
 * The fields below are calculator state. Every key handler reads and writes them, so a handler
 * that changes one must leave it consistent for the next key: for example, dotEntered must
 * describe only the number after the last operator.
 */
public class Detail extends AppCompatActivity
{
    /** The selected rate (index into Currency.data.rates). */
    private int selectedIndex;
    /** Anchor view for the graph popup. */
    private TextView spaceLabel;
    /** Graph popup shown from the menu. */
    ActionPopup graphMenu;
    /** Scroll container of the KRW layout. */
    ScrollView scrollView;
    /** The OK / = button that toggles between confirm and equals states. */
    Button equalButton;
    /** Ad controller for this screen. */
    private final AdManager adManager = new AdManager();

    /** {@code true} when the amount is entered in the base currency; {@code false} when in the selected currency. */
    boolean isDirectRate = true;
    /** {@code true} while the input field shows a result, so the next key starts a new number. */
    public Boolean resultShown = true;
    /** Tracks whether the user has already entered a decimal point in the current number. */
    public Boolean dotEntered = false;
    /** Map of operator symbols: {@code "plus"}, {@code "minus"}, {@code "multiple"}, {@code "divide"}. */
    public Map<String, String> operators = new HashMap<>();
    /** The locale-specific decimal separator character (e.g. "." or ","). */
    private String decimalSeparator;
    /** The locale-specific grouping separator character (e.g. "," or "."). */
    private String groupingSeparator;
    /** Escape prefix for the grouping separator in regex patterns; empty unless the grouping separator is ".". */
    private String groupEscape;
    /** Maximum number of characters allowed in the input field. */
    final int maxLength = 30;

    /**
     * Sets up the conversion screen for the selected rate.
     * <p>
     * Uses a separate layout with all rate types when the base currency is KRW and the
     * locale is Korean. Sets up the action bar with both flags, the rate display, the
     * rate-type selectors, the graph popup, the ad and the calculator keypad.
     *
     * @param savedInstanceState saved state passed to the superclass
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // setupGraphMenu looks up no views, so it can run before the layout is set. Its anchor,
        // spaceLabel, is assigned further down and is read only when the menu item is tapped.
        setupGraphMenu();

        // These separators come from the default locale. They are used later to strip grouping
        // from the input text and to split the formatted result, so they must match the symbols
        // that DecimalFormat and String.format produce in that same locale.
        DecimalFormatSymbols df = new DecimalFormatSymbols();

        groupingSeparator = "" + df.getGroupingSeparator();
        decimalSeparator = "" + df.getDecimalSeparator();

        // replaceAll takes a regular expression, and "." would match any character there. The
        // backslash prefix makes a "." grouping separator match only itself, while a "," separator
        // needs no prefix.
        groupEscape = "";
        if(groupingSeparator.equals("."))
        {
            groupEscape = "\\";
        }

        // Debug-only log of the three separator strings.
        if(Currency.data.debug)
        {
            Log.e("Detail", "C[" + groupingSeparator + "] P[" + decimalSeparator + "] E[" + groupEscape + "]");
        }

        /** Primary currency "KRW"은 다른 처리가 필요하므로 별도 레이아웃으로 작동한다.	*/
        /** To process "KRW" differently, it has its own layout.			*/

        if(Currency.data.baseSign.equals("KRW") && Currency.data.locale.substring(0,2).equals("ko")) setContentView(R.layout.detail_krw);
            else setContentView(R.layout.detail);

        // The static ad settings must be set before loadAd runs. The ad container is taken from
        // whichever layout was just set.
        adManager.context = this;
        AdManager.testMode = false;
        AdManager.secretKey = "YOUR_APP_KEY";

        AdManager.adUnitId = "YOUR_AD_UNIT_ID";
        AdManager.appId = "YOUR_APP_ID";
        adManager.adLayout = findViewById(R.id.ad_layout);
        adManager.loadAd();

        // rateType lives in the shared Currency.data, so it is reset here; otherwise each new
        // screen would start with the rate type chosen on the previous one.
        Currency.data.rateType = "STANDARD";

        // The index defaults to 0 when the extra is missing. Every later lookup, including
        // updateDisplay and the graph popup, uses this same index into Currency.data.rates.
        selectedIndex = getIntent().getIntExtra("SEL", 0);
        // The rates are kept as strings and parsed only when used, so a rate type that has no
        // value stays an empty string rather than causing an error here.
        String CODE = Currency.data.rates.get(selectedIndex).sign;
        String STANDARD = Currency.data.rates.get(selectedIndex).standard;
        String BUY = Currency.data.rates.get(selectedIndex).buy;
        String SELL = Currency.data.rates.get(selectedIndex).sell;
        String SEND = Currency.data.rates.get(selectedIndex).send;
        String RECEIVE = Currency.data.rates.get(selectedIndex).receive;

        TextView TSTANDARD = findViewById(R.id.ID_STANDARD);
        TextView TBUY = findViewById(R.id.ID_BUY);
        TextView TSELL = findViewById(R.id.ID_SELL);
        TextView TSEND = findViewById(R.id.ID_SEND);
        TextView TRECEIVE = findViewById(R.id.ID_RECEIVE);

        TextView TSPACE = findViewById(R.id.ID_SPACE);
        TextView TRED = findViewById(R.id.ID_RED_TXT);
        TextView TBLUE = findViewById(R.id.ID_BLUE_TXT);

        ImageView IRED = findViewById(R.id.ID_RED);
        ImageView IBLUE = findViewById(R.id.ID_BLUE);

        TextView SIGN = findViewById(R.id.ID_SIGNIN);
        // Kept as the anchor view for the graph popup opened from the menu.
        spaceLabel = TSPACE;
        ImageView ISTANDARD = findViewById(R.id.ID_CHK_STANDARD);
        ImageView ISELL = findViewById(R.id.ID_CHK_SELL);
        ImageView IBUY = findViewById(R.id.ID_CHK_BUY);
        ImageView ISEND = findViewById(R.id.ID_CHK_SEND);
        ImageView IRECEIVE = findViewById(R.id.ID_CHK_RECEIVE);

        LinearLayout SUB = findViewById(R.id.ID_SUB);

        // With a KRW base, JPY, IDR and VND are quoted per 100 units, so the title reads, for
        // example, "JPY 100".
        String TITLE = CODE;

        if(Currency.data.baseSign.equals("KRW") &&
            (CODE.equals("JPY") || CODE.equals("IDR") || CODE.equals("VND")))
        {
            TITLE = CODE + " 100";
        }

        // A custom view replaces the plain title so the bar can show two flags: the selected
        // currency on the left and the base currency on the right.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.custom_bar_detail, null);

        actionBar.setCustomView(customView);

        ImageView leftImage  = findViewById(R.id.flag);
        TextView leftText  = findViewById(R.id.title);
        ImageView rightImage  = findViewById(R.id.flag2);
        TextView rightText  = findViewById(R.id.title2);

        leftText.setText(TITLE);
        leftImage.setImageResource(Currency.getFlagRes(CODE));
        rightText.setText(Currency.data.baseSign);
        rightImage.setImageResource(Currency.getFlagRes(Currency.data.baseSign));

        // Shows the up arrow; onOptionsItemSelected closes the screen when it is tapped.
        actionBar.setDisplayHomeAsUpEnabled(true);

        TRED.setText(Currency.data.baseSign);
        SIGN.setText(Currency.data.baseSign);

        // A KRW base has all five rate types, and each one is formatted through rateText. Any
        // other base shows only a cross rate built from the standard rates.
        if(Currency.data.baseSign.equals("KRW"))
        {
            TSTANDARD.setText(rateText(STANDARD));
            TBUY.setText(rateText(BUY));
            TSELL.setText(rateText(SELL));
            TSEND.setText(rateText(SEND));
            TRECEIVE.setText(rateText(RECEIVE));
            TBLUE.setText(CODE);
        }
            else
        {
            // r is the displayed cross rate, fmt the pattern chosen by its size, and t the padded
            // label text.
            Double r;
            DecimalFormat fmt;
            String t;

            // useSign picks the direction of the displayed rate. For example, a standard of 1300
            // against a baseStandard of 1100 shows about 1.1818, or about 0.8462 when inverted.
            if(Currency.data.useSign)
            {
                r = Double.parseDouble(STANDARD)/Double.parseDouble(Currency.data.baseStandard);
            }
               else
            {
                r = Double.parseDouble(Currency.data.baseStandard)/Double.parseDouble(STANDARD);
            }

            // The per-100 adjustment is needed only when exactly one side of the pair is JPY, IDR
            // or VND. With a base of one of these and another selected currency, r = 0.5 becomes
            // 50 when useSign is set, and r = 2.0 becomes 0.02 when the rate is inverted.
            if(Currency.data.baseSign.equals("JPY") || Currency.data.baseSign.equals("IDR") || Currency.data.baseSign.equals("VND"))
            {
                if( !(CODE.equals("JPY") || CODE.equals("IDR") || CODE.equals("VND")) )
                {
                    if(Currency.data.useSign)
                    {
                        r = r*100;
                    }
                       else
                    {
                        r = r/100;
                    }
                }
            }
               else
            {
                // This is the mirror case: the base is an ordinary currency and the selected one
                // is quoted per 100, so the factor of 100 is applied the other way round.
                if(CODE.equals("JPY") || CODE.equals("IDR") || CODE.equals("VND"))
                {
                    if(Currency.data.useSign)
                    {
                        r = r/100;
                    }
                       else
                    {
                        r = r*100;
                    }
                }
            }

            // The pattern is chosen by size. For example, 1300 shows as "1,300.00", 1.181818 shows
            // as "1.181818", and 2,500,000 uses the pattern whose "K" is a literal suffix.
            if(r >= 1000000.0)
            { fmt = new DecimalFormat("###,##0K"); }
               else if(r >= 1000.0)
            { fmt = new DecimalFormat("###,##0.00"); }
               else if(r >= 100.0)
            { fmt = new DecimalFormat("###,##0.0000"); }
               else if(r >= 10.0)
            { fmt = new DecimalFormat("###,##0.00000"); }
               else
            { fmt = new DecimalFormat("###,##0.000000"); }

            // For the "K" pattern the value is divided by 1000 first, so 2,500,000 shows as
            // "2,500K". The two leading spaces pad the label.
            if(r >= 1000000.0)
            { t = "  " + fmt.format(r/1000.0);	}
               else
            { t = "  " + fmt.format(r); }

            TSTANDARD.setText(t);
            TBLUE.setText(CODE);

            // The rate-type selector block is hidden because only the standard cross rate exists
            // when the base is not KRW.
            SUB.setVisibility(View.GONE);
        }

        // The block is also hidden for a KRW base outside a Korean locale; it stays visible only
        // with the detail_krw layout.
        if( !(Currency.data.baseSign.equals("KRW") && Currency.data.locale.substring(0,2).equalsIgnoreCase("ko")) )
        {
            SUB.setVisibility(View.GONE);
        }

        // The soft keyboard stays hidden because input comes from the on-screen keypad.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView EDIT1	= findViewById(R.id.ID_IN1);

        // Focus turns on decimal number input, and the Enter key turns it off again and converts.
        EDIT1.setOnFocusChangeListener((v, hasFocus) -> onInputFocusChanged(EDIT1, v, hasFocus));

        EDIT1.setOnKeyListener((v, keyCode, event) -> onEnterKey(EDIT1, v, keyCode, event));

        // The hidden button stays out of view, and its click handler does nothing.
        final Button HIDDENBTN = findViewById(R.id.button);
        HIDDENBTN.setVisibility(View.GONE);

        HIDDENBTN.setOnClickListener(v -> onHiddenButtonClick(v));

        // Red means the amount is entered in the base currency (isDirectRate true); blue means it
        // is entered in the selected currency.
        IRED.setOnClickListener(v -> selectStandardRate(SIGN, IRED, IBLUE, v));

        IBLUE.setOnClickListener(v -> selectQuoteRate(SIGN, CODE, IBLUE, IRED, v));

        Drawable d0, d1;

        // d0 is the "on" radio image and d1 the "off" one. Each selector is handed the drawable
        // that belongs to each of the five indicator images.
        d0 = ResourcesCompat.getDrawable(getResources(), android.R.drawable.radiobutton_on_background, null);
        d1 = ResourcesCompat.getDrawable(getResources(), android.R.drawable.radiobutton_off_background, null);

        // The standard selector is wired through RateModeListener, which reaches this activity
        // through the static applyStandardMode.
        ISTANDARD.setOnClickListener(new RateModeListener(this, ISTANDARD, d0, ISELL, d1, IBUY, ISEND, IRECEIVE));

        // Each selector captures its own rate string, so a tap on a rate type with an empty or
        // zero value changes nothing.
        ISELL.setOnClickListener(v -> selectSellMode(SELL, ISTANDARD, d1, ISELL, d0, IBUY, ISEND, IRECEIVE, v));

        IBUY.setOnClickListener(v -> selectBuyMode(BUY, ISTANDARD, d1, ISELL, IBUY, d0, ISEND, IRECEIVE, v));

        ISEND.setOnClickListener(v -> selectSendMode(SEND, ISTANDARD, d1, ISELL, IBUY, ISEND, d0, IRECEIVE, v));

        IRECEIVE.setOnClickListener(v -> selectReceiveMode(RECEIVE, ISTANDARD, d1, ISELL, IBUY, ISEND, IRECEIVE, d0, v));

        // Only the detail_krw layout is scrolled, and it is scrolled to its bottom once after a
        // short delay.
        if( (Currency.data.baseSign.equals("KRW") && Currency.data.locale.substring(0,2).equalsIgnoreCase("ko")) )
        {
            scrollView = findViewById(R.id.ID_SCROLL);
            startScrollDown();
        }

        // The button text doubles as the mode flag. "OK" means every key converts at once; "="
        // means an expression is pending and conversion waits for evaluation.
        equalButton = findViewById(R.id.equal);
        equalButton.setText("OK");

        // The field starts at "0" with its conversion shown. Because resultShown starts true, the
        // first digit replaces this zero instead of being appended to it.
        EDIT1.setText("0");
        updateDisplay();

        // The operator map must be filled before any keypad handler runs, because the handlers
        // compare the characters of the input against its values.
        registerOperatorNames();

        bindDigitButtons();
        bindZeroButton();
        bindOperatorButtons();
        bindDecimalButton(decimalSeparator);
        bindBackspaceButton();
        bindClearButton();
        bindEqualsButton();
    }

    /** Inflates the detail menu. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    /** Handles menu actions. Home closes the screen; the graph item shows the graph popup. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch(id)
        {
            // Home finishes the screen and returns true, so the superclass never sees the event.
            case android.R.id.home:
            {
                finish();
                return(true);
            }

            // The graph item opens the popup and then falls through to the superclass call, as
            // other items do.
            case R.id.menu_graph:
            {
                graphMenu.showAnchored(this.spaceLabel);
                break;
            }

            default:
            {
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /** Lifecycle: passes the ad settings and resumes the ad. */
    @Override
    protected void onResume()
    {
        super.onResume();

        // A null user id is passed on as an empty string, so the ad manager never receives null.
        AdManager.userId = (Currency.data.userId != null && !Currency.data.userId.equals("")) ? Currency.data.userId : "";
        AdManager.region = Currency.data.region;
        AdManager.locale = Currency.data.locale;

        adManager.refreshAd("d");
    }

    /** Lifecycle: pauses the ad when the activity goes into the background. */
    @Override
    protected void onPause()
    {
        super.onPause();
        // Ads are paused while the screen is in the background, and refreshed again in onResume.
        adManager.pauseAds();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /** Lifecycle: releases the ad. */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The ads are released when the activity is destroyed.
        adManager.destroyAds();
    }

    /**
     * Registers the operator symbols used by the calculator.
     */
    public void registerOperatorNames()
    {
        // The keys are fixed names, while the values are the localized symbols. The matching in
        // appendDigit, hasDecimalPoint and stripTrailingSymbol compares one-character strings
        // against these values, so each symbol is recognized only if it is a single character.
        operators.put("plus", getString(R.string.plus));
        operators.put("minus", getString(R.string.minus));
        operators.put("multiple", getString(R.string.multiple));
        operators.put("divide", getString(R.string.divide));
    }

    /**
     * Formats a number string with grouping separators, keeping its number of decimal places.
     *
     * @param input  source number string
     * @param strip  when {@code false}, grouping separators are removed before parsing;
     *               when {@code true}, the input is parsed as it is
     * @return formatted string, or the original input on parse failure
     */
    public String formatNumber(String input, boolean strip)
    {
        String in = input;
        
        // With strip false the input is display text that carries grouping, so the separators are
        // removed first. For example, "1,234" becomes "1234".
        if(strip == false) in = input.replaceAll(groupEscape + groupingSeparator, "");
        
        /** 숫자로 변환할 수 없다면 그냥 돌려보낸다	*/
        try { Double.parseDouble(in); }
        
        catch(NumberFormatException e) { return(input); }
        
        int i = 0;
        
        // The number of digits after the last "." keeps the typed precision. For example,
        // "1234.50" gives i = 2, and "1234." or "1234" gives 0.
        if(in.lastIndexOf(".") >= 0) i = in.length() - 1 - in.lastIndexOf(".");
        else i = 0;

        // A trailing "." left by a backspace stays, as dotEntered expects.
        in = String.format("%,." + i + "f", Double.parseDouble(in) ) + (in.endsWith(".") ? "." : "");
        
        // In an English locale, "12345" becomes "12,345" and "1234." becomes "1,234.". Text that
        // does not parse, such as "1,234+5", comes back exactly as it was given.
        return(in);
    }

    /**
     * Converts the amount in the input field with the selected rate type and shows the
     * result, split into the integer part and the fraction part.
     */
    public void updateDisplay()
    {
        // r is the rate in use and in2 the converted amount.
        Double r, in2;
        
        // ID_RESULT receives the integer part and ID_POINT the fraction. ID_SIGN here is a
        // different label from the ID_SIGNIN one set by the red and blue selectors.
        TextView TTOP = findViewById(R.id.ID_RESULT);
        TextView TBOTTOM = findViewById(R.id.ID_POINT);
        TextView EDIT = findViewById(R.id.ID_IN1);
        ImageView IRED = findViewById(R.id.ID_RED);
        ImageView IBLUE = findViewById(R.id.ID_BLUE);
        TextView SIGN = findViewById(R.id.ID_SIGN);

        String CODE = Currency.data.rates.get(selectedIndex).sign;
        String STANDARD = Currency.data.rates.get(selectedIndex).standard;
        String BUY = Currency.data.rates.get(selectedIndex).buy;
        String SELL = Currency.data.rates.get(selectedIndex).sell;
        String SEND = Currency.data.rates.get(selectedIndex).send;
        String RECEIVE = Currency.data.rates.get(selectedIndex).receive;
        
        /** 현재 편집 중이라면 애써 변환하려고 할 이유가 없다.	*/
        if(EDIT.getText().toString().equals("")) return;
        
        // The rate is chosen by rateType. Objects.equals accepts a null rateType, and null or any
        // unknown value falls through to the standard rate.
        if(Currency.data.baseSign.equals("KRW"))
        {
             if(Objects.equals(Currency.data.rateType, "SELL")) r = Double.parseDouble(SELL);
                else if(Objects.equals(Currency.data.rateType, "BUY")) r = Double.parseDouble(BUY);
                    else if(Objects.equals(Currency.data.rateType, "SEND")) r = Double.parseDouble(SEND);
                        else if(Objects.equals(Currency.data.rateType, "RECEIVE")) r = Double.parseDouble(RECEIVE);
                            else r = Double.parseDouble(STANDARD);
        }
            else
        {
            // A non-KRW base always uses standard/baseStandard here, whatever useSign is. Only the
            // standard rate takes part, because the other rate types are shown only for KRW.
            r = Double.parseDouble(STANDARD)/Double.parseDouble(Currency.data.baseStandard);
            
            if(Currency.data.baseSign.equals("JPY") || Currency.data.baseSign.equals("IDR") || Currency.data.baseSign.equals("VND"))
            {
                if( !(CODE.equals("JPY") || CODE.equals("IDR") || CODE.equals("VND")) )	r = r*100;
            }
               else
            {
                if(CODE.equals("JPY") || CODE.equals("IDR") || CODE.equals("VND"))	r = r/100;
            }
        }

        // The parser uses the default locale. It reads the leading number and stops at the first
        // character it cannot use, so "12+3" converts as 12, while text that starts with an
        // operator throws and is caught below.
        NumberFormat nf = NumberFormat.getInstance();

        try
        {
            if(Currency.data.debug) Log.e("Detail", "rep=[" + (groupEscape + groupingSeparator) + "]");

             if(Currency.data.debug) Log.e("Detail", "text=[" + (EDIT.getText().toString().replaceAll(groupEscape + groupingSeparator, "")) + "]");

            Double in = nf.parse(EDIT.getText().toString().replaceAll(groupEscape + groupingSeparator, "")).doubleValue();
            
            // In direct mode the base amount is divided by the rate. With a rate of 1300, 13,000
            // becomes 10. For a per-100 currency with a rate of 900, 9000 gives 10, and
            // multiplying by 100 gives 1000.
            if(isDirectRate)
            {
                in2 = in/r;
                
                if(Currency.data.baseSign.equals("KRW") && (CODE.equals("JPY") || CODE.equals("IDR") || CODE.equals("VND")))
                {
                    in2 = in2*100.0;
                }
                
                // The result label names the currency that the amount was converted into.
                SIGN.setText(" " + CODE);
            }
               else
            {
                // In reverse mode the amount is multiplied by the rate. With a rate of 900 for a
                // per-100 currency, 10 gives 9000, and dividing by 100 gives 90.
                in2 = in*r;
                if(Currency.data.baseSign.equals("KRW") && (CODE.equals("JPY") || CODE.equals("IDR") || CODE.equals("VND")))
                {
                    in2 = in2/100.0;
                }
                SIGN.setText(" " + Currency.data.baseSign);
            }
            
            // Debug-only log of the formatted result.
            if(Currency.data.debug) Log.e("Detail", "in2 = " + chooseResultFormat(in2).format(in2));
            
            String FMT_SEL_A, FMT_SEL_B;

            // The result is split at the locale decimal separator. For example, "1,234.56" becomes
            // "1,234" on top and ".56" below; without a separator the bottom label shows "00".
            if(chooseResultFormat(in2).format(in2).contains(decimalSeparator))
            {
                FMT_SEL_A = chooseResultFormat(in2).format(in2).substring(0, chooseResultFormat(in2).format(in2).indexOf(decimalSeparator));
                FMT_SEL_B = chooseResultFormat(in2).format(in2).substring(chooseResultFormat(in2).format(in2).indexOf(decimalSeparator));
            }
                else
            {
                FMT_SEL_A = chooseResultFormat(in2).format(in2).substring(0);
                FMT_SEL_B = "00";
            }
            
            TTOP.setText(FMT_SEL_A);
            TBOTTOM.setText(FMT_SEL_B);

        }
        
        catch(Exception e) {
            // On any failure the stack trace is printed and both result labels keep their previous
            // text.
            e.printStackTrace();
        } 
    }

    /**
     * Builds the graph popup with five time ranges.
     * <p>
     * Selecting a time range starts the {@link Graph} activity with the selected rate index
     * and the duration in months. Nothing happens when the selected currency is the base currency.
     */
    public void setupGraphMenu() {
        // Action ids 1 to 5 map to durations of 1, 3, 6, 12 and 36 months, which are passed to the
        // graph screen as "DUR" together with the rate index as "SEL".
        graphMenu = new ActionPopup(this);

        /** Exchange rate graphs over several durations */

        PopupItem graphItem1M = new PopupItem(1,
                this.getResources().getString(R.string.quick_graph_1M), ResourcesCompat.getDrawable(getResources(), R.drawable.chart_32, null));
        PopupItem graphItem3M = new PopupItem(2,
                this.getResources().getString(R.string.quick_graph_3M), ResourcesCompat.getDrawable(getResources(), R.drawable.chart_32, null));
        PopupItem graphItem6M = new PopupItem(3,
                this.getResources().getString(R.string.quick_graph_6M), ResourcesCompat.getDrawable(getResources(), R.drawable.chart_32, null));
        PopupItem graphItem1Y = new PopupItem(4,
                this.getResources().getString(R.string.quick_graph_1Y), ResourcesCompat.getDrawable(getResources(), R.drawable.chart_32, null));
        PopupItem graphItem3Y = new PopupItem(5,
                this.getResources().getString(R.string.quick_graph_3Y), ResourcesCompat.getDrawable(getResources(), R.drawable.chart_32, null));

        graphMenu.addItem(graphItem1M);
        graphMenu.addItem(graphItem3M);
        graphMenu.addItem(graphItem6M);
        graphMenu.addItem(graphItem1Y);
        graphMenu.addItem(graphItem3Y);

        graphMenu.setOnItemSelectedListener(new ActionPopup.OnItemSelectedListener()
        {
            /**
             * Handle menu item selection.
             */
            @Override
            public void onItemSelected(ActionPopup source, int pos, int actionId)
            {
                Intent i;

                if(actionId == 1)
                {
                    // No graph is opened when the selected currency is the base currency itself.
                    // The same check is repeated in every branch.
                    if(Currency.data.baseSign.equals(Currency.data.rates.get(selectedIndex).sign)) return;

                    i = new Intent(Detail.this, Graph.class);

                    i.putExtra("SEL", selectedIndex);
                    i.putExtra("DUR", 1);
                }

                else if(actionId == 2)
                {
                    if(Currency.data.baseSign.equals(Currency.data.rates.get(selectedIndex).sign)) return;

                    i = new Intent(Detail.this, Graph.class);

                    i.putExtra("SEL", selectedIndex);
                    i.putExtra("DUR", 3);
                }
                else if(actionId == 3)
                {
                    if(Currency.data.baseSign.equals(Currency.data.rates.get(selectedIndex).sign)) return;

                    i = new Intent(Detail.this, Graph.class);

                    i.putExtra("SEL", selectedIndex);
                    i.putExtra("DUR", 6);
                }
                else if(actionId == 4)
                {
                    if(Currency.data.baseSign.equals(Currency.data.rates.get(selectedIndex).sign)) return;

                    i = new Intent(Detail.this, Graph.class);

                    i.putExtra("SEL", selectedIndex);
                    i.putExtra("DUR", 12);
                }
                else if(actionId == 5)
                {
                    if(Currency.data.baseSign.equals(Currency.data.rates.get(selectedIndex).sign)) return;

                    i = new Intent(Detail.this, Graph.class);

                    i.putExtra("SEL", selectedIndex);
                    i.putExtra("DUR", 36);
                }
                else
                {
                    // Any other action id returns without starting an activity.
                    return;
                }
                Detail.this.startActivity(i);
            }
        });

        // Closing the popup runs onMenuClosed, which does nothing.
        graphMenu.setOnDismissListener(() -> onMenuClosed());
    }

    /**
     * Chooses an appropriate decimal format pattern for a rate value based on its magnitude.
     * <p>
     * Ranges   → pattern
     * ≥ 1 000 000 → ###,##0K
     * 0 or ≥ 10  → ###,##0.00
     * ≥ 1       → ###,##0.000
     * ≥ 0.1      → ###,##0.0000
     * ≥ 0.01     → ###,##0.00000
     * ≥ 0.001    → ###,##0.000000
     * < 0.001    → ###,##0.0000000
     *
     * @param r the rate value to determine formatting for
     * @return a matching {@link DecimalFormat} instance
     */
    public DecimalFormat chooseRateFormat(Double r)
    {
        DecimalFormat f;
        
        // Math.abs lets negative values pick a pattern by their size, and zero is caught before
        // the small ranges so it shows as "0.00" rather than with seven decimals. This method does
        // not divide by 1000 for the "K" pattern; callers such as rateText must do that.
        if(Math.abs(r) >= 1000000.0)
        { f = new DecimalFormat("###,##0K"); }
           else if( (Math.abs(r)) == 0.0)
        { f = new DecimalFormat("###,##0.00"); }
           else if(Math.abs(r) >= 10.0)
        { f = new DecimalFormat("###,##0.00"); }
           else if(Math.abs(r) >= 1.0)
        { f = new DecimalFormat("###,##0.000"); }
           else if(Math.abs(r) >= 0.1)
        { f = new DecimalFormat("###,##0.0000"); }
           else if(Math.abs(r) >= 0.01)
        { f = new DecimalFormat("###,##0.00000"); }
           else if(Math.abs(r) >= 0.001)
        { f = new DecimalFormat("###,##0.000000"); }
           else
        {
            f = new DecimalFormat("###,##0.0000000");
        }
        // For example, 0.0456 uses five decimals and shows as "0.04560".
        return(f);
    }

    /**
     * A rate for the KRW layout: one of a million or more uses the "K" pattern on the value divided
     * by 1000, so 2,500,000 shows as "2,500K".
     */
    private String rateText(String rate)
    {
        // An empty or non-numeric rate string makes parseDouble throw NumberFormatException.
        double r = Double.parseDouble(rate);
        return("  " + chooseRateFormat(r).format(r >= 1000000.0 ? r/1000.0 : r));
    }

    /**
     * Chooses an appropriate decimal format pattern for a converted result value.
     * <p>
     * Ranges   → pattern
     * 0 or ≥ 10  → ###,##0.00
     * ≥ 1       → ###,##0.000
     * ≥ 0.1      → ###,##0.0000
     * ≥ 0.01     → ###,##0.00000
     * ≥ 0.001    → ###,##0.000000
     * < 0.001    → ###,##0.0000000
     *
     * @param r the result value to determine formatting for
     * @return a matching {@link DecimalFormat} instance
     */
    public DecimalFormat chooseResultFormat(Double r)
    {
        DecimalFormat f;
        
        // Unlike chooseRateFormat, there is no "K" range, so a large result keeps full grouping:
        // 2,500,000 shows as "2,500,000.00", and 0.0072 shows as "0.007200".
        if( (Math.abs(r)) == 0.0)
        { f = new DecimalFormat("###,##0.00"); }
           else if(Math.abs(r) >= 10.0)
        { f = new DecimalFormat("###,##0.00"); }
           else if(Math.abs(r) >= 1.0)
        { f = new DecimalFormat("###,##0.000"); }
           else if(Math.abs(r) >= 0.1)
        { f = new DecimalFormat("###,##0.0000"); }
           else if(Math.abs(r) >= 0.01)
        { f = new DecimalFormat("###,##0.00000"); }
           else if(Math.abs(r) >= 0.001)
        { f = new DecimalFormat("###,##0.000000"); }
           else
        {
            f = new DecimalFormat("###,##0.0000000");
        }
        return(f);
    }

    private void startScrollDown()
    {
        // The Handler is created on the UI thread in onCreate, so it is bound to that thread's
        // looper. The background thread only waits, then posts the scroll back to the UI thread,
        // which is the only thread that may touch views.
        Handler handler = new Handler();
        new Thread(() -> scrollToBottomDelayed(handler)).start();
    }

    /** Click handler for the standard rate selector; called by {@link RateModeListener}. */
    public static void applyStandardMode(Detail detail, ImageView i1, Drawable d0, ImageView i2, Drawable d1,
                                               ImageView i3, ImageView i4, ImageView i5, View v)
    {
        // This public static bridge lets a listener in another class reach the private
        // highlightStandardMode.
        detail.highlightStandardMode(
            i1, d0, i2, d1, i3, i4, i5,
            v
        );
    }

    private View.OnClickListener zeroClickListener(String key)
    {
        // The zero key gets its own handler, appendZero, because a lone zero must not grow into
        // "00".
        return(v -> appendZero(key, v));
    }

    private Boolean hasDecimalPoint(String str)
    {
        // The scan starts one character before the end because onBackspace calls this on the text
        // before removing its last character. Only the number after the last operator is checked:
        // "12.5+3.4" scans '.', '3', then stops at '+' and returns true, while "12." returns
        // false.
        int i = str.length() - 2;
        Boolean b = false;

        while(i >= 0)
        {
            if( !operators.containsValue(String.valueOf(str.charAt(i))) )
            {
                if(str.charAt(i) == decimalSeparator.charAt(0))
                {
                    b = true;
                }
            }
            else
                break;

            i--;
        }

        return(b);
    }

    /**
     * Strips a trailing operator (+ - * /) or decimal separator from the end of an expression.
     * Prevents dangling symbols from breaking evaluation.
     */
    private CharSequence stripTrailingSymbol(CharSequence expr, Map operators)
        {
            
            // At most one character is removed, so "12+" becomes "12". Empty input comes back
            // unchanged.
            int k = expr.length();
        
            if(k > 0)
            {
                String s = expr.toString();
                if( operators.containsValue(String.valueOf(s.charAt(k - 1))) || s.charAt(k - 1) == decimalSeparator.charAt(0) )
                {
                    expr = expr.subSequence(0, expr.length() - 1);
                }
            }
        
            return(expr);
        }

    /**
     * Called when the graph popup is dismissed; it does nothing.
     */
    private static void onMenuClosed()
    {
    }

    /**
     * Handles digit button input.
     * <p>
     * Entering a digit while a result is shown starts a new number.
     * A lone zero, at the start or after an operator, is replaced by the digit.
     * Input is ignored once the maximum length is reached.
     */
    private void appendDigit(String key, View v)
    {
        TextView IN1 = findViewById(R.id.ID_IN1);
        CharSequence digit = IN1.getText();
        int k = digit.length();
        
        // When a result is shown, a new digit starts a new number instead of extending the result.
        if(resultShown) { digit = ""; IN1.setText(""); resultShown = false; k = 0; }
        
        // A zero typed just after an operator is replaced, so "5+0" followed by 7 becomes "5+7"
        // and not "5+07".
        if(k > 1 && (digit.charAt(k - 1) == '0' && operators.containsValue(String.valueOf(digit.charAt(k - 2))) ) )
        {
            digit = digit.subSequence(0, k - 1).toString().concat(key);
            IN1.setText(digit);
        }
        else
        {
            // A lone "0" is replaced by the digit. Otherwise the digit is appended and the number
            // is regrouped, so "123" plus 4 becomes "1,234".
            if(k == 1 && (digit.charAt(k - 1) == '0') ) IN1.setText(key);
                else if(k < maxLength)
            {
                digit = formatNumber(digit + key, false);
                IN1.setText(digit);
            }
        }
        
        // Conversion runs live only in "OK" mode; while an expression is pending, it waits for
        // "=".
        if(equalButton.getText().toString().equals("OK")) updateDisplay();
    }

    private static void onInputFocusChanged(TextView edit, View v, boolean hasFocus)
    {
        // Any focus change switches the field to decimal number input.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * Only the down event of Enter is consumed. It switches the field back to TYPE_NULL, drops
     * focus and converts; every other key returns false and is handled normally.
     */
    private boolean onEnterKey(TextView edit, View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_ENTER)
        {
            edit.setInputType(InputType.TYPE_NULL);
            edit.clearFocus();
            updateDisplay();

            return true;
        }
        return false;
    }

    private static void onHiddenButtonClick(View button)
    {
        // The hidden button ignores clicks.
    }

    private void selectStandardRate(TextView sign, ImageView red, ImageView blue, View v)
    {
        // ID_SIGNIN shows the currency being typed, and updateDisplay then labels the result with
        // the other currency.
        isDirectRate = true;
        sign.setText(Currency.data.baseSign);
        red.setImageResource(android.R.drawable.radiobutton_on_background);
        blue.setImageResource(android.R.drawable.radiobutton_off_background);

        updateDisplay();
    }

    private void selectQuoteRate(TextView sign, String code, ImageView blue, ImageView red, View v)
    {
        // In reverse mode the typed amount is in the selected currency, so updateDisplay
        // multiplies by the rate instead of dividing.
        isDirectRate = false;
        sign.setText(code);
        blue.setImageResource(android.R.drawable.radiobutton_on_background);
        red.setImageResource(android.R.drawable.radiobutton_off_background);

        updateDisplay();
    }

    private void scrollToBottom()
    {
        this.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void scrollToBottomDelayed(Handler handler)
    {
        try
        {
            // If the wait is interrupted, the trace is printed and the scroll is still posted.
            Thread.sleep(100);
        }
        catch(InterruptedException e)
        {
                e.printStackTrace();
        }

        handler.post(this::scrollToBottom);
    }

    private void highlightStandardMode(
        ImageView i1,
        Drawable d0,
        ImageView i2,
        Drawable d1,
        ImageView i3,
        ImageView i4,
        ImageView i5,
        View v
    )
    {
    	// The standard image is lit and the other four are turned off; i1 to i5 follow the order
    	// standard, sell, buy, send, receive.
    	Currency.data.rateType = "STANDARD";
        i1.setImageDrawable(d0);
        i2.setImageDrawable(d1);
        i3.setImageDrawable(d1);
        i4.setImageDrawable(d1);
        i5.setImageDrawable(d1);
        updateDisplay();
    }

    /**
     * In each of the select*Mode methods, the "on" drawable d0 comes in the parameter list right
     * after the image it lights, so the parameter order differs from one method to the next.
     */
    private void selectSellMode(
        String sell,
        ImageView i1,
        Drawable d1,
        ImageView i2,
        Drawable d0,
        ImageView i3,
        ImageView i4,
        ImageView i5,
        View v
    )
    {
        // An empty rate means this rate type has no value, so the tap is ignored.
        if(sell.equals("")) return;
        
        Float s;
        
        s = Float.parseFloat(sell);
        
        // A zero rate leaves the selection unchanged; otherwise updateDisplay would divide by zero
        // and show Infinity.
        if(s != 0)
        {
            Currency.data.rateType = "SELL";
            i1.setImageDrawable(d1);
            i2.setImageDrawable(d0);
            i3.setImageDrawable(d1);
            i4.setImageDrawable(d1);
            i5.setImageDrawable(d1);
            updateDisplay();
        }
    }

    private void selectBuyMode(
        String buy,
        ImageView i1,
        Drawable d1,
        ImageView i2,
        ImageView i3,
        Drawable d0,
        ImageView i4,
        ImageView i5,
        View v
    )
    {
        // An empty or zero buy rate is ignored for the same reasons as the sell rate.
        if(buy.equals("")) return;
        
        Float s;
        
        s = Float.parseFloat(buy);
        
        if(s != 0)
        {
            Currency.data.rateType = "BUY";
            i1.setImageDrawable(d1);
            i2.setImageDrawable(d1);
            i3.setImageDrawable(d0);
            i4.setImageDrawable(d1);
            i5.setImageDrawable(d1);
            updateDisplay();
        }
    }

    private void selectSendMode(
        String send,
        ImageView i1,
        Drawable d1,
        ImageView i2,
        ImageView i3,
        ImageView i4,
        Drawable d0,
        ImageView i5,
        View v
    )
    {
        // An empty or zero send rate is ignored in the same way.
        if(send.equals("")) return;
        
        Float s;
        
        s = Float.parseFloat(send);
        
        if(s != 0)
        {
            Currency.data.rateType = "SEND";
            i1.setImageDrawable(d1);
            i2.setImageDrawable(d1);
            i3.setImageDrawable(d1);
            i4.setImageDrawable(d0);
            i5.setImageDrawable(d1);
            updateDisplay();
        }
    }

    private void selectReceiveMode(
        String receive,
        ImageView i1,
        Drawable d1,
        ImageView i2,
        ImageView i3,
        ImageView i4,
        ImageView i5,
        Drawable d0,
        View v
    ) {
        // An empty or zero receive rate is ignored in the same way.
        if(receive.equals("")) return;
        
        Float s;
        
        s = Float.parseFloat(receive);
        
        if(s != 0)
        {
            Currency.data.rateType = "RECEIVE";
            i1.setImageDrawable(d1);
            i2.setImageDrawable(d1);
            i3.setImageDrawable(d1);
            i4.setImageDrawable(d1);
            i5.setImageDrawable(d0);
            updateDisplay();
        }
    }

    private void applyOperator(String key, View v)
    {
        TextView IN1 = findViewById(R.id.ID_IN1);
        CharSequence digit = IN1.getText();
        
        try
        {
            // This parses only a plain integer such as a result "-5", and a negative value is
            // reset to "0" before the operator is added. Text such as "1,234" or "2.5" throws, the
            // trace is printed, and the text stays as it is.
            int i = Integer.parseInt(digit.toString());
             if(i < 0) { IN1.setText("0"); digit = IN1.getText(); }
        }
        
        catch(NumberFormatException e) { e.printStackTrace(); }
        
        // After an operator the next digit must extend the expression, not replace a shown result.
        resultShown = false;
        
        int k = digit.length();
        
        // With empty text no operator is added.
        if(k != 0)
        {
            // A trailing operator is swapped rather than doubled, so "5+" followed by the divide
            // key gives "5" plus the divide symbol.
            if(digit.charAt(k - 1) == operators.get("plus").charAt(0) ||
               digit.charAt(k - 1) == operators.get("minus").charAt(0) ||
               digit.charAt(k - 1) == operators.get("multiple").charAt(0) ||
               digit.charAt(k - 1) == operators.get("divide").charAt(0) )
            {
                digit = digit.subSequence(0, k - 1).toString().concat(key);
                IN1.setText(digit);
                dotEntered = false;
            }
            else if(k < maxLength)
            {
                // A new number begins after the operator, so a decimal separator is allowed again.
                IN1.append(key);
                dotEntered = false;
            }
        }
        
        // The mode switches to "=" even when no operator was added, which pauses live conversion
        // until the expression is evaluated.
        equalButton.setText("=");
    }

    private void onBackspace(View v)
    {
        TextView IN1 = findViewById(R.id.ID_IN1);
        
        CharSequence digit = IN1.getText();
        int k = digit.length();
        
        resultShown = false;
        
        if(resultShown) { IN1.setText(""); resultShown = false; }
        else
        {
             // Deleting the last remaining character leaves "0" rather than an empty field.
             if(k == 1) { IN1.setText("0"); dotEntered = false; }
                else if(k > 0)
            {
                String s = digit.toString();
                // dotEntered is computed from the text before deletion, with its last character
                // excluded, which describes the text that remains.
                dotEntered = hasDecimalPoint(s);
                digit = digit.subSequence(0, k - 1);
                // The remaining text is regrouped, so deleting from "1,234" gives "1,23", which is
                // stripped to "123" and shown as "123".
                digit = formatNumber(digit.toString(), false);
                IN1.setText(digit);
            }
        }
        
        // As with the digit keys, conversion runs only in "OK" mode.
        if(equalButton.getText().toString().equals("OK")) updateDisplay();
    }

    private void onClear(View v)
    {
        final TextView IN = findViewById(R.id.ID_IN1);
        
        // Clearing also leaves "=" mode, so the "0" is converted at once.
        IN.setText("0");
        dotEntered = false;
        equalButton.setText("OK");
        updateDisplay();
    }

    private void appendDecimal(String key, View v)
    {
        TextView IN1 = findViewById(R.id.ID_IN1);
        
        CharSequence digit = IN1.getText();
        int k = digit.length();
        
        // A shown result is replaced by "0" and the separator, which starts a new number.
        if(resultShown) { IN1.setText("0" + key); resultShown = false; dotEntered = true; }
         else if( (k < (maxLength - 1)) && (k > 0) && (operators.containsValue(String.valueOf(digit.charAt(k - 1)))) )
        {
            // Directly after an operator a leading zero is added, so "5+" becomes "5+0.".
            IN1.setText(digit.toString().concat("0" + key));
            dotEntered = true;
        }
        else if(k == 0) { digit = "0" + key; IN1.append(digit); dotEntered = true; }
           else if( !dotEntered )
        {
            // dotEntered blocks a second separator in the same number, and the length check keeps
            // the field within maxLength.
            if(k < (maxLength - 1)) { IN1.append(key); dotEntered = true; }
        }
        
        // As with the digit keys, conversion runs only in "OK" mode.
        if(equalButton.getText().toString().equals("OK")) updateDisplay();
    }

    private void onEqualsClick(View v)
    {
        // Only "=" mode evaluates; in "OK" mode the click just refreshes the conversion.
        if(equalButton.getText().toString().equals("="))
        {
            TextView IN1 = findViewById(R.id.ID_IN1);
            ExpressionEvaluator evaluator = new ExpressionEvaluator(operators);
            // Grouping is removed, and the locale decimal separator is replaced with ".", so the
            // evaluator receives plain ASCII numbers such as "1234.5*2".
            String expr = IN1.getText().toString().replaceAll(groupEscape + groupingSeparator, "");
            
            if( !decimalSeparator.equals(".") ) expr = expr.replaceAll(decimalSeparator, ".");
            // A trailing operator or separator is dropped before evaluation, so "12+" is evaluated
            // as "12".
            CharSequence digit = stripTrailingSymbol(expr, operators);
            // A leading minus gets a "0" in front, so "-5+3" becomes "0-5+3" and the minus is read
            // as subtraction.
            if(digit.length() > 0 && digit.toString().charAt(0) == '-') digit = "0" + digit.toString();
            // The result carries no grouping, so formatNumber parses it as it is; for example,
            // 1234.5 is shown as "1,234.5".
            String result = formatNumber(evaluator.evaluate(digit).toString(), true);
            
            IN1.setText(result);
            // resultShown lets the next digit start a new number, and the "OK" mode turns live
            // conversion back on.
            resultShown = true;
            dotEntered = false;
            equalButton.setText("OK");
        }
        
        updateDisplay();
    }

    /**
     * Binds operator buttons (+, -, *, /) to append the corresponding operator symbol
     * to the input display.
     */
    public void bindOperatorButtons()
    {
        // The two arrays run in parallel, and the symbols come from the same string resources as
        // registerOperatorNames, so each button appends a symbol that the operator map recognizes.
        int[] ids = { R.id.plus, R.id.minus, R.id.multiple, R.id.divide };
        int[] stringIds = { R.string.plus, R.string.minus, R.string.multiple, R.string.divide };
        ArrayList<Button> operatorButtons = new ArrayList<>();

        for(int i = 0; i < ids.length; i++)
        {
            operatorButtons.add(findViewById(ids[i]));
            operatorButtons.get(i).setOnClickListener(operatorClickListener(getString(stringIds[i])));
        }
    }

    /**
     * Binds the dedicated zero button.
     */
    public void bindZeroButton()
    {
        Button zeroButton = findViewById(R.id.zero);
        zeroButton.setOnClickListener(zeroClickListener("0"));
    }

    private View.OnClickListener operatorClickListener(String operator)
    {
        return v -> applyOperator(operator, v);
    }

    /**
     * Binds the decimal point button to append the given separator to the display,
     * with leading-zero and result-shown handling.
     */
    public void bindDecimalButton(String decimalSeparator)
    {
        // The separator given here is the one the button appends; onCreate passes the locale
        // decimal separator.
        Button dotButton = findViewById(R.id.dot);

        dotButton.setOnClickListener(v -> appendDecimal(decimalSeparator, v));
    }

    /** Binds the backspace button. */
    public void bindBackspaceButton()
    {
        ImageButton backspaceButton = findViewById(R.id.backspace);

        backspaceButton.setOnClickListener(v -> onBackspace(v));
    }

    /** Binds the C (clear) button. */
    public void bindClearButton()
    {
        Button clearButton = findViewById(R.id.clear);

        clearButton.setOnClickListener(v -> onClear(v));
    }

    /**
     * Sets the OnClickListener for the = / OK button.
     * <p>
     * In = state: evaluates the arithmetic expression.
     * In OK state: updates the display with fresh converted values.
     */
    public void bindEqualsButton()
    {
        equalButton.setOnClickListener(v -> onEqualsClick(v));
    }

    /**
     * Binds the digit buttons 1 to 9.
     */
    public void bindDigitButtons()
    {
        int[] ids = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine};
        ArrayList<Button> digitButtons = new ArrayList<>();
        
        for(int i = 0; i < ids.length; i++)
        {
            digitButtons.add(findViewById(ids[i]));
            // The index is shifted by one, so the first button id in the array appends "1".
            digitButtons.get(i).setOnClickListener(digitClickListener(Integer.toString(i + 1)));
        }
    }
    
    /**
     * Returns an OnClickListener that appends the given digit (1-9) to the current number.
     */
    private View.OnClickListener digitClickListener(String digit)
    {
        return v -> appendDigit(digit, v);
    }

    /**
     * Handles zero button input. Same behavior as digit input but
     * suppresses a leading zero (e.g., "0" + "0" = "0").
     */
    private void appendZero(String key, View v)
    {
        TextView IN1 = findViewById(R.id.ID_IN1);
        
        CharSequence digit = IN1.getText();
        int k = digit.length();
        
        // As with the other digits, a shown result is cleared first.
        if(resultShown) { digit = ""; IN1.setText(""); resultShown = false; k = 0; }
        
        // A zero just after an operator is replaced by a zero, so "5+0" stays "5+0".
        if(k > 1 && (digit.charAt(k - 1) == '0' && operators.containsValue(String.valueOf(digit.charAt(k - 2))) ) )
        {
            digit = digit.subSequence(0, k - 1).toString().concat(key);
            IN1.setText(digit);
        }
        else
        {
            // A lone "0" stays "0". Otherwise the zero is appended and the number is regrouped, so
            // "100" becomes "1,000".
            if( !(k == 1 && (digit.charAt(k - 1) == '0')) ) { if(k < maxLength) { digit = formatNumber(digit + "0", false); IN1.setText(digit); } }
        }
        
        // As with the other digits, conversion runs only in "OK" mode.
        if(equalButton.getText().toString().equals("OK")) updateDisplay();
    }
}
