/*
 * Shows the user's enabled currencies against one base currency and lets them reorder, remove,
 * re-base and chart them, with all currency data held in the CurrencyState that AppHolder returns.
 * Settings live in the default SharedPreferences: a boolean key per currency code marks it
 * enabled, CONF_BASE names the base, CONF_ORDER is a comma-separated list of codes giving row
 * order, and CONF_DIRECTION picks how the base is titled. onCreate seeds these on first run,
 * onResume starts the Loading activity when data is stale, and refreshView rebuilds state.rates
 * from state.allItems, sorts it by CONF_ORDER and tells the adapter. Row taps and the quick-action
 * popup hand the row position back to setBaseCurrency, moveUp, moveDown and removeCurrency, which
 * rewrite the preferences and call refreshView again. The static getFlagRes and getTitleRes turn a
 * three-letter code into a drawable or string id by array position.
 */
package kenneth.currency;

import Kenneth.Currency.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Toast;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

import com.shared.lib.ads.AdManager;
import com.shared.lib.crypto.CipherHelper;

import app.popup.ActionPopup;
import app.popup.PopupItem;

/**
 * Every method reads the shared state through AppHolder.getInstance().getState() into a local
 * variable instead of through the static fields declared below, so the activity itself keeps only
 * view objects, the ad helper and the preferences handle.
 */
public class Currency extends AppCompatActivity {

    /** The one CurrencyState of the app (AppHolder's), under the names the other classes use. */
    public static CurrencyState state, data;
    /** Swaps the rise and fall colours of the change column (SettingsFragment's CONF_UPBLUE). */
    public static boolean upBlue;

    /**
     * Assigned in onCreate and again in each refreshView, so addToOrder, removeFromOrder, moveUp,
     * moveDown, removeCurrency and sortByOrder can only run once onCreate has reached that
     * assignment; before that they would dereference null.
     */
    private SharedPreferences prefs;
    /**
     * Built with the activity, then filled in by onCreate (context, keys, layout) before loadAd;
     * onResume refreshes it, onPause pauses it and onDestroy tears it down, matching the activity
     * lifecycle.
     */
    private AdManager adHelper = new AdManager();
    /**
     * Created in onCreate over state.rates; refreshView clears and refills that same list in place
     * and then calls notifyDataSetChanged, so refreshView must not run before onCreate has set
     * this field.
     */
    public CurrencyAdapter adapter;
    /**
     * Null until onCreateOptionsMenu runs, which Android does after onCreate, so every use of it
     * first checks for null.
     */
    Menu menu;
    /**
     * Built once by setupQuickActions during onCreate; its selection listener receives this
     * activity and the shared state.
     */
    ActionPopup quickActions;
    RecyclerView listView;
    /**
     * Starts false and nothing in this class sets it, so while it stays false onResume may start
     * loading and refresh the ad, and onCreate records CONF_NEW.
     */
    boolean paid = false;
    int pendingPosition = 0;
    int pendingCount = 0;
    /**
     * Drawable ids matched by position to the code checks in getFlagRes, so inserting or
     * reordering an entry shifts every later code onto the wrong icon. Slot 86 is never picked by
     * any code. The last slot, 159, is the icon used for any unlisted code.
     */
    private static int[] currencyIcons = { R.drawable.s_usd, R.drawable.s_jpy, R.drawable.s_eur, R.drawable.s_cny, R.drawable.s_gbp, R.drawable.s_chf,
            R.drawable.s_cad, R.drawable.s_aud, R.drawable.s_nzd, R.drawable.s_hkd, R.drawable.s_sek, R.drawable.s_dkk, R.drawable.s_nok,
            R.drawable.s_sar, R.drawable.s_kwd, R.drawable.s_bhd, R.drawable.s_aed, R.drawable.s_thb, R.drawable.s_sgd, R.drawable.s_inr,
            R.drawable.s_myr, R.drawable.s_idr, R.drawable.s_pkr, R.drawable.s_bdt, R.drawable.s_php, R.drawable.s_egp, R.drawable.s_mxn,
            R.drawable.s_brl, R.drawable.s_twd, R.drawable.s_bnd, R.drawable.s_ils, R.drawable.s_jod, R.drawable.s_zar, R.drawable.s_rub,
            R.drawable.s_kzt, R.drawable.s_tryy, R.drawable.s_huf, R.drawable.s_pln, R.drawable.s_vnd, R.drawable.s_krw, R.drawable.n_afn,
            R.drawable.n_all, R.drawable.n_dzd, R.drawable.n_adp, R.drawable.n_xcd, R.drawable.n_ars, R.drawable.n_amd, R.drawable.n_awg,
            R.drawable.n_azn, R.drawable.n_bbd, R.drawable.n_byr, R.drawable.n_bzd, R.drawable.n_xof, R.drawable.n_bmd, R.drawable.n_btn,
            R.drawable.n_bob, R.drawable.n_bwp, R.drawable.n_bif, R.drawable.n_khr, R.drawable.n_xaf, R.drawable.n_cve, R.drawable.n_kyd,
            R.drawable.n_clp, R.drawable.n_cop, R.drawable.n_kmf, R.drawable.n_crc, R.drawable.n_hrk, R.drawable.n_cup, R.drawable.n_djf,
            R.drawable.n_dop, R.drawable.n_ecs, R.drawable.n_svc, R.drawable.n_eek, R.drawable.n_etb, R.drawable.n_fkp, R.drawable.n_fjd,
            R.drawable.n_gaf, R.drawable.n_gmd, R.drawable.n_gel, R.drawable.n_ghs, R.drawable.n_gip, R.drawable.n_gtq, R.drawable.n_gnf,
            R.drawable.n_gyd, R.drawable.n_htg, R.drawable.n_hnl, R.drawable.no, R.drawable.n_isk, R.drawable.n_irr, R.drawable.n_iqd,
            R.drawable.n_jmd, R.drawable.n_kes, R.drawable.n_kgs, R.drawable.n_lak, R.drawable.n_lvl, R.drawable.n_lbp, R.drawable.n_lsl,
            R.drawable.n_lrd, R.drawable.n_lyd, R.drawable.n_ltl, R.drawable.n_mop, R.drawable.n_mgf, R.drawable.n_mwk, R.drawable.n_mvr,
            R.drawable.n_mro, R.drawable.n_mur, R.drawable.n_mdl, R.drawable.n_mnt, R.drawable.n_mad, R.drawable.n_mzn, R.drawable.n_mmk,
            R.drawable.n_npr, R.drawable.n_ang, R.drawable.n_nio, R.drawable.n_ngn, R.drawable.n_kpw, R.drawable.n_omr, R.drawable.n_pab,
            R.drawable.n_pgk, R.drawable.n_pyg, R.drawable.n_pen, R.drawable.n_ron, R.drawable.n_rwf, R.drawable.n_std, R.drawable.n_rsd,
            R.drawable.n_scr, R.drawable.n_sll, R.drawable.n_sbd, R.drawable.n_sos, R.drawable.n_lkr, R.drawable.n_shp, R.drawable.n_sdg,
            R.drawable.n_srg, R.drawable.n_szl, R.drawable.n_syp, R.drawable.n_tzs, R.drawable.n_bsd, R.drawable.n_top, R.drawable.n_ttd,
            R.drawable.n_tnd, R.drawable.n_tmt, R.drawable.n_uah, R.drawable.n_uyu, R.drawable.n_uzs, R.drawable.n_vuv, R.drawable.n_vef,
            R.drawable.n_wst, R.drawable.n_yer, R.drawable.n_zmk, R.drawable.s_czk, R.drawable.n_bgn, R.drawable.s_qar, R.drawable.n_bam,
            R.drawable.n_cdf, R.drawable.n_mkd, R.drawable.n_nad, R.drawable.n_tjs, R.drawable.n_ugx, R.drawable.n_xdr, R.drawable.no };

