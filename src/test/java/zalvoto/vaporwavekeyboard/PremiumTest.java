package zalvoto.vaporwavekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.PlayStoreStandIn;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers the raw sounds so that the shadow MediaPlayer can play them.
        Start.registerSounds(app);
        Start.enableKeyboard(app, true);
        prefs = app.getSharedPreferences(MainActivity.MY_PREFS_NAME, 0);
    }

    boolean paid() {
        // Paid means exactly "COMPRADO"; a missing value reads as "", which is unpaid.
        return "COMPRADO".equals(prefs.getString(MainActivity.MY_PREFS_PAGO, ""));
    }

    static int premiumButtons(MainActivity activity, int field) {
        VaporIME ime = Start.bringUp((EditText) activity.findViewById(field));
        // Both premium buttons must always share one visibility, so returning menu4's speaks for
        // both.
        assertEquals(ime.menu4.getVisibility(), ime.menu5.getVisibility());
        return ime.menu4.getVisibility();
    }

    /** The Play Store's answer to the purchase screen. */
    static Intent purchaseData(String product) {
        // Only productId is set in the JSON; that is the field this test varies.
        return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + product + "\"}");
    }

    @Test
    public void unpaidByDefaultShowsTheNotPaidScreenAndHidesPremiumButtons() {
        Start.servePlayStore(app);
        // Starts from a premium theme, so the test can check that the unpaid launch resets it.
        prefs.edit().putString(MainActivity.MY_PREFS_VAR, "Theme4").commit();
        ActivityController<MainActivity> launch = Start.launch();
        launch.windowFocusChanged(true);
        MainActivityTest.assertScreen(launch.get(), R.id.layoutNaoPago);
        assertEquals("Theme1", prefs.getString(MainActivity.MY_PREFS_VAR, ""));
        assertFalse(paid());
        // The unpaid screen uses the free test field.
        assertEquals(View.GONE, premiumButtons(launch.get(), R.id.campotestefree));
    }

    @Test
    public void buyingStartsThePlayStorePurchaseAndOnlyItsPremiumAnswerPays() {
        Start.servePlayStore(app);
        ActivityController<MainActivity> launch = Start.launch();
        MainActivity activity = launch.get();
        ArrayList<View> buy = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(buy, "GO PREMIUM", View.FIND_VIEWS_WITH_TEXT);
        buy.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The buy intent from getBuyIntent's PendingIntent must be started with request code 1001.
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        Intent purchase = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayStoreStandIn.ACTION_PURCHASE, purchase.getAction());
        assertEquals("vaporpremium", purchase.getStringExtra("sku"));

        // A wrong product with OK and the right product canceled must both leave the account
        // unpaid.
        activity.onActivityResult(1001, Activity.RESULT_OK, purchaseData("otherproduct"));
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, purchaseData("vaporpremium"));
        assertFalse(paid());
        activity.onActivityResult(1001, Activity.RESULT_OK, purchaseData("vaporpremium"));
        assertTrue(paid());

        launch.windowFocusChanged(true);
        MainActivityTest.assertScreen(activity, R.id.layoutKeyboard);
        assertEquals(View.VISIBLE, premiumButtons(activity, R.id.campoteste));
        // Once paid, a premium theme can be chosen and is kept after focus returns.
        activity.findViewById(R.id.themelayout5).performClick();
        launch.windowFocusChanged(true);
        assertEquals("Theme5", prefs.getString(MainActivity.MY_PREFS_VAR, ""));
    }

    @Test
    public void launchRestoresAnOwnedPurchaseAndToastsWithoutAPlayStore() throws Exception {
        // No store is bound in this launch, so the billing bind fails and the toast appears.
        Start.launch();
        assertEquals("Cant connect to Google Play Store", ShadowToast.getTextOfLatestToast());
        assertFalse(paid());

        // Owned before launch, so the purchase query at launch finds vaporpremium and marks the
        // account paid.
        Start.servePlayStore(app).own("vaporpremium");
        ActivityController<MainActivity> launch = Start.launch();
        assertTrue(paid());
        launch.windowFocusChanged(true);
        MainActivityTest.assertScreen(launch.get(), R.id.layoutKeyboard);
    }
}
