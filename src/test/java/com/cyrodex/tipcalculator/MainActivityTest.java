/*
 * Robolectric tests that start MainActivity with the package's launcher intent and then drive it
 * only through its views and options menu, comparing the text shown with expected strings. The
 * helpers type into the three input fields, click the calculate, reset and plus/minus views, and
 * read text back. Menu tests read the intents the activity starts from its Robolectric shadow. A
 * fresh activity is built before every test, and the interstitial test depends on the stubbed
 * InterstitialAd, whose close callback runs only when the test idles the main looper.
 */
package com.cyrodex.tipcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Rebuilt before each test; the counter test reads its userClickedCalcTimes field directly, so
     * that field must stay visible from this package.
     */
    private MainActivity activity;

    @Before
    public void startFromLauncher() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the starting calculation
        // has already run when a test begins.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * EditText is a TextView, so this one cast reads both the input fields and the result labels.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void assertFields(String bill, String tip, String persons) {
        assertEquals(bill, text(R.id.etBillTotal));
        assertEquals(tip, text(R.id.etTipAmount));
        assertEquals(persons, text(R.id.etPerson));
    }

    private void assertOutputs(String tip, String total, String perPerson) {
        assertEquals(tip, text(R.id.tvTipTotal));
        assertEquals(total, text(R.id.tvTotalWithTip));
        assertEquals(perPerson, text(R.id.tvPersonPay));
    }

    private void calculate(String bill, String tip, String persons) {
        type(R.id.etBillTotal, bill);
        type(R.id.etTipAmount, tip);
        type(R.id.etPerson, persons);
        click(R.id.btCalculate);
    }

    /**
     * Types the start value first, so each step is checked from a known value whatever earlier
     * steps left.
     */
    private void assertStep(int field, String from, int image, String to) {
        type(field, from);
        click(image);
        assertEquals(to, text(field));
    }

    private Intent chooserFromMenu(int itemId, String title) {
        shadowOf(activity).clickMenuItem(itemId);
        // getNextStartedActivity removes the intent from the shadow's list, so the next call
        // returns the activity started after it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send;
    }

    private void assertViewOpened(int itemId, String url) {
        shadowOf(activity).clickMenuItem(itemId);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void startShowsEveryViewAndTheFirstCalculation() {
        int[] ids = {R.id.adsViewTop, R.id.adsView, R.id.etBillTotal, R.id.etTipAmount,
                R.id.etPerson, R.id.tvTipTotal, R.id.tvTotalWithTip, R.id.tvPersonPay,
                R.id.ivSubtractBillTotal, R.id.ivAddBillTotal, R.id.ivSubtractTipPercent,
                R.id.ivAddTipPercent, R.id.ivSubtractPerson, R.id.ivAddPerson,
                R.id.btCalculate, R.id.btReset};
        for (int id : ids) {
            assertNotNull(activity.findViewById(id));
        }
        // Defaults 1, 15 and 1 give a tip of 1 × 15 / 100 = 0.15, a total of 1.15, and 1.15 per
        // person.
        assertFields("1", "15", "1");
        assertOutputs("$ 0.15", "$ 1.15", "$ 1.15");
    }

    @Test
    public void calculateShowsTipTotalAndPerPersonPay() {
        calculate("42", "15", "2");
        // 42 × 15 % = 6.30 tip, 42 + 6.30 = 48.30 total, 48.30 / 2 = 24.15 each.
        assertOutputs("$ 6.30", "$ 48.30", "$ 24.15");
    }

    @Test
    public void emptyOrZeroFieldShowsToastAndKeepsOutputs() {
        calculate("", "15", "2");
        assertEquals("Values cannot be Empty!", ShadowToast.getTextOfLatestToast());
        // Outputs still show the start values, so a rejected input leaves the last results alone.
        assertOutputs("$ 0.15", "$ 1.15", "$ 1.15");

        calculate("42", "15", "0");
        assertEquals("Value cannot be 0!", ShadowToast.getTextOfLatestToast());
        assertOutputs("$ 0.15", "$ 1.15", "$ 1.15");

        // A lone decimal point is expected to count as empty, not as zero.
        calculate(".", "15", "2");
        assertEquals("Values cannot be Empty!", ShadowToast.getTextOfLatestToast());
        assertOutputs("$ 0.15", "$ 1.15", "$ 1.15");
    }

    @Test
    public void resetRestoresDefaults() {
        calculate("42", "20", "3");
        click(R.id.btReset);
        assertFields("1", "15", "1");
        assertOutputs("$ 0.15", "$ 1.15", "$ 1.15");
    }

    @Test
    public void plusAndMinusImagesStepEachField() {
        // The bill is stepped as a decimal and written back with a trailing .0, while person and
        // tip stay whole numbers.
        assertStep(R.id.etBillTotal, "42", R.id.ivAddBillTotal, "43.0");
        assertStep(R.id.etBillTotal, "42", R.id.ivSubtractBillTotal, "41.0");
        assertStep(R.id.etPerson, "2", R.id.ivAddPerson, "3");
        assertStep(R.id.etPerson, "2", R.id.ivSubtractPerson, "1");
        assertStep(R.id.etTipAmount, "15", R.id.ivAddTipPercent, "16");
        assertStep(R.id.etTipAmount, "15", R.id.ivSubtractTipPercent, "14");
        // Text that is no number here is left as it is.
        assertStep(R.id.etBillTotal, "", R.id.ivSubtractBillTotal, "");
        assertStep(R.id.etPerson, "", R.id.ivAddPerson, "");
        // A decimal tip counts as no number, so tip steps accept whole numbers only.
        assertStep(R.id.etTipAmount, "15.5", R.id.ivAddTipPercent, "15.5");
    }

    @Test
    public void minusImagesStopAtTheLowestValue() {
        type(R.id.etBillTotal, "1");
        type(R.id.etTipAmount, "1");
        type(R.id.etPerson, "1");
        click(R.id.ivSubtractBillTotal);
        click(R.id.ivSubtractTipPercent);
        click(R.id.ivSubtractPerson);
        // The bill stays "1" and not "1.0", so at the lowest value the field is not rewritten at
        // all.
        assertFields("1", "1", "1");
    }

    @Test
    public void shareTipInfoSendsLastInputsAndResults() {
        calculate("42", "15", "2");
        // Bill and tip are expected as decimals ("42.0", "15.0"), while money results keep two
        // places.
        String shared = chooserFromMenu(R.id.share_tip_info, "Share Tip info")
                .getStringExtra(Intent.EXTRA_TEXT);
        // Passing the text as the message prints the whole shared text when a check fails.
        assertTrue(shared, shared.contains("Person(s) : 2\n"));
        assertTrue(shared, shared.contains("Tip: 15.0% "));
        assertTrue(shared, shared.contains("Bill Total: $42.0 "));
        assertTrue(shared, shared.contains("Total With Tip: $48.30\n"));
        assertTrue(shared, shared.contains("Tip Amount: $6.30 "));
        assertTrue(shared, shared.endsWith("Person(s): $24.15"));
    }

    @Test
    public void shareAppLinkSendsStoreLink() {
        Intent send = chooserFromMenu(R.id.share_app_link, "Share App");
        assertEquals("https://play.google.com/store/apps/details?id=com.cyrodex.tipcalculator",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuOpensRateCommunityAndBlogPages() {
        assertViewOpened(R.id.rate_app_link,
                "https://play.google.com/store/apps/details?id=com.cyrodex.tipcalculator");
        // Community and blog items are expected to open the same page.
        assertViewOpened(R.id.community_link, "https://studio.example/main/");
        assertViewOpened(R.id.blog_link, "https://studio.example/main/");
    }

    @Test
    public void thirdCalculateShowsInterstitialAndItsCloseResetsCounter() {
        // The calculation run at start is not counted: two clicks give exactly 2.
        click(R.id.btCalculate);
        click(R.id.btCalculate);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.userClickedCalcTimes);

        click(R.id.btCalculate);
        // Still 3 right after the click, because the stub posts onAdClosed instead of calling it.
        assertEquals(3, activity.userClickedCalcTimes);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the posted close, whose handler puts the counter back to 0.
        assertEquals(0, activity.userClickedCalcTimes);
    }
}