    /**
     * Compares the code against a fixed list with case-sensitive equals, first match wins, so
     * "usd" gets the last-slot icon rather than the USD one; a null code throws at the first
     * equals. Five pairs share an icon: CNY and CNH use slot 3, CLP and CLF slot 62, MGF and MGA
     * slot 101, SRG and SRD slot 132, ZMK and ZMW slot 148. Example: "CNH" skips the first three
     * tests, matches the fourth and returns currencyIcons[3]; "XYZ" matches nothing and returns
     * currencyIcons[159].
     */
    public static int getFlagRes(String code) {
        // The starting 0 is never returned, because the chain ends in an else that reads slot 159,
        // so every path assigns an array entry.
        int icon = 0;
        if (code.equals("USD"))
            icon = currencyIcons[0];
        else if (code.equals("JPY"))
            icon = currencyIcons[1];
        else if (code.equals("EUR"))
            icon = currencyIcons[2];
        else if (code.equals("CNY") || code.equals("CNH"))
            icon = currencyIcons[3];
        else if (code.equals("GBP"))
            icon = currencyIcons[4];
        else if (code.equals("CHF"))
            icon = currencyIcons[5];
        else if (code.equals("CAD"))
            icon = currencyIcons[6];
        else if (code.equals("AUD"))
            icon = currencyIcons[7];
        else if (code.equals("NZD"))
            icon = currencyIcons[8];
        else if (code.equals("HKD"))
            icon = currencyIcons[9];
        else if (code.equals("SEK"))
            icon = currencyIcons[10];
        else if (code.equals("DKK"))
            icon = currencyIcons[11];
        else if (code.equals("NOK"))
            icon = currencyIcons[12];
        else if (code.equals("SAR"))
            icon = currencyIcons[13];
        else if (code.equals("KWD"))
            icon = currencyIcons[14];
        else if (code.equals("BHD"))
            icon = currencyIcons[15];
        else if (code.equals("AED"))
            icon = currencyIcons[16];
        else if (code.equals("THB"))
            icon = currencyIcons[17];
        else if (code.equals("SGD"))
            icon = currencyIcons[18];
        else if (code.equals("INR"))
            icon = currencyIcons[19];
        else if (code.equals("MYR"))
            icon = currencyIcons[20];
        else if (code.equals("IDR"))
            icon = currencyIcons[21];
        else if (code.equals("PKR"))
            icon = currencyIcons[22];
        else if (code.equals("BDT"))
            icon = currencyIcons[23];
        else if (code.equals("PHP"))
            icon = currencyIcons[24];
        else if (code.equals("EGP"))
            icon = currencyIcons[25];
        else if (code.equals("MXN"))
            icon = currencyIcons[26];
        else if (code.equals("BRL"))
            icon = currencyIcons[27];
        else if (code.equals("TWD"))
            icon = currencyIcons[28];
        else if (code.equals("BND"))
            icon = currencyIcons[29];
        else if (code.equals("ILS"))
            icon = currencyIcons[30];
        else if (code.equals("JOD"))
            icon = currencyIcons[31];
        else if (code.equals("ZAR"))
            icon = currencyIcons[32];
        else if (code.equals("RUB"))
            icon = currencyIcons[33];
        else if (code.equals("KZT"))
            icon = currencyIcons[34];
        else if (code.equals("TRY"))
            icon = currencyIcons[35];
        else if (code.equals("HUF"))
            icon = currencyIcons[36];
        else if (code.equals("PLN"))
            icon = currencyIcons[37];
        else if (code.equals("VND"))
            icon = currencyIcons[38];
        else if (code.equals("KRW"))
            icon = currencyIcons[39];
        else if (code.equals("AFN"))
            icon = currencyIcons[40];
        else if (code.equals("ALL"))
            icon = currencyIcons[41];
        else if (code.equals("DZD"))
            icon = currencyIcons[42];
        else if (code.equals("ADP"))
            icon = currencyIcons[43];
        else if (code.equals("XCD"))
            icon = currencyIcons[44];
        else if (code.equals("ARS"))
            icon = currencyIcons[45];
        else if (code.equals("AMD"))
            icon = currencyIcons[46];
        else if (code.equals("AWG"))
            icon = currencyIcons[47];
        else if (code.equals("AZN"))
            icon = currencyIcons[48];
        else if (code.equals("BBD"))
            icon = currencyIcons[49];
        else if (code.equals("BYR"))
            icon = currencyIcons[50];
        else if (code.equals("BZD"))
            icon = currencyIcons[51];
        else if (code.equals("XOF"))
            icon = currencyIcons[52];
        else if (code.equals("BMD"))
            icon = currencyIcons[53];
        else if (code.equals("BTN"))
            icon = currencyIcons[54];
        else if (code.equals("BOB"))
            icon = currencyIcons[55];
        else if (code.equals("BWP"))
            icon = currencyIcons[56];
        else if (code.equals("BIF"))
            icon = currencyIcons[57];
        else if (code.equals("KHR"))
            icon = currencyIcons[58];
        else if (code.equals("XAF"))
            icon = currencyIcons[59];
        else if (code.equals("CVE"))
            icon = currencyIcons[60];
        else if (code.equals("KYD"))
            icon = currencyIcons[61];
        else if (code.equals("CLP") || code.equals("CLF"))
            icon = currencyIcons[62];
        else if (code.equals("COP"))
            icon = currencyIcons[63];
        else if (code.equals("KMF"))
            icon = currencyIcons[64];
        else if (code.equals("CRC"))
            icon = currencyIcons[65];
        else if (code.equals("HRK"))
            icon = currencyIcons[66];
        else if (code.equals("CUP"))
            icon = currencyIcons[67];
        else if (code.equals("DJF"))
            icon = currencyIcons[68];
        else if (code.equals("DOP"))
            icon = currencyIcons[69];
        else if (code.equals("ECS"))
            icon = currencyIcons[70];
        else if (code.equals("SVC"))
            icon = currencyIcons[71];
        else if (code.equals("EEK"))
            icon = currencyIcons[72];
        else if (code.equals("ETB"))
            icon = currencyIcons[73];
        else if (code.equals("FKP"))
            icon = currencyIcons[74];
        else if (code.equals("FJD"))
            icon = currencyIcons[75];
        else if (code.equals("GAF"))
            icon = currencyIcons[76];
        else if (code.equals("GMD"))
            icon = currencyIcons[77];
        else if (code.equals("GEL"))
            icon = currencyIcons[78];
        else if (code.equals("GHS"))
            icon = currencyIcons[79];
        else if (code.equals("GIP"))
            icon = currencyIcons[80];
        else if (code.equals("GTQ"))
            icon = currencyIcons[81];
        else if (code.equals("GNF"))
            icon = currencyIcons[82];
        else if (code.equals("GYD"))
            icon = currencyIcons[83];
        else if (code.equals("HTG"))
            icon = currencyIcons[84];
        else if (code.equals("HNL"))
            icon = currencyIcons[85];
        else if (code.equals("ISK"))
            icon = currencyIcons[87];
        else if (code.equals("IRR"))
            icon = currencyIcons[88];
        else if (code.equals("IQD"))
            icon = currencyIcons[89];
        else if (code.equals("JMD"))
            icon = currencyIcons[90];
        else if (code.equals("KES"))
            icon = currencyIcons[91];
        else if (code.equals("KGS"))
            icon = currencyIcons[92];
        else if (code.equals("LAK"))
            icon = currencyIcons[93];
        else if (code.equals("LVL"))
            icon = currencyIcons[94];
        else if (code.equals("LBP"))
            icon = currencyIcons[95];
        else if (code.equals("LSL"))
            icon = currencyIcons[96];
        else if (code.equals("LRD"))
            icon = currencyIcons[97];
        else if (code.equals("LYD"))
            icon = currencyIcons[98];
        else if (code.equals("LTL"))
            icon = currencyIcons[99];
        else if (code.equals("MOP"))
            icon = currencyIcons[100];
        else if (code.equals("MGF") || code.equals("MGA"))
            icon = currencyIcons[101];
        else if (code.equals("MWK"))
            icon = currencyIcons[102];
        else if (code.equals("MVR"))
            icon = currencyIcons[103];
        else if (code.equals("MRO"))
            icon = currencyIcons[104];
        else if (code.equals("MUR"))
            icon = currencyIcons[105];
        else if (code.equals("MDL"))
            icon = currencyIcons[106];
        else if (code.equals("MNT"))
            icon = currencyIcons[107];
        else if (code.equals("MAD"))
            icon = currencyIcons[108];
        else if (code.equals("MZN"))
            icon = currencyIcons[109];
        else if (code.equals("MMK"))
            icon = currencyIcons[110];
        else if (code.equals("NPR"))
            icon = currencyIcons[111];
        else if (code.equals("ANG"))
            icon = currencyIcons[112];
        else if (code.equals("NIO"))
            icon = currencyIcons[113];
        else if (code.equals("NGN"))
            icon = currencyIcons[114];
        else if (code.equals("KPW"))
            icon = currencyIcons[115];
        else if (code.equals("OMR"))
            icon = currencyIcons[116];
        else if (code.equals("PAB"))
            icon = currencyIcons[117];
        else if (code.equals("PGK"))
            icon = currencyIcons[118];
        else if (code.equals("PYG"))
            icon = currencyIcons[119];
        else if (code.equals("PEN"))
            icon = currencyIcons[120];
        else if (code.equals("RON"))
            icon = currencyIcons[121];
        else if (code.equals("RWF"))
            icon = currencyIcons[122];
        else if (code.equals("STD"))
            icon = currencyIcons[123];
        else if (code.equals("RSD"))
            icon = currencyIcons[124];
        else if (code.equals("SCR"))
            icon = currencyIcons[125];
        else if (code.equals("SLL"))
            icon = currencyIcons[126];
        else if (code.equals("SBD"))
            icon = currencyIcons[127];
        else if (code.equals("SOS"))
            icon = currencyIcons[128];
        else if (code.equals("LKR"))
            icon = currencyIcons[129];
        else if (code.equals("SHP"))
            icon = currencyIcons[130];
        else if (code.equals("SDG"))
            icon = currencyIcons[131];
        else if (code.equals("SRG") || code.equals("SRD"))
            icon = currencyIcons[132];
        else if (code.equals("SZL"))
            icon = currencyIcons[133];
        else if (code.equals("SYP"))
            icon = currencyIcons[134];
        else if (code.equals("TZS"))
            icon = currencyIcons[135];
        else if (code.equals("BSD"))
            icon = currencyIcons[136];
        else if (code.equals("TOP"))
            icon = currencyIcons[137];
        else if (code.equals("TTD"))
            icon = currencyIcons[138];
        else if (code.equals("TND"))
            icon = currencyIcons[139];
        else if (code.equals("TMT"))
            icon = currencyIcons[140];
        else if (code.equals("UAH"))
            icon = currencyIcons[141];
        else if (code.equals("UYU"))
            icon = currencyIcons[142];
        else if (code.equals("UZS"))
            icon = currencyIcons[143];
        else if (code.equals("VUV"))
            icon = currencyIcons[144];
        else if (code.equals("VEF"))
            icon = currencyIcons[145];
        else if (code.equals("WST"))
            icon = currencyIcons[146];
        else if (code.equals("YER"))
            icon = currencyIcons[147];
        else if (code.equals("ZMK") || code.equals("ZMW"))
            icon = currencyIcons[148];
        else if (code.equals("CZK"))
            icon = currencyIcons[149];
        else if (code.equals("BGN"))
            icon = currencyIcons[150];
        else if (code.equals("QAR"))
            icon = currencyIcons[151];
        else if (code.equals("BAM"))
            icon = currencyIcons[152];
        else if (code.equals("CDF"))
            icon = currencyIcons[153];
        else if (code.equals("MKD"))
            icon = currencyIcons[154];
        else if (code.equals("NAD"))
            icon = currencyIcons[155];
        else if (code.equals("TJS"))
            icon = currencyIcons[156];
        else if (code.equals("UGX"))
            icon = currencyIcons[157];
        else if (code.equals("XDR"))
            icon = currencyIcons[158];

        else
            icon = currencyIcons[159];
        // Callers get a drawable id in every case, unlike getTitleRes, which can hand back 0.
        return icon;
    }

