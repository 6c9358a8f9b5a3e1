/*
 * Drives Detail under Robolectric against the rate server that Host starts from the shipped data.
 * Each test reaches Detail by tapping a currency's row on the main list, presses buttons by view
 * id, and checks the shown texts against values built from Host.standard. Within a test, open
 * reuses one running app, so the single CurrencyState carries over from one opened row to the
 * next.
 */
package kenneth.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import Kenneth.Currency.R;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.DecimalFormat;

/** The detail screen of a row and the number rules under it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h1000dp")
public class DetailTest {
    /**
     * A fresh server on the rate_server port for each test, so Loading gets real answers.
     */
    @Rule
    public final Host.Server rates = new Host.Server();
    /**
     * JUnit makes a new instance per test, so main is null at the start of each test and open
     * starts the app once.
     */
    private ActivityController<Currency> main;
    private ActivityController<Detail> controller;
    private Detail detail;

    /** Starts the app, or goes back to it, and taps the row of the main list that shows the currency. */
    private void open(String sign) {
        if (main == null) main = Host.startApp();
        else Host.back(main, controller);
        // Host.row searches only the list's child views, which is why the tall screen qualifier is
        // set: rows must be laid out to be found.
        Host.row(main.get(), sign).performClick();
        controller = Host.openFrom(main, Detail.class);
        detail = controller.get();
    }

    private void press(int... ids) {
        for (int id : ids) detail.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The result as Detail shows it, integer part and fraction apart. */
    private void assertResult(String format, double value) {
        // For example, 1234.5 in "###,##0.00" becomes "1,234.50", so ID_RESULT must read "1,234"
        // and ID_POINT ".50"; every format passed here must therefore print a dot.
        String shown = new DecimalFormat(format).format(value);
        int dot = shown.indexOf('.');
        assertEquals(shown.substring(0, dot), text(R.id.ID_RESULT));
        assertEquals(shown.substring(dot), text(R.id.ID_POINT));
    }

    @Test
    public void keypadEditsTheAmountAndConvertsBothWays() {
        open("EUR");
        // The KRW quotes give USD per euro, because in this locale the base is USD. The amount is
        // typed in the base, so the EUR result is amount / rate.
        double rate = Host.standard("EUR") / Host.standard("USD");

        press(R.id.one, R.id.two, R.id.three, R.id.four, R.id.five);
        assertEquals("12,345", text(R.id.ID_IN1));
        assertResult("###,##0.00", 12345 / rate);
        // Two backspaces cut 12345 to 123, then ".50" is typed; the input keeps the trailing zero
        // as typed.
        press(R.id.backspace, R.id.backspace, R.id.dot, R.id.five, R.id.zero);
        assertEquals("123.50", text(R.id.ID_IN1));
        assertResult("###,##0.00", 123.5 / rate);

        // ID_BLUE reverses the direction, so the result becomes amount × rate and the sign label
        // names USD; ID_RED restores it.
        press(R.id.ID_BLUE);
        assertResult("###,##0.00", 123.5 * rate);
        assertEquals(" USD", text(R.id.ID_SIGN));
        press(R.id.ID_RED);
        assertEquals(" EUR", text(R.id.ID_SIGN));

        // Two backspaces leave "123." and a second dot adds no point, so the seven gives "123.7".
        press(R.id.backspace, R.id.backspace, R.id.dot, R.id.seven);
        assertEquals("123.7", text(R.id.ID_IN1));

        press(R.id.clear);
        assertEquals("0", text(R.id.ID_IN1));
    }

    @Test
    public void perHundredQuotesAreScaled() {
        open("JPY");

        press(R.id.one, R.id.zero, R.id.zero);
        // JPY is quoted per 100, so one yen is worth JPY / USD / 100 in dollars. For example,
        // quotes of 900 and 1,380 give 0.006522, and 100 in the base shows about 15,333 yen.
        assertResult("###,##0.00", 100 / (Host.standard("JPY") / Host.standard("USD") / 100));
    }

    @Test
    @Config(qualifiers = "ko-rKR-w360dp-h1000dp")
    public void aKrwBaseInKoreanShowsAndConvertsWithEachRateType() {
        open("USD");
        // A Korean locale makes KRW the base, which adds the rate table: the scroller and the sub
        // view, with each quote shown after two spaces.
        assertEquals("KRW", Currency.state.baseSign);
        assertNotNull(detail.findViewById(R.id.ID_SCROLL));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ID_SUB).getVisibility());
        assertEquals("  1,380.50", text(R.id.ID_STANDARD));
        assertEquals("  1,404.66", text(R.id.ID_BUY));
        assertEquals("  1,356.34", text(R.id.ID_SELL));
        assertEquals("  1,394.31", text(R.id.ID_SEND));
        assertEquals("  1,366.70", text(R.id.ID_RECEIVE));

        press(R.id.one, R.id.zero, R.id.zero, R.id.zero);
        // 1000 KRW at 1,380.50 is 0.72437, shown as "0" and ".7244". Each selector then changes
        // rateType and the quote that is divided by.
        assertResult("###,##0.0000", 1000 / 1380.50);
        press(R.id.ID_CHK_SELL);
        assertEquals("SELL", Currency.state.rateType);
        assertResult("###,##0.0000", 1000 / 1356.34);
        press(R.id.ID_CHK_BUY);
        assertResult("###,##0.0000", 1000 / 1404.66);
        press(R.id.ID_CHK_SEND);
        assertResult("###,##0.0000", 1000 / 1394.31);
        press(R.id.ID_CHK_RECEIVE);
        assertResult("###,##0.0000", 1000 / 1366.70);
        press(R.id.ID_CHK_STANDARD);
        assertEquals("STANDARD", Currency.state.rateType);
        assertResult("###,##0.0000", 1000 / 1380.50);
    }

    @Test
    @Config(qualifiers = "ko-rKR-w360dp-h1000dp")
    public void aZeroRateIsNotSelectableAndJpyIsPerHundredAgainstKrw() {
        open("AED");
        // A selector whose rate can't be chosen must leave rateType at STANDARD.
        press(R.id.ID_CHK_SEND);
        assertEquals("STANDARD", Currency.state.rateType);

        // Against KRW the per-100 quote is scaled up. For example, 9000 KRW at a quote of 900 per
        // 100 yen is 1,000 yen.
        open("JPY");
        press(R.id.nine, R.id.zero, R.id.zero, R.id.zero);
        assertResult("###,##0.00", 9000 / Host.standard("JPY") * 100);
    }

    @Test
    public void calculatorEvaluatesAndConvertsTheResult() {
        open("EUR");
        double rate = Host.standard("EUR") / Host.standard("USD");

        press(R.id.two, R.id.plus, R.id.three, R.id.multiple, R.id.four);
        // Evaluation keeps operator precedence: 3×4 is taken first, giving 14 and not 20. After a
        // result the equal key reads "OK".
        assertEquals("2+3×4", text(R.id.ID_IN1));
        assertEquals("=", text(R.id.equal));
        press(R.id.equal);
        assertEquals("14", text(R.id.ID_IN1));
        assertEquals("OK", text(R.id.equal));
        assertResult("###,##0.00", 14 / rate);

        press(R.id.one, R.id.dot, R.id.five, R.id.minus, R.id.three, R.id.equal);
        // An operator after a result continues from it: 1.5−3 gives −1.5, and +1 then gives −0.5.
        press(R.id.plus, R.id.one, R.id.equal);
        assertEquals("-0.5", text(R.id.ID_IN1));

        // A digit after a result starts a new expression, so 7÷2 shows "3.50" rather than
        // continuing from −0.5.
        press(R.id.seven, R.id.divide, R.id.two, R.id.equal);
        assertEquals("3.50", text(R.id.ID_IN1));
        press(R.id.eight, R.id.divide, R.id.zero, R.id.equal);
        assertEquals("error : divide by zero", text(R.id.ID_IN1));
    }

    @Test
    public void graphMenuOpensTheGraphForEachRangeButNotForTheBase() {
        open("EUR");
        int[] months = { 1, 3, 6, 12, 36 };
        for (int i = 0; i < months.length; i++) {
            shadowOf(detail).clickMenuItem(R.id.menu_graph);
            Host.pick(detail, i);
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // intent from its own pick.
            Intent intent = shadowOf(detail).getNextStartedActivity();
            assertEquals(Graph.class.getName(), intent.getComponent().getClassName());
            assertEquals(0, intent.getIntExtra("SEL", -1));
            assertEquals(months[i], intent.getIntExtra("DUR", -1));
        }

        // Currency.data is the same object as Currency.state, so this makes EUR the base that
        // Detail compares against; picking a range then must start nothing.
        Currency.data.baseSign = "EUR";
        shadowOf(detail).clickMenuItem(R.id.menu_graph);
        Host.pick(detail, 0);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void formatsFollowTheirTiers() {
        open("EUR");
        // Values in the millions get a K tier for the rate, which is fed the value in thousands,
        // while the result keeps two decimals. The small values keep four significant digits down
        // to 0.0001235.
        assertEquals("2,500K", detail.chooseRateFormat(2500000.0).format(2500));
        assertEquals("2,500,000.00", detail.chooseResultFormat(2500000.0).format(2500000.0));
        double[] values = { 0, 12.3456, 1.23456, 0.123456, 0.0123456, 0.00123456, 0.000123456 };
        String[] shown = { "0.00", "12.35", "1.235", "0.1235", "0.01235", "0.001235", "0.0001235" };
        for (int i = 0; i < values.length; i++) {
            assertEquals(shown[i], detail.chooseRateFormat(values[i]).format(values[i]));
            assertEquals(shown[i], detail.chooseResultFormat(values[i]).format(values[i]));
        }
        // Digits are regrouped by three, so "1,234567.5" comes out as "1,234,567.5", while an
        // expression with an operator stays as typed.
        assertEquals("1,234,567.5", detail.formatNumber("1,234567.5", false));
        assertEquals("12+3", detail.formatNumber("12+3", false));
    }
}