    /**
     * String ids matched by position to getTitleRes, in the same order as currencyIcons up to
     * slot 158. Slot 86 repeats the HNL title and no code reaches it. Slots 159 to 162 hold CLF,
     * CNH, MGA and SRD, which get their own titles here even though they share icons.
     */
    private static int[] currencyTitles = { R.string.title_usd, R.string.title_jpy, R.string.title_eur, R.string.title_cny, R.string.title_gbp,
            R.string.title_chf, R.string.title_cad, R.string.title_aud, R.string.title_nzd, R.string.title_hkd, R.string.title_sek,
            R.string.title_dkk, R.string.title_nok, R.string.title_sar, R.string.title_kwd, R.string.title_bhd, R.string.title_aed,
            R.string.title_thb, R.string.title_sgd, R.string.title_inr, R.string.title_myr, R.string.title_idr, R.string.title_pkr,
            R.string.title_bdt, R.string.title_php, R.string.title_egp, R.string.title_mxn, R.string.title_brl, R.string.title_twd,
            R.string.title_bnd, R.string.title_ils, R.string.title_jod, R.string.title_zar, R.string.title_rub, R.string.title_kzt,
            R.string.title_try, R.string.title_huf, R.string.title_pln, R.string.title_vnd, R.string.title_krw, R.string.title_afn,
            R.string.title_all, R.string.title_dzd, R.string.title_adp, R.string.title_xcd, R.string.title_ars, R.string.title_amd,
            R.string.title_awg, R.string.title_azn, R.string.title_bbd, R.string.title_byr, R.string.title_bzd, R.string.title_xof,
            R.string.title_bmd, R.string.title_btn, R.string.title_bob, R.string.title_bwp, R.string.title_bif, R.string.title_khr,
            R.string.title_xaf, R.string.title_cve, R.string.title_kyd, R.string.title_clp, R.string.title_cop, R.string.title_kmf,
            R.string.title_crc, R.string.title_hrk, R.string.title_cup, R.string.title_djf, R.string.title_dop, R.string.title_ecs,
            R.string.title_svc, R.string.title_eek, R.string.title_etb, R.string.title_fkp, R.string.title_fjd, R.string.title_gaf,
            R.string.title_gmd, R.string.title_gel, R.string.title_ghs, R.string.title_gip, R.string.title_gtq, R.string.title_gnf,
            R.string.title_gyd, R.string.title_htg, R.string.title_hnl, R.string.title_hnl, R.string.title_isk, R.string.title_irr,
            R.string.title_iqd, R.string.title_jmd, R.string.title_kes, R.string.title_kgs, R.string.title_lak, R.string.title_lvl,
            R.string.title_lbp, R.string.title_lsl, R.string.title_lrd, R.string.title_lyd, R.string.title_ltl, R.string.title_mop,
            R.string.title_mgf, R.string.title_mwk, R.string.title_mvr, R.string.title_mro, R.string.title_mur, R.string.title_mdl,
            R.string.title_mnt, R.string.title_mad, R.string.title_mzn, R.string.title_mmk, R.string.title_npr, R.string.title_ang,
            R.string.title_nio, R.string.title_ngn, R.string.title_kpw, R.string.title_omr, R.string.title_pab, R.string.title_pgk,
            R.string.title_pyg, R.string.title_pen, R.string.title_ron, R.string.title_rwf, R.string.title_std, R.string.title_rsd,
            R.string.title_scr, R.string.title_sll, R.string.title_sbd, R.string.title_sos, R.string.title_lkr, R.string.title_shp,
            R.string.title_sdg, R.string.title_srg, R.string.title_szl, R.string.title_syp, R.string.title_tzs, R.string.title_bsd,
            R.string.title_top, R.string.title_ttd, R.string.title_tnd, R.string.title_tmt, R.string.title_uah, R.string.title_uyu,
            R.string.title_uzs, R.string.title_vuv, R.string.title_vef, R.string.title_wst, R.string.title_yer, R.string.title_zmk,
            R.string.title_czk, R.string.title_bgn, R.string.title_qar, R.string.title_bam, R.string.title_cdf, R.string.title_mkd,
            R.string.title_nad, R.string.title_tjs, R.string.title_ugx, R.string.title_xdr, R.string.title_clf, R.string.title_cnh,
            R.string.title_mga, R.string.title_srd };

    /**
     * Joins the parts with the delimiter between them, returning null for an empty array rather
     * than an empty string. Example: {"USD","EUR","JPY"} with "," gives "USD,EUR,JPY". moveUp and
     * moveDown feed it the result of String.split, which never yields an empty array for a plain
     * string (splitting "" gives one empty element), so they get a string back; split also drops
     * trailing empty parts, so "USD,EUR," comes back as "USD,EUR".
     */
    public String join(String[] a, String delimeter) {
        int L = a.length;
        if (L == 0)
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append(a[0]);
        for (int i = 1; i < L; i++) {
            sb.append(delimeter).append(a[i]);
        }
        return sb.toString();
    }

    /**
     * Returns the index of the first element that contains the key anywhere inside it, not one
     * that equals it, or -1 when none does. Example: src {"USD","EUR","JPY"} with key "EUR" gives
     * 1; key "EU" would also give 1, and an empty key gives 0 for any non-empty array because
     * every string contains "".
     */
    public int indexOfContaining(String[] src, String key) {
        int num = -1;
        for (int i = 0; i < src.length; i++) {
            int n = src[i].indexOf(key);
            if (n >= 0) {
                num = i;
                break;
            }
        }
        return num;
    }

    /**
     * Returns a string resource id, not an array index. An unlisted code returns 0, which is not a
     * resource id, so callers get no fallback title the way getFlagRes gives a fallback icon.
     */
    public static int getTitleRes(String code) {
        // The alias handling differs from getFlagRes: CLF, CNH, MGA and SRD are tested last and
        // read slots 159 to 162, while ZMW still shares slot 148 with ZMK. Example:
        // getTitleRes("SRD") walks past all earlier tests to currencyTitles[162], whereas
        // getFlagRes("SRD") returns currencyIcons[132], the SRG icon.
        int icon = 0;
        if (code.equals("USD"))
            icon = currencyTitles[0];
        else if (code.equals("JPY"))
            icon = currencyTitles[1];
        else if (code.equals("EUR"))
            icon = currencyTitles[2];
        else if (code.equals("CNY"))
            icon = currencyTitles[3];
        else if (code.equals("GBP"))
            icon = currencyTitles[4];
        else if (code.equals("CHF"))
            icon = currencyTitles[5];
        else if (code.equals("CAD"))
            icon = currencyTitles[6];
        else if (code.equals("AUD"))
            icon = currencyTitles[7];
        else if (code.equals("NZD"))
            icon = currencyTitles[8];
        else if (code.equals("HKD"))
            icon = currencyTitles[9];
        else if (code.equals("SEK"))
            icon = currencyTitles[10];
        else if (code.equals("DKK"))
            icon = currencyTitles[11];
        else if (code.equals("NOK"))
            icon = currencyTitles[12];
        else if (code.equals("SAR"))
            icon = currencyTitles[13];
        else if (code.equals("KWD"))
            icon = currencyTitles[14];
        else if (code.equals("BHD"))
            icon = currencyTitles[15];
        else if (code.equals("AED"))
            icon = currencyTitles[16];
        else if (code.equals("THB"))
            icon = currencyTitles[17];
        else if (code.equals("SGD"))
            icon = currencyTitles[18];
        else if (code.equals("INR"))
            icon = currencyTitles[19];
        else if (code.equals("MYR"))
            icon = currencyTitles[20];
        else if (code.equals("IDR"))
            icon = currencyTitles[21];
        else if (code.equals("PKR"))
            icon = currencyTitles[22];
        else if (code.equals("BDT"))
            icon = currencyTitles[23];
        else if (code.equals("PHP"))
            icon = currencyTitles[24];
        else if (code.equals("EGP"))
            icon = currencyTitles[25];
        else if (code.equals("MXN"))
            icon = currencyTitles[26];
        else if (code.equals("BRL"))
            icon = currencyTitles[27];
        else if (code.equals("TWD"))
            icon = currencyTitles[28];
        else if (code.equals("BND"))
            icon = currencyTitles[29];
        else if (code.equals("ILS"))
            icon = currencyTitles[30];
        else if (code.equals("JOD"))
            icon = currencyTitles[31];
        else if (code.equals("ZAR"))
            icon = currencyTitles[32];
        else if (code.equals("RUB"))
            icon = currencyTitles[33];
        else if (code.equals("KZT"))
            icon = currencyTitles[34];
        else if (code.equals("TRY"))
            icon = currencyTitles[35];
        else if (code.equals("HUF"))
            icon = currencyTitles[36];
        else if (code.equals("PLN"))
            icon = currencyTitles[37];
        else if (code.equals("VND"))
            icon = currencyTitles[38];
        else if (code.equals("KRW"))
            icon = currencyTitles[39];
        else if (code.equals("AFN"))
            icon = currencyTitles[40];
        else if (code.equals("ALL"))
            icon = currencyTitles[41];
        else if (code.equals("DZD"))
            icon = currencyTitles[42];
        else if (code.equals("ADP"))
            icon = currencyTitles[43];
        else if (code.equals("XCD"))
            icon = currencyTitles[44];
        else if (code.equals("ARS"))
            icon = currencyTitles[45];
        else if (code.equals("AMD"))
            icon = currencyTitles[46];
        else if (code.equals("AWG"))
            icon = currencyTitles[47];
        else if (code.equals("AZN"))
            icon = currencyTitles[48];
        else if (code.equals("BBD"))
            icon = currencyTitles[49];
        else if (code.equals("BYR"))
            icon = currencyTitles[50];
        else if (code.equals("BZD"))
            icon = currencyTitles[51];
        else if (code.equals("XOF"))
            icon = currencyTitles[52];
        else if (code.equals("BMD"))
            icon = currencyTitles[53];
        else if (code.equals("BTN"))
            icon = currencyTitles[54];
        else if (code.equals("BOB"))
            icon = currencyTitles[55];
        else if (code.equals("BWP"))
            icon = currencyTitles[56];
        else if (code.equals("BIF"))
            icon = currencyTitles[57];
        else if (code.equals("KHR"))
            icon = currencyTitles[58];
        else if (code.equals("XAF"))
            icon = currencyTitles[59];
        else if (code.equals("CVE"))
            icon = currencyTitles[60];
        else if (code.equals("KYD"))
            icon = currencyTitles[61];
        else if (code.equals("CLP"))
            icon = currencyTitles[62];
        else if (code.equals("COP"))
            icon = currencyTitles[63];
        else if (code.equals("KMF"))
            icon = currencyTitles[64];
        else if (code.equals("CRC"))
            icon = currencyTitles[65];
        else if (code.equals("HRK"))
            icon = currencyTitles[66];
        else if (code.equals("CUP"))
            icon = currencyTitles[67];
        else if (code.equals("DJF"))
            icon = currencyTitles[68];
        else if (code.equals("DOP"))
            icon = currencyTitles[69];
        else if (code.equals("ECS"))
            icon = currencyTitles[70];
        else if (code.equals("SVC"))
            icon = currencyTitles[71];
        else if (code.equals("EEK"))
            icon = currencyTitles[72];
        else if (code.equals("ETB"))
            icon = currencyTitles[73];
        else if (code.equals("FKP"))
            icon = currencyTitles[74];
        else if (code.equals("FJD"))
            icon = currencyTitles[75];
        else if (code.equals("GAF"))
            icon = currencyTitles[76];
        else if (code.equals("GMD"))
            icon = currencyTitles[77];
        else if (code.equals("GEL"))
            icon = currencyTitles[78];
        else if (code.equals("GHS"))
            icon = currencyTitles[79];
        else if (code.equals("GIP"))
            icon = currencyTitles[80];
        else if (code.equals("GTQ"))
            icon = currencyTitles[81];
        else if (code.equals("GNF"))
            icon = currencyTitles[82];
        else if (code.equals("GYD"))
            icon = currencyTitles[83];
        else if (code.equals("HTG"))
            icon = currencyTitles[84];
        else if (code.equals("HNL"))
            icon = currencyTitles[85];
        else if (code.equals("ISK"))
            icon = currencyTitles[87];
        else if (code.equals("IRR"))
            icon = currencyTitles[88];
        else if (code.equals("IQD"))
            icon = currencyTitles[89];
        else if (code.equals("JMD"))
            icon = currencyTitles[90];
        else if (code.equals("KES"))
            icon = currencyTitles[91];
        else if (code.equals("KGS"))
            icon = currencyTitles[92];
        else if (code.equals("LAK"))
            icon = currencyTitles[93];
        else if (code.equals("LVL"))
            icon = currencyTitles[94];
        else if (code.equals("LBP"))
            icon = currencyTitles[95];
        else if (code.equals("LSL"))
            icon = currencyTitles[96];
        else if (code.equals("LRD"))
            icon = currencyTitles[97];
        else if (code.equals("LYD"))
            icon = currencyTitles[98];
        else if (code.equals("LTL"))
            icon = currencyTitles[99];
        else if (code.equals("MOP"))
            icon = currencyTitles[100];
        else if (code.equals("MGF"))
            icon = currencyTitles[101];
        else if (code.equals("MWK"))
            icon = currencyTitles[102];
        else if (code.equals("MVR"))
            icon = currencyTitles[103];
        else if (code.equals("MRO"))
            icon = currencyTitles[104];
        else if (code.equals("MUR"))
            icon = currencyTitles[105];
        else if (code.equals("MDL"))
            icon = currencyTitles[106];
        else if (code.equals("MNT"))
            icon = currencyTitles[107];
        else if (code.equals("MAD"))
            icon = currencyTitles[108];
        else if (code.equals("MZN"))
            icon = currencyTitles[109];
        else if (code.equals("MMK"))
            icon = currencyTitles[110];
        else if (code.equals("NPR"))
            icon = currencyTitles[111];
        else if (code.equals("ANG"))
            icon = currencyTitles[112];
        else if (code.equals("NIO"))
            icon = currencyTitles[113];
        else if (code.equals("NGN"))
            icon = currencyTitles[114];
        else if (code.equals("KPW"))
            icon = currencyTitles[115];
        else if (code.equals("OMR"))
            icon = currencyTitles[116];
        else if (code.equals("PAB"))
            icon = currencyTitles[117];
        else if (code.equals("PGK"))
            icon = currencyTitles[118];
        else if (code.equals("PYG"))
            icon = currencyTitles[119];
        else if (code.equals("PEN"))
            icon = currencyTitles[120];
        else if (code.equals("RON"))
            icon = currencyTitles[121];
        else if (code.equals("RWF"))
            icon = currencyTitles[122];
        else if (code.equals("STD"))
            icon = currencyTitles[123];
        else if (code.equals("RSD"))
            icon = currencyTitles[124];
        else if (code.equals("SCR"))
            icon = currencyTitles[125];
        else if (code.equals("SLL"))
            icon = currencyTitles[126];
        else if (code.equals("SBD"))
            icon = currencyTitles[127];
        else if (code.equals("SOS"))
            icon = currencyTitles[128];
        else if (code.equals("LKR"))
            icon = currencyTitles[129];
        else if (code.equals("SHP"))
            icon = currencyTitles[130];
        else if (code.equals("SDG"))
            icon = currencyTitles[131];
        else if (code.equals("SRG"))
            icon = currencyTitles[132];
        else if (code.equals("SZL"))
            icon = currencyTitles[133];
        else if (code.equals("SYP"))
            icon = currencyTitles[134];
        else if (code.equals("TZS"))
            icon = currencyTitles[135];
        else if (code.equals("BSD"))
            icon = currencyTitles[136];
        else if (code.equals("TOP"))
            icon = currencyTitles[137];
        else if (code.equals("TTD"))
            icon = currencyTitles[138];
        else if (code.equals("TND"))
            icon = currencyTitles[139];
        else if (code.equals("TMT"))
            icon = currencyTitles[140];
        else if (code.equals("UAH"))
            icon = currencyTitles[141];
        else if (code.equals("UYU"))
            icon = currencyTitles[142];
        else if (code.equals("UZS"))
            icon = currencyTitles[143];
        else if (code.equals("VUV"))
            icon = currencyTitles[144];
        else if (code.equals("VEF"))
            icon = currencyTitles[145];
        else if (code.equals("WST"))
            icon = currencyTitles[146];
        else if (code.equals("YER"))
            icon = currencyTitles[147];
        else if (code.equals("ZMK") || code.equals("ZMW"))
            icon = currencyTitles[148];
        else if (code.equals("CZK"))
            icon = currencyTitles[149];
        else if (code.equals("BGN"))
            icon = currencyTitles[150];
        else if (code.equals("QAR"))
            icon = currencyTitles[151];
        else if (code.equals("BAM"))
            icon = currencyTitles[152];
        else if (code.equals("CDF"))
            icon = currencyTitles[153];
        else if (code.equals("MKD"))
            icon = currencyTitles[154];
        else if (code.equals("NAD"))
            icon = currencyTitles[155];
        else if (code.equals("TJS"))
            icon = currencyTitles[156];
        else if (code.equals("UGX"))
            icon = currencyTitles[157];
        else if (code.equals("XDR"))
            icon = currencyTitles[158];
        else if (code.equals("CLF"))
            icon = currencyTitles[159];
        else if (code.equals("CNH"))
            icon = currencyTitles[160];
        else if (code.equals("MGA"))
            icon = currencyTitles[161];
        else if (code.equals("SRD"))
            icon = currencyTitles[162];
        // The variable is named icon, but it holds a string resource id here; it stays 0 only when
        // no test matched.
        return icon;
    }

    /**
     * Picks a currency for the device's country by taking characters 3 and 4 of state.locale, so
     * it expects the "ll_CC" form that Locale.toString gives, and onCreate sets state.locale
     * before the first call. Example: "de_DE" gives "DE", which maps to "EUR"; "ko_KR" gives "KR",
     * which maps to "KRW". A locale shorter than five characters, such as "en", makes substring
     * throw StringIndexOutOfBoundsException, and a three-letter language such as "fil_PH" yields
     * "_P", which matches no test and falls through to "USD".
     */
    public String defaultCurrencyCode() {
        CurrencyState state = AppHolder.getInstance().getState();
        // The nested conditionals are tested left to right and the first matching country wins;
        // many euro-area countries map to "EUR", "LT" also maps to "EUR" rather than "LTL", and
        // any country not named gets "USD". Each test recomputes the same two-character substring.
        return state.locale.substring(3, 5).equals("AF") ? "AFN"
                : state.locale.substring(3, 5).equals("AL") ? "ALL"
                        : state.locale.substring(3, 5).equals("DZ") ? "DZD"
                                : state.locale.substring(3, 5).equals("AI") ? "XCD"
                                        : state.locale.substring(3, 5).equals("AE") ? "AED"
                                                : state.locale.substring(3, 5).equals("AR") ? "ARS"
                                                        : state.locale.substring(3, 5).equals("AM") ? "AMD"
                                                                : state.locale.substring(3, 5).equals("AW") ? "AWG" : state.locale.substring(3, 5).equals("AU") ? "AUD" : state.locale.substring(3, 5).equals("AZ") ? "AZN" : state.locale.substring(3, 5).equals("BS") ? "BSD" : state.locale.substring(3, 5).equals("BH") ? "BHD" : state.locale.substring(3, 5).equals("BD") ? "BDT" : state.locale.substring(3, 5).equals("BB") ? "BBD" : state.locale.substring(3, 5).equals("BY") ? "BYR" : state.locale.substring(3, 5).equals("BZ") ? "BZD" : state.locale.substring(3, 5).equals("BJ") ? "XOF" : state.locale.substring(3, 5).equals("BM") ? "BMD" : state.locale.substring(3, 5).equals("BT") ? "BTN" : state.locale.substring(3, 5).equals("BO") ? "BOB" : state.locale.substring(3, 5).equals("BW") ? "BWP" : state.locale.substring(3, 5).equals("BG") ? "BGN" : state.locale.substring(3, 5).equals("BI") ? "BIF" : state.locale.substring(3, 5).equals("BN") ? "BND" : state.locale.substring(3, 5).equals("BR") ? "BRL" : state.locale.substring(3, 5).equals("KH") ? "KHR" : state.locale.substring(3, 5).equals("CM") ? "XAF" : state.locale.substring(3, 5).equals("CA") ? "CAD" : state.locale.substring(3, 5).equals("KY") ? "KYD" : state.locale.substring(3, 5).equals("CV") ? "CVE" : state.locale.substring(3, 5).equals("CL") ? "CLP" : state.locale.substring(3, 5).equals("CN") ? "CNY" : state.locale.substring(3, 5).equals("CO") ? "COP" : state.locale.substring(3, 5).equals("KM") ? "KMF" : state.locale.substring(3, 5).equals("CR") ? "CRC" : state.locale.substring(3, 5).equals("HR") ? "HRK" : state.locale.substring(3, 5).equals("CU") ? "CUP" : state.locale.substring(3, 5).equals("CZ") ? "CZK" : state.locale.substring(3, 5).equals("DK") ? "DKK" : state.locale.substring(3, 5).equals("DJ") ? "DJF" : state.locale.substring(3, 5).equals("DO") ? "DOP" : state.locale.substring(3, 5).equals("EC") ? "ECS" : state.locale.substring(3, 5).equals("EG") ? "EGP" : state.locale.substring(3, 5).equals("SV") ? "SVC" : state.locale.substring(3, 5).equals("GB") ? "GBP" : state.locale.substring(3, 5).equals("ET") ? "ETB" : state.locale.substring(3, 5).equals("FK") ? "FKP" : state.locale.substring(3, 5).equals("FJ") ? "FJD" : state.locale.substring(3, 5).equals("GA") ? "GAF" : state.locale.substring(3, 5).equals("GM") ? "GMD" : state.locale.substring(3, 5).equals("GE") ? "GEL" : state.locale.substring(3, 5).equals("GH") ? "GHS" : state.locale.substring(3, 5).equals("GI") ? "GIP" : state.locale.substring(3, 5).equals("GT") ? "GTQ" : state.locale.substring(3, 5).equals("GN") ? "GNF" : state.locale.substring(3, 5).equals("GY") ? "GYD" : state.locale.substring(3, 5).equals("HT") ? "HTG" : state.locale.substring(3, 5).equals("HN") ? "HNL" : state.locale.substring(3, 5).equals("HK") ? "HKD" : state.locale.substring(3, 5).equals("HU") ? "HUF" : state.locale.substring(3, 5).equals("IS") ? "ISK" : state.locale.substring(3, 5).equals("IN") ? "INR" : state.locale.substring(3, 5).equals("ID") ? "IDR" : state.locale.substring(3, 5).equals("IR") ? "IRR" : state.locale.substring(3, 5).equals("IQ") ? "IQD" : state.locale.substring(3, 5).equals("IL") ? "ILS" : state.locale.substring(3, 5).equals("JM") ? "JMD" : state.locale.substring(3, 5).equals("JP") ? "JPY" : state.locale.substring(3, 5).equals("JO") ? "JOD" : state.locale.substring(3, 5).equals("KZ") ? "KZT" : state.locale.substring(3, 5).equals("KE") ? "KES" : state.locale.substring(3, 5).equals("KR") ? "KRW" : state.locale.substring(3, 5).equals("KW") ? "KWD" : state.locale.substring(3, 5).equals("KG") ? "KGS" : state.locale.substring(3, 5).equals("LA") ? "LAK" : state.locale.substring(3, 5).equals("LB") ? "LBP" : state.locale.substring(3, 5).equals("LS") ? "LSL" : state.locale.substring(3, 5).equals("LR") ? "LRD" : state.locale.substring(3, 5).equals("LY") ? "LYD" : state.locale.substring(3, 5).equals("LT") ? "EUR" : state.locale.substring(3, 5).equals("MG") ? "MGF" : state.locale.substring(3, 5).equals("MA") ? "MAD" : state.locale.substring(3, 5).equals("MD") ? "MDL" : state.locale.substring(3, 5).equals("MO") ? "MOP" : state.locale.substring(3, 5).equals("MW") ? "MWK" : state.locale.substring(3, 5).equals("MY") ? "MYR" : state.locale.substring(3, 5).equals("MV") ? "MVR" : state.locale.substring(3, 5).equals("MR") ? "MRO" : state.locale.substring(3, 5).equals("MU") ? "MUR" : state.locale.substring(3, 5).equals("MX") ? "MXN" : state.locale.substring(3, 5).equals("MX") ? "USD" : state.locale.substring(3, 5).equals("MN") ? "MNT" : state.locale.substring(3, 5).equals("MZ") ? "MZN" : state.locale.substring(3, 5).equals("MM") ? "MMK" : state.locale.substring(3, 5).equals("NP") ? "NPR" : state.locale.substring(3, 5).equals("AN") ? "ANG" : state.locale.substring(3, 5).equals("NZ") ? "NZD" : state.locale.substring(3, 5).equals("NI") ? "NIO" : state.locale.substring(3, 5).equals("NG") ? "NGN" : state.locale.substring(3, 5).equals("KP") ? "KPW" : state.locale.substring(3, 5).equals("NO") ? "NOK" : state.locale.substring(3, 5).equals("OM") ? "OMR" : state.locale.substring(3, 5).equals("PA") ? "PAB" : state.locale.substring(3, 5).equals("PK") ? "PKR" : state.locale.substring(3, 5).equals("PG") ? "PGK" : state.locale.substring(3, 5).equals("PY") ? "PYG" : state.locale.substring(3, 5).equals("PE") ? "PEN" : state.locale.substring(3, 5).equals("PH") ? "PHP" : state.locale.substring(3, 5).equals("PL") ? "PLN" : state.locale.substring(3, 5).equals("QA") ? "QAR" : state.locale.substring(3, 5).equals("RO") ? "RON" : state.locale.substring(3, 5).equals("RU") ? "RUB" : state.locale.substring(3, 5).equals("RW") ? "RWF" : state.locale.substring(3, 5).equals("ST") ? "STD" : state.locale.substring(3, 5).equals("SA") ? "SAR" : state.locale.substring(3, 5).equals("RS") ? "RSD" : state.locale.substring(3, 5).equals("SC") ? "SCR" : state.locale.substring(3, 5).equals("SL") ? "SLL" : state.locale.substring(3, 5).equals("SG") ? "SGD" : state.locale.substring(3, 5).equals("SB") ? "SBD" : state.locale.substring(3, 5).equals("SO") ? "SOS" : state.locale.substring(3, 5).equals("ZA") ? "ZAR" : state.locale.substring(3, 5).equals("SD") ? "SDG" : state.locale.substring(3, 5).equals("SR") ? "SRG" : state.locale.substring(3, 5).equals("SZ") ? "SZL" : state.locale.substring(3, 5).equals("SE") ? "SEK" : state.locale.substring(3, 5).equals("CH") ? "CHF" : state.locale.substring(3, 5).equals("SY") ? "SYP" : state.locale.substring(3, 5).equals("TH") ? "THB" : state.locale.substring(3, 5).equals("TM") ? "TMT" : state.locale.substring(3, 5).equals("TN") ? "TND" : state.locale.substring(3, 5).equals("TO") ? "TOP" : state.locale.substring(3, 5).equals("TR") ? "TRY" : state.locale.substring(3, 5).equals("TT") ? "TTD" : state.locale.substring(3, 5).equals("TW") ? "TWD" : state.locale.substring(3, 5).equals("TZ") ? "TZS" : state.locale.substring(3, 5).equals("UA") ? "UAH" : state.locale.substring(3, 5).equals("UY") ? "UYU" : state.locale.substring(3, 5).equals("US") ? "USD" : state.locale.substring(3, 5).equals("UZ") ? "UZS" : state.locale.substring(3, 5).equals("VU") ? "VUV" : state.locale.substring(3, 5).equals("VN") ? "VND" : state.locale.substring(3, 5).equals("VE") ? "VEF" : state.locale.substring(3, 5).equals("WS") ? "WST" : state.locale.substring(3, 5).equals("YE") ? "YER" : state.locale.substring(3, 5).equals("LV") ? "EUR" : state.locale.substring(3, 5).equals("LU") ? "EUR" : state.locale.substring(3, 5).equals("MT") ? "EUR" : state.locale.substring(3, 5).equals("IE") ? "EUR" : state.locale.substring(3, 5).equals("EE") ? "EUR" : state.locale.substring(3, 5).equals("CY") ? "EUR" : state.locale.substring(3, 5).equals("FR") ? "EUR" : state.locale.substring(3, 5).equals("ES") ? "EUR" : state.locale.substring(3, 5).equals("BE") ? "EUR" : state.locale.substring(3, 5).equals("AT") ? "EUR" : state.locale.substring(3, 5).equals("FI") ? "EUR" : state.locale.substring(3, 5)
                                                                                                .equals("SK") ? "EUR" : state.locale.substring(3, 5).equals("SI") ? "EUR" : state.locale.substring(3, 5).equals("PT") ? "EUR" : state.locale.substring(3, 5).equals("GR") ? "EUR" : state.locale.substring(3, 5).equals("IT") ? "EUR" : state.locale.substring(3, 5).equals("NL") ? "EUR" : state.locale.substring(3, 5).equals("DE") ? "EUR" : state.locale.substring(3, 5).equals("MC") ? "EUR" : state.locale.substring(3, 5).equals("SM") ? "EUR" : state.locale.substring(3, 5).equals("VA") ? "EUR" : state.locale.substring(3, 5).equals("AD") ? "EUR" : "USD";
    }

    /**
     * Makes the tapped row the base and saves it under CONF_BASE. The position indexes rates,
     * which is the list the adapter shows.
     */
    public void setBaseCurrency(int index) {
        // The index is a position in state.rates and must be in range or get throws
        // IndexOutOfBoundsException. Example: with base USD and the EUR row tapped, baseSign
        // becomes "EUR"; refreshView then leaves EUR out of the rows and puts USD back if its
        // enabled key is true.
        CurrencyState state = AppHolder.getInstance().getState();
        state.baseSign = state.rates.get(index).sign;
        // Only the icon is taken from the row here; refreshView copies the icon again plus title,
        // standard rate and change from allItems once it finds the new base there.
        state.baseIcon = state.rates.get(index).flagRes;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("CONF_BASE", state.baseSign);
        // commit writes synchronously, so CONF_BASE is already stored if the next step starts the
        // Loading activity.
        ed.commit();
        // When rates are already loaded the list is only rebuilt locally; with nothing loaded yet,
        // startLoading fetches data instead and refreshView runs on the next onResume.
        if (state.allItems.size() > 0)
            refreshView();
        else
            startLoading();
    }

    /**
     * Shows a toast and changes nothing when the row's code equals the base code. Otherwise it
     * removes that code's enabled key, so prefs.getBoolean(code, false) in refreshView turns false
     * and the row is not rebuilt, then drops the code from CONF_ORDER and refreshes.
     */
    public void removeCurrency(int index) {
        CurrencyState state = AppHolder.getInstance().getState();
        if (state.rates.get(index).sign.equals(state.baseSign)) {
            showCantRemoveBase();
        } else {
            SharedPreferences.Editor ed = prefs.edit();
            ed.remove(state.rates.get(index).sign);
            ed.commit();
            // Both preference writes finish before refreshView, which reads the enabled key and
            // CONF_ORDER to rebuild and sort the rows.
            removeFromOrder(state.rates.get(index).sign);
            refreshView();
        }
    }

    /**
     * Appends a code to the comma-separated CONF_ORDER list unless it is already there, so calling
     * it twice for one code leaves a single entry. Example: "" plus "USD" gives "USD", then adding
     * "EUR" gives "USD,EUR", and adding "USD" again writes nothing.
     */
    public void addToOrder(String sign) {
        String value = prefs.getString("CONF_ORDER", "");
        // The presence test is a substring search on the whole string, so a code counts as present
        // if its letters appear anywhere in the list.
        int pos = value.indexOf(sign);
        if (pos < 0) {
            SharedPreferences.Editor ed = prefs.edit();
            if (!value.equals(""))
                value += "," + sign;
            else
                value = "" + sign;
            // Tidies the result: a doubled comma collapses to one and a comma at either end is
            // dropped, so ",USD," would end up as "USD".
            value = (value.replaceAll(",,", ","));
            if (value.indexOf(",") == 0)
                value = value.substring(1);
            if (value.lastIndexOf(",") == (value.length() - 1))
                value = value.substring(0, (value.length() - 1));
            ed.putString("CONF_ORDER", value);
            ed.commit();
        }
    }

    /**
     * Deletes a code from CONF_ORDER and closes the gap left behind, writing only when the code
     * was found. Example: removing "EUR" from "USD,EUR,JPY" gives "USD,,JPY", then "USD,JPY";
     * removing "USD" gives ",EUR,JPY", whose leading comma is then stripped to "EUR,JPY".
     */
    public void removeFromOrder(String sign) {
        String value = prefs.getString("CONF_ORDER", "");
        int pos = value.indexOf(sign);
        if (pos >= 0) {
            SharedPreferences.Editor ed = prefs.edit();
            // replaceAll reads the code as a regular expression and removes every occurrence; for
            // a code made only of letters that is a plain text match.
            value = (value.replaceAll(sign, "")).replaceAll(",,", ",");
            if (value.indexOf(",") == 0)
                value = value.substring(1);
            if (value.endsWith(","))
                value = value.substring(0, (value.length() - 1));
            ed.putString("CONF_ORDER", value);
            ed.commit();
        }
    }

    /**
     * Swaps the row's code with the slot before it in CONF_ORDER, then saves and refreshes.
     * Example: with "USD,EUR,JPY" and the EUR row, pos is 1 and the list becomes "EUR,USD,JPY".
     * When the code is already in slot 0 or is not found (pos -1), nothing is written and the view
     * is not refreshed. CONF_ORDER can also hold codes that are not shown, such as the base, so a
     * swap with one of those leaves the visible order as it was.
     */
    public void moveUp(int index) {
        CurrencyState state = AppHolder.getInstance().getState();
        String value = prefs.getString("CONF_ORDER", "");
        if (state.debug)
            Log.w("UP", "bf = " + value);
        String[] arr = value.split(",");
        // The row index picks the code from state.rates, and indexOfContaining finds its slot by
        // substring match.
        int pos = indexOfContaining(arr, state.rates.get(index).sign);
        if (pos > 0) {
            // The previous entry moves down first, then the moving code is written into the
            // earlier slot, so no temporary variable is needed.
            arr[pos] = arr[pos - 1];
            arr[pos - 1] = state.rates.get(index).sign;
            String af = join(arr, ",");
            if (state.debug)
                Log.w("UP", "af = " + af);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("CONF_ORDER", af);
            ed.commit();
            refreshView();
        }
    }

    /**
     * Swaps the row's code with the slot after it, the mirror of moveUp. Example: with
     * "USD,EUR,JPY" and the EUR row, pos is 1, which is below length - 1 (2), so the list becomes
     * "USD,JPY,EUR"; the last slot or a code that is not found leaves everything unchanged.
     */
    public void moveDown(int index) {
        CurrencyState state = AppHolder.getInstance().getState();
        String value = prefs.getString("CONF_ORDER", "");
        if (state.debug)
            Log.w("DOWN", "bf = " + value);
        String[] arr = value.split(",");
        int pos = indexOfContaining(arr, state.rates.get(index).sign);
        if (state.debug)
            Log.w("DOWN", "sign=" + state.rates.get(index).sign + ", pos = " + pos + " len=" + arr.length);
        // The upper bound keeps pos + 1 inside the array; pos -1 from a failed search is excluded
        // by the first test.
        if (pos >= 0 && pos < (arr.length - 1)) {
            arr[pos] = arr[pos + 1];
            arr[pos + 1] = state.rates.get(index).sign;
            String af = join(arr, ",");
            if (state.debug)
                Log.w("DOWN", "af = " + af);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("CONF_ORDER", af);
            ed.commit();
            refreshView();
        }
    }

    /**
     * Rebuilds everything the screen shows from state: the title and update time in the header,
     * then the rows. It runs on every resume and after each change to base, order, membership or
     * title style.
     */
    public void refreshView() {
        CurrencyState state = AppHolder.getInstance().getState();
        MenuItem item = null;
        if (menu != null)
            item = menu.findItem(R.id.menu_change);
        if (state.baseSign.equals("KRW")) {
            if (item != null)
                item.setVisible(true);
        } else {
            if (item != null)
                item.setVisible(true);
        }

        {
            // update time is stored as yyyyMMddHHmm
            String s = state.updatedAt;
            // A stamp of ten characters or fewer, such as the empty one before any load, skips the
            // header update and leaves the title and date text as they were.
            if (s.length() > 10) {
                String sy = s.substring(0, 4);
                String sm = s.substring(4, 6);
                String sd = s.substring(6, 8);
                String sh = s.substring(8, 10);
                String sf = s.substring(10, 12);
                // Each two- or four-digit field is parsed in turn; the month has 1 subtracted
                // because GregorianCalendar counts months from 0, so "01" becomes 0, January.
                GregorianCalendar date = new GregorianCalendar(Integer.parseInt(sy), Integer.parseInt(sm) - 1, Integer.parseInt(sd),
                        Integer.parseInt(sh), Integer.parseInt(sf));
                date.setTimeZone(TimeZone.getTimeZone("GMT+9"));
                long when = date.getTimeInMillis();
                TextView today = findViewById(R.id.ID_TODAY);

                // Both branches set the same two things: the action bar title is the bare code
                // when useSign is true, or "1 " plus the code when it is false (for example "1
                // USD"), and ID_TODAY shows the update time with abbreviated month, year and time.
                if (state.baseSign.equals("KRW")) {
                    String txt;
                    if (state.useSign) {
                        txt = DateUtils.formatDateTime(this, when, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
                        getSupportActionBar().setTitle(state.baseSign);
                        today.setText(txt);
                    } else {
                        txt = "1 " + state.baseSign;
                        getSupportActionBar().setTitle(txt);
                        txt = DateUtils.formatDateTime(this, when, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
                        today.setText(txt);
                    }
                } else {
                    String txt;
                    if (state.useSign) {
                        getSupportActionBar().setTitle(state.baseSign);
                        txt = DateUtils.formatDateTime(this, when, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
                        today.setText(txt);
                    } else {
                        txt = "1 " + state.baseSign;
                        getSupportActionBar().setTitle(txt);
                        txt = DateUtils.formatDateTime(this, when, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
                        today.setText(txt);
                    }
                }
            }
        }
        // Reloaded here so the enabled keys read below reflect changes made in the preferences
        // screen.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With no rates loaded, rates keeps its old contents and is only re-sorted.
        if (state.allItems.size() > 0) {
            // Marks the data as fetched now in the Japan time zone; onResume compares this with
            // ten minutes ago, so a resume five minutes after a refresh with loaded data does not
            // start loading unless forceRefresh is set.
            state.lastFetch = new GregorianCalendar(TimeZone.getTimeZone("Japan"));
            state.rates.clear();
            for (int num = 0; num < state.allItems.size(); num++) {
                // The base currency's entry is not added as a row; its icon, title, standard rate
                // and change are copied into state for the header instead. Any other item is added
                // only if its code's enabled key is true, so codes with no key stay hidden.
                if (state.allItems.get(num).sign.equals(state.baseSign)) {
                    state.baseIcon = state.allItems.get(num).flagRes;
                    state.baseTitle = state.allItems.get(num).titleRes;
                    state.baseStandard = state.allItems.get(num).standard;
                    state.baseChange = state.allItems.get(num).change;
                }
                else if (prefs.getBoolean(state.allItems.get(num).sign, false))
                    state.rates.add(state.allItems.get(num));
            }
        }
        // Sorting runs even when allItems was empty and rates was left as it was, so a changed
        // CONF_ORDER still reorders the existing rows.
        sortByOrder();
        // Notifies after the sort so the adapter sees the final order of the list it was built
        // over.
        adapter.notifyDataSetChanged();
    }

    /**
     * Orders rates by where each code appears in CONF_ORDER, using CurrencyComparator.
     */
    public void sortByOrder() {
        CurrencyState state = AppHolder.getInstance().getState();
        int len = state.rates.size();
        for (int num = 0; num < len; num++) {
            // The key is the character position of the code in the CONF_ORDER string, not its slot
            // number. Example: with "USD,EUR,JPY", USD gets 0, EUR 4 and JPY 8; a code missing
            // from the list gets -1. The preference string is read again on each pass of the loop.
            state.rates.get(num).sortKey = (prefs.getString("CONF_ORDER", "")).indexOf(state.rates.get(num).sign);
        }
        // The comparator is given this activity; how it compares two items is defined in
        // CurrencyComparator.
        CurrencyComparator comp = new CurrencyComparator(this);
        Collections.sort(state.rates, comp);
    }

    /**
     * Builds the long-press popup once: set base (id 5), move up (7), move down (8), delete (6)
     * and charts for one, three and six months, one year and three years (ids 1, 2, 3, 4 and 9).
     * The ids do not follow the order in which items are added, so an item is told apart by its
     * id, not by its place in the popup.
     */
    public void setupQuickActions() {
        CurrencyState state = AppHolder.getInstance().getState();
        quickActions = new ActionPopup(this);

        PopupItem home = new PopupItem(5, getResources().getString(R.string.quick_set_base), getResources().getDrawable(R.drawable.checked));
        PopupItem remove = new PopupItem(6, getResources().getString(R.string.quick_delete), getResources().getDrawable(
                R.drawable.delete_32));

        PopupItem g_1m = new PopupItem(1, getResources().getString(R.string.quick_graph_1M), getResources().getDrawable(
                R.drawable.chart_32));
        PopupItem g_3m = new PopupItem(2, getResources().getString(R.string.quick_graph_3M), getResources().getDrawable(
                R.drawable.chart_32));
        PopupItem g_6m = new PopupItem(3, getResources().getString(R.string.quick_graph_6M), getResources().getDrawable(
                R.drawable.chart_32));
        PopupItem g_1y = new PopupItem(4, getResources().getString(R.string.quick_graph_1Y), getResources().getDrawable(
                R.drawable.chart_32));
        PopupItem g_3y = new PopupItem(9, getResources().getString(R.string.quick_graph_3Y), getResources().getDrawable(
                R.drawable.chart_32));

        PopupItem up = new PopupItem(7, getResources().getString(R.string.quick_up), getResources().getDrawable(R.drawable.arrow_up_32));
        PopupItem down = new PopupItem(8, getResources().getString(R.string.quick_down), getResources().getDrawable(R.drawable.arrow_down_32));

        quickActions.addItem(home);
        quickActions.addItem(up);
        quickActions.addItem(down);
        quickActions.addItem(remove);

        quickActions.addItem(g_1m);
        quickActions.addItem(g_3m);
        quickActions.addItem(g_6m);
        quickActions.addItem(g_1y);
        quickActions.addItem(g_3y);

        // The listener is given this activity and the shared state; the dismiss listener gets only
        // the activity.
        quickActions.setOnItemSelectedListener(new QuickActionListener(this, state));
        quickActions.setOnDismissListener(new DismissListener(this));
    }

    /**
     * Each of these four helpers shows a long toast with one fixed message; onResume picks between
     * the update and offline messages.
     */
    public void showUpdateMessage() {
        Toast.makeText(Currency.this, getResources().getString(R.string.msg_update), Toast.LENGTH_LONG).show();
    }

    public void showOfflineMessage() {
        Toast.makeText(Currency.this, getResources().getString(R.string.msg_offline), Toast.LENGTH_LONG).show();
    }

    public void showCantGraphBase() {
        Toast.makeText(Currency.this, getResources().getString(R.string.msg_cant_graph_base), Toast.LENGTH_LONG).show();
    }

    public void showCantRemoveBase() {
        Toast.makeText(Currency.this, getResources().getString(R.string.msg_cant_remove_base), Toast.LENGTH_LONG).show();
    }

    /**
     * Resets the city list to the single entry "seoul" and opens the Loading activity. Callers are
     * setBaseCurrency when nothing is loaded, onResume when data is stale, and the refresh menu
     * item. If addCity throws, the trace is printed and finish() is called, but the Loading
     * activity is still started afterwards.
     */
    public void startLoading() {
        CurrencyState state = AppHolder.getInstance().getState();
        state.cities.clear();
        try {
            state.addCity(0, "seoul");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        Intent intent = new Intent(this, Loading.class);
        startActivity(intent);
    }

    /**
     * Order matters here: state.locale is set before defaultCurrencyCode reads it, prefs is
     * assigned before addToOrder reads it, the first-run defaults are committed before CONF_ORDER
     * is checked for emptiness, and the adapter is created last, over state.rates, for onResume's
     * refreshView to fill.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        CurrencyState state = AppHolder.getInstance().getState();
        CurrencyState.init(this);

        listView = findViewById(android.R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        setupQuickActions();

        Configuration config = getResources().getConfiguration();
        boolean isScreenXLarge = ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        if (isScreenXLarge) {
        } else {
        }

        new CipherHelper().context = this;
        try {
            // The installed version code is later compared with state.latestVersion in onResume
            // and stored as CONF_NEW below; if the package lookup fails, the field keeps whatever
            // it held before.
            state.versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
        }

        adHelper.context = this;
        adHelper.testMode = false;
        adHelper.secretKey = "YOUR_SECRET_KEY";
        adHelper.adUnitId = "YOUR_AD_UNIT_ID";
        adHelper.appId = "YOUR_APP_ID";
        adHelper.adLayout = findViewById(R.id.ad_layout);
        // The ad request is made only after the context, keys and target layout have been set on
        // the helper.
        adHelper.loadAd();
        // Locale.toString gives forms such as "ko_KR" or "en_US"; the base default below and
        // defaultCurrencyCode both depend on that shape.
        state.locale = getResources().getConfiguration().locale.toString();

        state.cities.clear();
        try {
            state.addCity(0, "seoul");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        // Assumes the addCity call above put an entry at cityIndex; if it threw, this get can fail
        // too.
        City to = state.cities.get(state.cityIndex);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // First run only, detected by CONF being false: the base is set from the locale, that code
        // plus ten fixed codes are enabled, and the title style starts as the bare code. Example:
        // with "ja_JP" the default is "JPY", so JPY is enabled twice over and the order becomes
        // "JPY,USD,EUR,CNY,GBP,HKD,AUD,CAD,AED,INR", because the later addToOrder("JPY") finds JPY
        // already present and writes nothing.
        if (!prefs.getBoolean("CONF", false)) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("CONF_BASE", defaultCurrencyCode());
            ed.putBoolean("CONF", true);
            ed.putBoolean(defaultCurrencyCode(), true);
            ed.putBoolean("USD", true);
            ed.putBoolean("EUR", true);
            ed.putBoolean("JPY", true);
            ed.putBoolean("CNY", true);
            ed.putBoolean("GBP", true);
            ed.putBoolean("HKD", true);
            ed.putBoolean("AUD", true);
            ed.putBoolean("CAD", true);
            ed.putBoolean("AED", true);
            ed.putBoolean("INR", true);
            ed.putBoolean("CONF_DIRECTION", true);
            ed.commit();
            // addToOrder reads CONF_ORDER back from prefs on each call, so the defaults are
            // committed first and the calls are made one after another, each seeing the last one's
            // result.
            addToOrder(defaultCurrencyCode());
            addToOrder("USD");
            addToOrder("EUR");
            addToOrder("JPY");
            addToOrder("CNY");
            addToOrder("GBP");
            addToOrder("HKD");
            addToOrder("AUD");
            addToOrder("CAD");
            addToOrder("AED");
            addToOrder("INR");
        }

        {
            // rebuild the order from the enabled currencies, skipping config and alarm keys
            if (prefs.getString("CONF_ORDER", "").equals("")) {
                // Rebuilds the list when CONF_ORDER is empty: any key of four or more characters
                // starting with CONF or ARLM is skipped, and every other key whose value equals
                // Boolean true is appended. Values of other types, such as strings or ints,
                // compare unequal to true and are skipped. Slots follow the map's iteration order.
                Map<String, ?> keys = prefs.getAll();
                for (Map.Entry<String, ?> entry : keys.entrySet()) {
                    if (entry.getKey().length() > 3 && entry.getKey().substring(0, 4).equals("CONF"))
                        ;
                    else if (entry.getKey().length() > 3 && entry.getKey().substring(0, 4).equals("ARLM"))
                        ;
                    else {
                        if (entry.getValue().equals(true))
                            addToOrder(entry.getKey());
                    }
                }
            }

        }

        // A Korean locale defaults the base to KRW and any other to USD; an empty stored CONF_BASE
        // is also replaced by that default, so baseSign is never empty after this.
        if (state.locale.equals("ko_KR")) {
            state.baseSign = prefs.getString("CONF_BASE", "KRW");
            if (state.baseSign.equals(""))
                state.baseSign = "KRW";
        } else {
            state.baseSign = prefs.getString("CONF_BASE", "USD");
            if (state.baseSign.equals(""))
                state.baseSign = "USD";
        }

        if (state.baseSign.equals("KRW")) {
            if (menu != null) {
                MenuItem item = menu.getItem(R.id.menu_change);
                item.setVisible(false);
            }
        }

        // A missing key defaults to true, the bare-code title style.
        state.useSign = prefs.getBoolean("CONF_DIRECTION", true);
        // The adapter starts over whatever state.rates holds; onResume's refreshView rebuilds that
        // list from allItems and notifies the adapter.
        adapter = new CurrencyAdapter(this, state.rates);
        listView.setAdapter(adapter);
        adapter.setClickListener(new ItemClickListener(this));
        adapter.setLongClickListener(new ItemLongClickListener(this));
        // CONF_NEW is written once with the installed version code, only while it still reads 0.
        if (!paid)
            if (prefs.getInt("CONF_NEW", 0) == 0) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putInt("CONF_NEW", state.versionCode);
                ed.commit();
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CurrencyState state = AppHolder.getInstance().getState();
        // Loading starts only when not paid, state.loaded is false and the last fetch is missing,
        // more than ten minutes old in the Japan time zone, or overridden by forceRefresh.
        // Example: a fetch marked eleven minutes ago is before tenMinutesAgo, so startLoading
        // runs.
        GregorianCalendar tenMinutesAgo = new GregorianCalendar(TimeZone.getTimeZone("Japan"));
        tenMinutesAgo.add(GregorianCalendar.MINUTE, -10);
        if (!paid)
            if (!state.loaded)
                if (state.lastFetch == null || state.lastFetch.before(tenMinutesAgo) || state.forceRefresh)
                    startLoading();
        if (!paid) {
            // A null or empty user id is passed on as an empty string, so the helper never
            // receives null from this line.
            adHelper.userId = (state.userId != null && !state.userId.equals("")) ? state.userId : "";
            adHelper.region = state.region;
            adHelper.locale = state.locale;
            adHelper.refreshAd("l");
        }
        // At most one toast appears per resume: the update message takes priority when a positive
        // latestVersion exceeds this build's versionCode, otherwise the offline message if
        // state.offline is set.
        if (state.latestVersion > 0 && state.versionCode < state.latestVersion)
            showUpdateMessage();
        else if (state.offline)
            showOfflineMessage();
        // Running on every resume means changes made in the preferences screen or by the Loading
        // activity show up when this screen returns.
        refreshView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with refreshAd in onResume so the ad is paused while the activity is not in front.
        adHelper.pauseAds();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        getMenuInflater().inflate(R.menu.menu, optionsMenu);
        // Keeping the menu lets refreshView find the direction item later; until this runs, menu
        // is null.
        menu = optionsMenu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CurrencyState state = AppHolder.getInstance().getState();
        Intent intent;
        SharedPreferences.Editor ed;
        switch (item.getItemId()) {
        case R.id.menu_change:
            // Flips the title style, saves it under CONF_DIRECTION and refreshes, so the title
            // switches between, for example, "USD" and "1 USD".
            if (state.useSign)
                state.useSign = false;
            else
                state.useSign = true;
            ed = prefs.edit();
            ed.putBoolean("CONF_DIRECTION", state.useSign);
            ed.commit();
            refreshView();
            break;
        case R.id.menu_plus:
            // The preferences screen is where codes are enabled; on return, onResume's refreshView
            // rebuilds the rows from the new enabled keys.
            intent = new Intent(this, ActivityPreference.class);
            startActivity(intent);
            break;
        // Starts a load right away, whatever the time since the last fetch.
        case R.id.menu_refresh:
            startLoading();
            break;
        case R.id.menu_help:
            intent = new Intent(this, ViewHelp.class);
            startActivity(intent);
            break;
        default:
            break;
        }
        // Returns true for every item, unknown ones included, so no selection is passed on to the
        // superclass.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad helper's resources after the activity is destroyed, the last step of the
        // lifecycle that onCreate started.
        adHelper.destroyAds();
    }
}
