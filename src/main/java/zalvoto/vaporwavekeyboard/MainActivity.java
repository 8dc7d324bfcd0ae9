/*
 * Drives the keyboard app's setup screen. Each time the window gains or loses focus, it checks the
 * enabled and default input methods and the stored purchase flag, shows one of four panels
 * (install, choose, unpaid, keyboard manager), and records in preferences which panel it chose.
 * One SharedPreferences file, written through an editor created in onCreate, holds every setting
 * the screen edits: theme, layout, size, sound, vibration, purchase and rating counters. In-app
 * billing uses two bind-then-callback chains, one to query purchases and one to buy; the buy
 * result returns through onActivityResult with request code 1001. Layout button handlers open
 * dialogs, toggle settings and play short sounds through a single MediaPlayer that is replaced for
 * each sound.
 */
package zalvoto.vaporwavekeyboard;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Name of the preferences file that every read and write in this activity uses; the MY_PREFS_
     * keys below index values inside it.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Stores the theme as "Theme1" to "Theme7"; verificarStatusTeclado parses the digit at index 5
     * of this text.
     */
    public static final String MY_PREFS_VAR = "MyPrefsVar";
    /**
     * Stores the key size as the text of a double between 0.5 and 1.5, defaulting to "1.0" when
     * unset.
     */
    public static final String MY_PREFS_SIZE = "MyPrefsSize";
    /**
     * Stores one of "QWERTY", "AZERTY", "QWERTZ", "COLEMAK" or "DVORAK"; changeLayoutDialog treats
     * a missing value as "QWERTY".
     */
    public static final String MY_PREFS_LAYOUT = "MyPrefsLayout";
    /**
     * Stores which panel was last entered: "ECRA1" install, "ECRA2" after the input method picker
     * was opened, "ECRA3" unpaid, "ECRA4" keyboard manager. auxAlteraFontVapor and
     * auxAlteraNaoPago compare it to decide whether to replay their intro animations.
     */
    public static final String MY_PREFS_ECRA = "MyPrefsEcra";
    /**
     * Holds "COMPRADO" once a purchase of SKU_IN_USE has been seen; any other value, including the
     * default "NaoPago", counts as unpaid.
     */
    public static final String MY_PREFS_PAGO = "MyPrefsPago";
    /**
     * Sound is stored as "True" or "False" and vibration as "true" or "false"; every comparison
     * ignores case, so the differing capitals do not matter.
     */
    public static final String MY_PREFS_SOUND = "MyPrefsSound";
    public static final String MY_PREFS_VIBRATE = "MyPrefsVibrate";
    /**
     * Boolean set by either button of the rating dialog; once true, rateMyApp returns without
     * showing anything.
     */
    public static final String MY_PREFS_RATE = "MyPrefsRate";
    /**
     * Launch counter incremented in each onCreate and compared with 2 in rateMyApp.
     */
    public static final String MY_PREFS_NUMBER_OF_USES = "MyPrefsRateCount";



    TextView select;
    TextView vaporkb;
    TextView vaporkb2;
    TextView vaporkb2title;
    TextView vaporkbtitle;
    TextView enabled;
    TextView seekBarPitchProgress;
    /**
     * Both stay null until onCreate assigns them, so any method that reads or writes settings must
     * run after onCreate.
     */
    SharedPreferences.Editor editor = null;
    SharedPreferences prefs = null;
    RadioGroup radioLayout;
    RadioGroup radioLayout2;
    SeekBar seekBar;
    /**
     * Number of finished flash animations in the doYoyo chain; auxAlteraFontVapor resets it to 0
     * before starting the chain.
     */
    int count;
    /**
     * The size slider maps progress 0 to 10 onto min to max in steps of step; value holds the size
     * picked in the open size dialog until OK saves it.
     */
    double step = 0.1;
    double max = 1.5;
    double min = 0.5;
    double value = 1;


    RelativeLayout themelayout1;
    RelativeLayout themelayout2;
    RelativeLayout themelayout3;
    RelativeLayout themelayout4;
    RelativeLayout themelayout5;
    RelativeLayout themelayout6;
    RelativeLayout themelayout7;
    /**
     * Starts true, and clickNotepad flips it on each tap; the keyboard panel shows the test field
     * and hides the sound and vibrate icons while it is true.
     */
    boolean notepadOpen = true;
    /**
     * True while one of the two default-keyboard panels is shown; onWindowFocusChanged stops the
     * music on focus loss only when this is false.
     */
    boolean tecladoEstaEscolhido = false;
    /**
     * soundSettingAux can set this to false from preferences but never to true, so it keeps the
     * field's initial value unless the stored setting is off or soundSetting toggles it.
     */
    boolean soundOn = true;
    /**
     * Set to true by verificarStatusTeclado when the stored flag is "COMPRADO"; no code in this
     * activity sets it back to false.
     */
    boolean pago = false;
    boolean vibrate = true;

    String applicationName;
    /**
     * The one player shared by every sound; playSound releases it and replaces it with a new
     * instance each time.
     */
    MediaPlayer sound_machine;

    /**
     * Each field is non-null only between its connection's onServiceConnected and
     * onServiceDisconnected; the purchase check and the buy flow bind separately, so either can be
     * active without the other.
     */
    IInAppBillingService mServiceCheck;
    IInAppBillingService mServiceBuy;
    /**
     * Product id compared, ignoring case, with both the owned-items list and the productId of a
     * completed purchase.
     */
    String SKU_IN_USE = "vaporpremium";

    /**
     * Starts the purchase check; the answer arrives asynchronously when
     * mServiceConnCheck.onServiceConnected calls consultarItemsConnected. A live binding is
     * unbound before the new bind so the same connection object is not bound twice, and any
     * exception from binding is only printed.
     */
    public void consultarItems(){
        if (mServiceCheck != null) {
            unbindService(mServiceConnCheck);
        }

        try {


            // The explicit package on the intent limits the bind to the Play Store app; Android
            // 5.0 and later reject binding a service through an implicit intent.
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mServiceConnCheck, Context.BIND_AUTO_CREATE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the bound billing service, at API version 3, for owned in-app items and returns true
     * after storing "COMPRADO" when SKU_IN_USE is among them. A non-zero response code, a
     * RemoteException or no match returns false. With no connection it shows a toast and returns
     * false. The caller in mServiceConnCheck ignores the return value, so the rest of the screen
     * relies on the stored flag.
     */
    public boolean consultarItemsConnected(){
        if(mServiceCheck != null) {
            try {
                ArrayList skuList = new ArrayList();
                skuList.add(SKU_IN_USE);
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                // A null continuation token requests the first page of owned items.
                Bundle skuDetails1 = mServiceCheck.getPurchases(3, getPackageName(), "inapp", null);

                int response = skuDetails1.getInt("RESPONSE_CODE");
                // A response code of 0 means the billing call succeeded; any other code skips the
                // scan and returns false.
                if (response == 0) {
                    ArrayList<String> responseList
                            = skuDetails1.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                    for (int i = 0; i < responseList.size(); ++i) {
                        if(responseList.get(i).equalsIgnoreCase(SKU_IN_USE)){
                            // commit writes synchronously, so the flag is on disk before true is
                            // returned.
                            editor.putString(MY_PREFS_PAGO, "COMPRADO");
                            editor.commit();
                            return true;
                        }
                    }

                }
            }catch (RemoteException r){
                r.printStackTrace();
            } return false;
        } else {
            Toast.makeText(this, "Cant connect to Google Play Store", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Button handler for buying premium, using the same unbind-then-bind pattern as
     * consultarItems; the purchase flow continues in tornarProConnected after the connection
     * completes. The analytics event is logged as soon as the bind is requested, so it records the
     * tap whether or not a purchase follows. An exception from binding shows a toast.
     */
    public void tornarPro(View v) {
        if (mServiceBuy != null) {
            unbindService(mServiceConnBuy);
        }

        try {


            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mServiceConnBuy, Context.BIND_AUTO_CREATE);

            Answers.getInstance().logCustom(new CustomEvent("Carregou no Buy"));

        }catch (Exception e){
            Toast.makeText(this, "Cant connect to Google Play Store", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests a buy intent for SKU_IN_USE and launches its IntentSender with request code 1001,
     * which onActivityResult matches. If the service is gone, the bundle is null or it holds no
     * BUY_INTENT, no purchase screen appears and no message is shown. Remote and send failures are
     * only printed.
     */
    public void tornarProConnected() {
        try {
            if(mServiceBuy != null) {
                Bundle buyIntentBundle = mServiceBuy.getBuyIntent(3, getPackageName(), SKU_IN_USE, "inapp", "SXSDSDASXA");
                if(buyIntentBundle != null) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    if(pendingIntent != null) {
                        // The three zero values are the fill-in flag mask, the flag values and the
                        // extra flags for starting the IntentSender.
                        startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                                Integer.valueOf(0));
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binding callbacks for the purchase check: a completed connection runs the query immediately,
     * and a disconnect clears mServiceCheck, which consultarItems, consultarItemsConnected and
     * onDestroy all test.
     */
    ServiceConnection mServiceConnCheck = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServiceCheck = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mServiceCheck = IInAppBillingService.Stub.asInterface(service);
            consultarItemsConnected();
        }
    };

    /**
     * Binding callbacks for the buy flow: a completed connection launches the purchase screen at
     * once, and a disconnect clears mServiceBuy so later unbind checks skip it.
     */
    ServiceConnection mServiceConnBuy = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServiceBuy = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mServiceBuy = IInAppBillingService.Stub.asInterface(service);
            tornarProConnected();

        }
    };

    /**
     * Handles only request 1001, the buy flow; results from the settings screens opened with
     * request code 0 are ignored. On RESULT_OK, the productId field of the purchase JSON is
     * checked against SKU_IN_USE before the flag is stored and a purchase analytics event with
     * fixed price, currency and item fields is logged. Malformed JSON is printed and leaves the
     * flag unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode == 1001) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (responseCode == RESULT_OK) {

                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    if(sku.equalsIgnoreCase(SKU_IN_USE)) {

                        editor.putString(MY_PREFS_PAGO, "COMPRADO");
                        editor.commit();

                        Answers.getInstance().logPurchase(new PurchaseEvent()
                                .putItemPrice(BigDecimal.valueOf(1))
                                .putCurrency(Currency.getInstance("USD"))
                                .putItemName("Premium")
                                .putItemType("In App")
                                .putItemId("sku-1000")
                                .putSuccess(true));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Setup order matters: analytics before any event is logged, the content view before any
     * findViewById, and prefs and editor before the billing check, verificarStatusTeclado and the
     * counter update, all of which use them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Initialises Answers and Crashlytics; the custom and purchase events in tornarPro and
        // onActivityResult go through Answers.
        Fabric.with(this, new Answers());
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);
        // An empty player is created so the non-null check in playSound passes for the first
        // sound.
        sound_machine = new MediaPlayer();
        editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // The seven theme containers are stored once here because paintBorderIcon recolours these
        // fields on every call.
        themelayout1 = (RelativeLayout) findViewById(R.id.themelayout1);
        themelayout2 = (RelativeLayout) findViewById(R.id.themelayout2);
        themelayout3 = (RelativeLayout) findViewById(R.id.themelayout3);
        themelayout4 = (RelativeLayout) findViewById(R.id.themelayout4);
        themelayout5 = (RelativeLayout) findViewById(R.id.themelayout5);
        themelayout6 = (RelativeLayout) findViewById(R.id.themelayout6);
        themelayout7 = (RelativeLayout) findViewById(R.id.themelayout7);


        // The billing query runs on each launch until the flag is stored, then is skipped for
        // good.
        if(!prefs.getString(MY_PREFS_PAGO, "NaoPago").equalsIgnoreCase("COMPRADO")) {
            consultarItems();
        }


        // The panel is chosen here for the first time and again on every window focus change.
        verificarStatusTeclado();
        // The counter is committed before rateMyApp reads it back through a new prefs handle. For
        // example, on the third launch the stored 2 becomes 3, which passes the check in
        // rateMyApp.
        Integer rateCount = prefs.getInt(MY_PREFS_NUMBER_OF_USES, 0);
        editor.putInt(MY_PREFS_NUMBER_OF_USES, rateCount+1);
        editor.commit();
        rateMyApp();

    }

    /**
     * Shows a rating dialog that cannot be cancelled, once the launch counter exceeds 2 and no
     * rating choice is recorded. The counter starts at 0 and is incremented before this call, so
     * the first two launches read 1 and 2 and return early, and the third reads 3 and shows the
     * dialog. Both buttons store MY_PREFS_RATE as true, so either answer stops the dialog from
     * appearing again.
     */
    public void rateMyApp(){
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        Boolean rated = prefs.getBoolean(MY_PREFS_RATE, false);
        Integer rateCount = prefs.getInt(MY_PREFS_NUMBER_OF_USES, 0);

        if(rated || rateCount<=2 ){
            return;
        }


        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Because it cannot be cancelled, back or an outside tap does not close it; it closes only
        // through its two buttons, and each button writes the rated flag.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.ratedialog);

        // set the text of the custom dialog
        TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
        text.setText(R.string.rate_custom);


        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        // if button is clicked, close the custom dialog and open the store page
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putBoolean(MY_PREFS_RATE, true);
                editor.commit();
                final String appPackageName = getPackageName();
                try {
                    // The market: scheme opens the store app; if no activity handles it, the catch
                    // opens the same page through the https address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        // if button is clicked, close the custom dialog
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putBoolean(MY_PREFS_RATE, true);
                editor.commit();
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Chooses the panel from three facts: whether this app's input method is enabled, whether this
     * app is the system default keyboard, and whether the purchase flag is set. The order is
     * default and paid gives the keyboard manager, default and unpaid gives the unpaid panel,
     * enabled but not default gives the choose panel, and anything else gives the install panel.
     * Each branch sets visibility for every panel, sets the background, plays or stops sound and,
     * except for the choose panel, records the panel in MY_PREFS_ECRA. It runs from onCreate and
     * on every focus change, so it must tolerate repeated calls.
     */
    public void verificarStatusTeclado(){
        boolean vaporKeyboardEnabled = false;
        // When no enabled method's id equals the system default, this initial value is passed on
        // unchanged to traduzPackage as a package name.
        String defaultInputId = "XTK:SPN";
        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        RelativeLayout ecrainstall = (RelativeLayout)findViewById(R.id.layoutInstall);
        RelativeLayout ecrachoose = (RelativeLayout)findViewById(R.id.layoutChoose);
        RelativeLayout ecrakeyboard = (RelativeLayout)findViewById(R.id.layoutKeyboard);
        RelativeLayout ecranaopago = (RelativeLayout)findViewById(R.id.layoutNaoPago);
        TextView setupCancel = (TextView)findViewById(R.id.setupCancel);
        pl.droidsonroids.gif.GifImageView backgroundgif = (pl.droidsonroids.gif.GifImageView) findViewById(R.id.background_gif);
        final EditText campoteste = (EditText)findViewById(R.id.campoteste);
        final EditText campoTesteFree = (EditText)findViewById(R.id.campotestefree);
        // The stored sound and vibration settings are loaded before the branch below, so soundOn
        // is current when playSound decides whether to play.
        soundSettingAux();
        vibrateSettingAux();


        // Unpaid users have Theme1 written back on every check, so a theme stored earlier does not
        // stay in effect without the purchase.
        if(prefs.getString(MY_PREFS_PAGO, "NaoPago").equalsIgnoreCase("COMPRADO")){
            pago = true;
        } else {
            editor.putString(MY_PREFS_VAR, "Theme1");
            editor.commit();
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> listInput = inputMethodManager.getEnabledInputMethodList();
        for (int i = 0; i < listInput.size(); i++) {
            String activeInput = listInput.get(i).toString();
            // Enabled detection depends on the text of InputMethodInfo.toString: the flag becomes
            // true only for an entry that starts with this exact prefix, meaning this package's
            // VaporIME component with a null settings field.
            if (activeInput.startsWith("InputMethodInfo{zalvoto.vaporwavekeyboard/.VaporIME, settings: null")){
                vaporKeyboardEnabled = true;
            }
            InputMethodInfo method = listInput.get(i);
            // The secure setting holds the id of the current default method; it returns the same
            // value on every pass of the loop, and the matching entry's package is kept.
            String selectedInputMethodId =
                    Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.DEFAULT_INPUT_METHOD);
            if(method.getId().equals(selectedInputMethodId)) {
                defaultInputId = method.getPackageName();
            }
        }
        // The default keyboard's package is turned into its app label; an exact match with
        // app_name is how this app recognises itself as the default.
        applicationName = traduzPackage(defaultInputId);
        boolean defaultKeyboard = applicationName.equals(getString(R.string.app_name));

        // The two default-keyboard branches come first, so an enabled state is checked only when
        // this app is not the default.
        if(defaultKeyboard && pago) {
            //KEYBOARD VIEW
            if(soundOn && sound_machine != null) {
                // Releases any intro sound when the manager panel is entered; the released player
                // stays in the field until playSound replaces it.
                sound_machine.release();
            }
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
            backgroundgif.setBackgroundResource(R.drawable.buildings2);
            ecrainstall.setVisibility(View.GONE);
            ecrachoose.setVisibility(View.GONE);
            ecrakeyboard.setVisibility(View.VISIBLE);
            ecranaopago.setVisibility(View.GONE);
            setupCancel.setVisibility(View.GONE);
            // notepadOpen keeps the test field's visibility consistent with the last clickNotepad
            // toggle when this method runs again.
            if(notepadOpen){
                campoteste.setVisibility(View.VISIBLE);
            }else {
                campoteste.setVisibility(View.GONE);

            }
            auxAlteraFontManager();

            tecladoEstaEscolhido = true;
            // Reads the theme number from the stored text, for example "Theme4" becomes "4"
            // through substring(5,6) and then 4. It reads a single digit, so it fits the seven
            // themes, and a stored value shorter than six characters would throw.
            int temaAtual = Integer.parseInt(prefs.getString(MY_PREFS_VAR, "Theme1").substring(5,6));
            paintBorderIcon(temaAtual);
            editor.putString(MY_PREFS_ECRA, "ECRA4");
            editor.commit();
        }else if(defaultKeyboard && !pago ){
            //NAO PAGO VIEW
            ecrainstall.setVisibility(View.GONE);
            setupCancel.setVisibility(View.GONE);
            ecrachoose.setVisibility(View.GONE);
            ecrakeyboard.setVisibility(View.GONE);
            ecranaopago.setVisibility(View.VISIBLE);
            // auxAlteraNaoPago reads MY_PREFS_ECRA before "ECRA3" is written below, so its
            // animation plays only on the first pass after arriving from another panel and is
            // skipped on repeat calls.
            auxAlteraNaoPago();
            campoTesteFree.setVisibility(View.VISIBLE);
            tecladoEstaEscolhido = true;
            editor.putString(MY_PREFS_ECRA, "ECRA3");
            editor.commit();

        }else if(vaporKeyboardEnabled) {
            //CHOOSE KEYBOARD VIEW
            playSound(R.raw.intro2, 0.1f);
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
            backgroundgif.setBackgroundResource(R.drawable.loop);
            ecrainstall.setVisibility(View.GONE);
            ecrachoose.setVisibility(View.VISIBLE);
            ecrakeyboard.setVisibility(View.GONE);
            ecranaopago.setVisibility(View.GONE);
            setupCancel.setVisibility(View.GONE);
            campoteste.setVisibility(View.GONE);
            auxAlteraFontVapor();

            tecladoEstaEscolhido = false;

        }else {
            //INSTALL KEYBOARD VIEW
            playSound(R.raw.old_pc, 0.8f);
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
            backgroundgif.setBackgroundResource(R.drawable.glitchybg);
            ecrainstall.setVisibility(View.VISIBLE);
            ecrachoose.setVisibility(View.GONE);
            ecrakeyboard.setVisibility(View.GONE);
            ecranaopago.setVisibility(View.GONE);
            setupCancel.setVisibility(View.VISIBLE);
            campoteste.setVisibility(View.GONE);
            // The install panel uses the DOS font and a typewriter animation, and is the only
            // panel that shows setupCancel.
            auxAlteraFontDos();

            tecladoEstaEscolhido = false;
            editor.putString(MY_PREFS_ECRA, "ECRA1");
            editor.commit();
        }
    }

    /**
     * Unbinds whichever billing connection is still live, tested through its service field, when
     * the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServiceCheck != null) {
            unbindService(mServiceConnCheck);
        }
        if (mServiceBuy != null) {
            unbindService(mServiceConnBuy);
        }
    }

    /**
     * The panel is re-chosen on every focus change, so returning from the system input method
     * settings or the input method picker, both of which take focus, updates the screen. When
     * focus is lost on the install or choose panel with sound on, the intro music is stopped and
     * the player released.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        verificarStatusTeclado();
        if(!hasFocus && !tecladoEstaEscolhido && soundOn){
            if(sound_machine != null) {
                sound_machine.stop();
                sound_machine.release();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Replaces the shared player with one for the raw resource som and starts it at the given
     * volume on both channels, where 0 is silent and 1 is full. Nothing happens when sound is off
     * or the field is null. MediaPlayer.create returns null on failure; that null then stays in
     * the field, so later calls make no sound.
     */
    public void playSound(int som, float volume){

        if (soundOn && sound_machine != null) {
            // release the old player before creating a new one
            sound_machine.release();
            sound_machine = MediaPlayer.create(this, som);

            if (sound_machine == null) {
                Log.i("WTF", "Cannot create media player");
            } else {
                sound_machine.start();

                sound_machine.setVolume(volume, volume);
            }
        }
    }

    /**
     * Applies the stored sound setting to the two sound icons and to soundOn. While the notepad is
     * open, both icons are hidden regardless of the setting, and clickNotepad shows the correct
     * one when the notepad closes.
     */
    public void soundSettingAux(){
        String soundSetting = prefs.getString(MY_PREFS_SOUND, "True");
        ImageView imagesound = (ImageView)findViewById(R.id.question_icon);
        ImageView imagesoundno = (ImageView)findViewById(R.id.question_icon_no);
        if(!soundSetting.equalsIgnoreCase("True")) {
            imagesound.setVisibility(View.INVISIBLE);
            imagesoundno.setVisibility(View.VISIBLE);
            soundOn = false;
        }
        if(notepadOpen){
            imagesound.setVisibility(View.GONE);
            imagesoundno.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles sound using the stored value rather than soundOn: stored "True" becomes "False" and
     * shows the muted icon, and any other stored value becomes "True" and shows the normal icon.
     */
    public void soundSetting(View v){
        String soundSetting = prefs.getString(MY_PREFS_SOUND, "True");
        ImageView imagesound = (ImageView)findViewById(R.id.question_icon);
        ImageView imagesoundno = (ImageView)findViewById(R.id.question_icon_no);
        if(soundSetting.equalsIgnoreCase("True")) {
            imagesound.setVisibility(View.INVISIBLE);
            imagesoundno.setVisibility(View.VISIBLE);
            soundOn = false;
            editor.putString(MY_PREFS_SOUND, "False");
            editor.commit();
        }else{
            imagesound.setVisibility(View.VISIBLE);
            imagesoundno.setVisibility(View.INVISIBLE);
            soundOn = true;
            editor.putString(MY_PREFS_SOUND, "True");
            editor.commit();
        }
    }

    /**
     * Same pattern as soundSettingAux for vibration, with the lowercase "true" default; it can
     * only turn vibrate off.
     */
    public void vibrateSettingAux(){

        String vibrateSetting = prefs.getString(MY_PREFS_VIBRATE, "true");
        ImageView vibrateimg = (ImageView)findViewById(R.id.vibrate_icon);
        ImageView vibrateimgno = (ImageView)findViewById(R.id.vibrate_icon_no);
        if(!vibrateSetting.equalsIgnoreCase("true")) {
            vibrateimg.setVisibility(View.INVISIBLE);
            vibrateimgno.setVisibility(View.VISIBLE);
            vibrate = false;
        }
        if(notepadOpen){
            vibrateimg.setVisibility(View.GONE);
            vibrateimgno.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles vibration from the stored value, storing lowercase "true" or "false" and swapping
     * the two vibrate icons to match.
     */
    public void vibrateSetting(View v){

        String vibrateSetting = prefs.getString(MY_PREFS_VIBRATE, "true");
        ImageView vibrateimg = (ImageView)findViewById(R.id.vibrate_icon);
        ImageView vibrateimgno = (ImageView)findViewById(R.id.vibrate_icon_no);
        if(vibrateSetting.equalsIgnoreCase("true")) {
            vibrateimg.setVisibility(View.INVISIBLE);
            vibrateimgno.setVisibility(View.VISIBLE);
            vibrate = false;
            editor.putString(MY_PREFS_VIBRATE, "false");
            editor.commit();
        }else{
            vibrateimg.setVisibility(View.VISIBLE);
            vibrateimgno.setVisibility(View.INVISIBLE);
            vibrate = true;
            editor.putString(MY_PREFS_VIBRATE, "true");
            editor.commit();
        }
    }

    /**
     * Opens the system input method settings after the start sound. Request code 0 is not handled
     * in onActivityResult; the panel refreshes through onWindowFocusChanged when the user comes
     * back.
     */
    public void installK(View v){
        playSound(R.raw.start, 1 );
        Intent intent = new Intent (Settings.ACTION_INPUT_METHOD_SETTINGS);
        startActivityForResult(intent,  0);
    }

    /**
     * Same as installK but plays the error sound before opening the input method settings.
     */
    public void playSoundError(View v){
        playSound(R.raw.erro, 1 );
        Intent intent = new Intent (Settings.ACTION_INPUT_METHOD_SETTINGS);
        startActivityForResult(intent,  0);
    }

    /**
     * "ECRA2" is written before the picker opens, so when focus returns and verificarStatusTeclado
     * reaches the choose panel again, auxAlteraFontVapor shows the labels without replaying the
     * intro. With sound on, the current track is stopped and playSound swaps in the start sound.
     */
    public void chooseK(View v){
        editor.putString(MY_PREFS_ECRA, "ECRA2");
        editor.commit();
        if(soundOn && sound_machine != null) {
            sound_machine.stop();
            playSound(R.raw.start, 1);
        }
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            // The picker is a system window; any exception from opening it shows a long toast
            // instead.
            inputMethodManager.showInputMethodPicker();
        } catch (Exception e){
           Toast.makeText(getApplicationContext(), "Error! Cannot open the keyboard menu", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches the keyboard panel between notepad mode (the test field and its frame) and menu
     * mode (the exit, sound and vibrate icons and their captions). The branch is chosen by the
     * test field's current visibility, while the caption colours and notepadOpen are toggled
     * separately by the flag, so the two stay in step only while they begin in agreement.
     */
    public void clickNotepad(View v){
        View viewedittext = findViewById(R.id.view_edittext);
        View viewedittextleft = findViewById(R.id.view_edittext_left);
        View viewedittextright = findViewById(R.id.view_edittext_right);
        View viewedittextbottom = findViewById(R.id.view_edittext_bottom);
        TextView textTitle = (TextView)findViewById(R.id.edittext_title);
        EditText campoteste = (EditText)findViewById(R.id.campoteste);
        ImageView exit = (ImageView)findViewById(R.id.exit_icon);
        ImageView imagesound = (ImageView)findViewById(R.id.question_icon);
        ImageView imagesoundno = (ImageView)findViewById(R.id.question_icon_no);
        ImageView vibrateimg = (ImageView)findViewById(R.id.vibrate_icon);
        ImageView vibrateimgno = (ImageView)findViewById(R.id.vibrate_icon_no);



        // When the notepad is being closed, each setting shows exactly one of its two icons,
        // following soundOn and vibrate.
        if(campoteste.getVisibility() == View.VISIBLE){
            viewedittext.setVisibility(View.GONE);
            viewedittextleft.setVisibility(View.GONE);
            viewedittextright.setVisibility(View.GONE);
            viewedittextbottom.setVisibility(View.GONE);
            textTitle.setVisibility(View.GONE);
            campoteste.setVisibility(View.GONE);
            exit.setVisibility(View.VISIBLE);
            if(soundOn){
                imagesound.setVisibility(View.VISIBLE);
                imagesoundno.setVisibility(View.INVISIBLE);
            } else {
                imagesound.setVisibility(View.INVISIBLE);
                imagesoundno.setVisibility(View.VISIBLE);
            }
            if(vibrate){
                vibrateimg.setVisibility(View.VISIBLE);
                vibrateimgno.setVisibility(View.INVISIBLE);
            }else {
                vibrateimg.setVisibility(View.INVISIBLE);
                vibrateimgno.setVisibility(View.VISIBLE);
            }
        }else {
            viewedittext.setVisibility(View.VISIBLE);
            viewedittextleft.setVisibility(View.VISIBLE);
            viewedittextright.setVisibility(View.VISIBLE);
            viewedittextbottom.setVisibility(View.VISIBLE);
            textTitle.setVisibility(View.VISIBLE);
            campoteste.setVisibility(View.VISIBLE);
            exit.setVisibility(View.GONE);
            vibrateimg.setVisibility(View.GONE);
            vibrateimgno.setVisibility(View.GONE);
            imagesound.setVisibility(View.GONE);
            imagesoundno.setVisibility(View.GONE);
        }

        // notepadOpen is flipped last; soundSettingAux, vibrateSettingAux and
        // verificarStatusTeclado read it on the next panel refresh.
        if(notepadOpen){
            TextView notepad = (TextView)findViewById(R.id.notepad_sub);
            // parseColor reads eight hex digits as alpha first, so "#000000AA" has alpha 00 and is
            // fully transparent, while "#820000aa" below is semi-transparent blue with alpha 0x82.
            notepad.setBackgroundColor(Color.parseColor("#000000AA"));
            TextView exit_sub = (TextView)findViewById(R.id.exit_sub);
            exit_sub.setVisibility(View.VISIBLE);
            TextView question_sub = (TextView)findViewById(R.id.question_sub);
            question_sub.setVisibility(View.VISIBLE);
            TextView vibrate_sub = (TextView)findViewById(R.id.vibrate_sub);
            vibrate_sub.setVisibility(View.VISIBLE);
            notepadOpen = false;
        }else{
            TextView notepad = (TextView)findViewById(R.id.notepad_sub);
            notepad.setBackgroundColor(Color.parseColor("#820000aa"));
            TextView exit_sub = (TextView)findViewById(R.id.exit_sub);
            exit_sub.setVisibility(View.GONE);
            TextView question_sub = (TextView)findViewById(R.id.question_sub);
            question_sub.setVisibility(View.GONE);
            TextView vibrate_sub = (TextView)findViewById(R.id.vibrate_sub);
            vibrate_sub.setVisibility(View.GONE);
            notepadOpen = true;
        }
    }

    /**
     * All seven changeTheme handlers follow one pattern: store "ThemeN" and commit it, reopen the
     * soft keyboard on the test field, play a sound (coin for themes 1 and 7, ok for the others)
     * and highlight the matching container.
     */
    public void changeTheme1(View v){
        editor.putString(MY_PREFS_VAR, "Theme1");
        editor.commit();
        changeThemeAux();
        playSound(R.raw.coin, 0.2f);
        paintBorderIcon(1);
    }

    public void changeTheme2(View v){
        editor.putString(MY_PREFS_VAR, "Theme2");
        editor.commit();
        changeThemeAux();
        playSound(R.raw.ok, 1f);
        paintBorderIcon(2);
    }

    public void changeTheme3(View v){
        editor.putString(MY_PREFS_VAR, "Theme3");
        editor.commit();
        changeThemeAux();
        playSound(R.raw.ok, 1f);
        paintBorderIcon(3);
    }

    public void changeTheme4(View v){
        editor.putString(MY_PREFS_VAR, "Theme4");
        editor.commit();
        changeThemeAux();
        playSound(R.raw.ok, 1f);
        paintBorderIcon(4);
    }

    public void changeTheme5(View v){
        editor.putString(MY_PREFS_VAR, "Theme5");
        editor.commit();
        changeThemeAux();
        playSound(R.raw.ok, 1f);
        paintBorderIcon(5);
    }

    public void changeTheme6(View v){
        editor.putString(MY_PREFS_VAR, "Theme6");
        editor.commit();
        changeThemeAux();
        playSound(R.raw.ok, 1f);
        paintBorderIcon(6);
    }

    public void changeTheme7(View v){
        editor.putString(MY_PREFS_VAR, "Theme7");
        editor.commit();
        changeThemeAux();
        playSound(R.raw.coin, 0.2f);
        paintBorderIcon(7);
    }

    public void exitApp(View v){
        this.finish();
    }

    /**
     * Focuses the test field and shows the soft keyboard on it. When the input method manager
     * reports it is active, toggleSoftInput runs first and showSoftInput follows, so the keyboard
     * is shown through a fresh request after the toggle.
     */
    public void changeThemeAux(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText campo = (EditText)findViewById(R.id.campoteste);
        campo.requestFocus();
        if (imm.isActive()) {
            imm.toggleSoftInput(0, 0);
            imm.showSoftInput(campo, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.showSoftInput(campo, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Highlights one theme container in semi-transparent blue and makes the other six transparent.
     * Theme 2 highlights themelayout3 and theme 3 highlights themelayout2; every other number maps
     * to its own container, and a value outside 1 to 7 leaves all colours unchanged.
     */
    public void paintBorderIcon(int tema){
        switch (tema) {
            case 1:
                themelayout1.setBackgroundColor(Color.parseColor("#820000aa"));
                themelayout2.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout3.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout4.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout5.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout6.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout7.setBackgroundColor(Color.parseColor("#008C8C8C"));
                break;
            case 2:
                themelayout1.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout2.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout3.setBackgroundColor(Color.parseColor("#820000aa"));
                themelayout4.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout5.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout6.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout7.setBackgroundColor(Color.parseColor("#008C8C8C"));
                break;
            case 3:
                themelayout1.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout2.setBackgroundColor(Color.parseColor("#820000aa"));
                themelayout3.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout4.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout5.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout6.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout7.setBackgroundColor(Color.parseColor("#008C8C8C"));
                break;
            case 4:
                themelayout1.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout2.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout3.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout4.setBackgroundColor(Color.parseColor("#820000aa"));
                themelayout5.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout6.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout7.setBackgroundColor(Color.parseColor("#008C8C8C"));
                break;
            case 5:
                themelayout1.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout2.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout3.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout4.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout5.setBackgroundColor(Color.parseColor("#820000aa"));
                themelayout6.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout7.setBackgroundColor(Color.parseColor("#008C8C8C"));
                break;
            case 6:
                themelayout1.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout2.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout3.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout4.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout5.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout6.setBackgroundColor(Color.parseColor("#820000aa"));
                themelayout7.setBackgroundColor(Color.parseColor("#008C8C8C"));
                break;
            case 7:
                themelayout1.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout2.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout3.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout4.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout5.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout6.setBackgroundColor(Color.parseColor("#008C8C8C"));
                themelayout7.setBackgroundColor(Color.parseColor("#820000aa"));
                break;
        }
    }

    /**
     * Styles the install panel's texts with the DOS font loaded from assets, then starts the
     * typewriter animation on setupTab2.
     */
    public void auxAlteraFontDos(){
        Typeface faceSP = Typeface.createFromAsset(getAssets(), "fonts/PerfectDOSWin.ttf");
        TextView setup_title = (TextView)findViewById(R.id.setupTitle);
        TextView setup_title2 = (TextView)findViewById(R.id.setupTitle2);
        TextView welcome = (TextView)findViewById(R.id.welcome);
        TextView welcome2 = (TextView)findViewById(R.id.welcome2);
        TextView welcome3 = (TextView)findViewById(R.id.welcome3);
        TextView welcome4 = (TextView)findViewById(R.id.welcome4);
        TextView option1 = (TextView)findViewById(R.id.option1);
        TextView option2 = (TextView)findViewById(R.id.option2);
        TextView setupCancel = (TextView)findViewById(R.id.setupCancel);
        setup_title.setTypeface(faceSP);
        setup_title2.setTypeface(faceSP);
        welcome.setTypeface(faceSP);
        welcome2.setTypeface(faceSP);
        welcome3.setTypeface(faceSP);
        welcome4.setTypeface(faceSP);
        option1.setTypeface(faceSP);
        option2.setTypeface(faceSP);
        setupCancel.setTypeface(faceSP);
        // Typewriter is a custom view; it receives a character delay of 1000 before animateText
        // starts revealing the string.
        Typewriter typewriterDOS = (Typewriter)findViewById(R.id.setupTab2);
        typewriterDOS.setCharacterDelay(1000);
        typewriterDOS.animateText("\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593\u2593");
    }

    /**
     * Prepares the choose panel. The three labels start invisible, and unless the stored panel is
     * "ECRA2", an intro plays: the dolphin flips in and the press text bounces down at once, the
     * two title texts zoom in from opposite sides after 1000 ms, and the select text appears after
     * 5000 ms and starts the 15-step flash chain. With "ECRA2" stored, the titles are shown at
     * once and select stays hidden.
     */
    public void auxAlteraFontVapor(){

        Typeface faceSP = Typeface.createFromAsset(getAssets(), "fonts/SFAlienEncounters.ttf");
        Typeface faceSPS = Typeface.createFromAsset(getAssets(), "fonts/SFAlienEncountersSolid.ttf");
        Typeface faceSPI = Typeface.createFromAsset(getAssets(), "fonts/SFAlienEncounters-Italic.ttf");
        TextView press = (TextView)findViewById(R.id.press);
        select = (TextView)findViewById(R.id.select);
        vaporkb = (TextView)findViewById(R.id.vaporkb);
        vaporkb2 = (TextView)findViewById(R.id.vaporkb2);
        press.setTypeface(faceSPI);
        select.setTypeface(faceSPS);
        vaporkb.setTypeface(faceSP);
        vaporkb2.setTypeface(faceSP);
        vaporkb.setVisibility(View.INVISIBLE);
        vaporkb2.setVisibility(View.INVISIBLE);
        select.setVisibility(View.INVISIBLE);
        // The default "ECRA" matches no panel value, so the intro plays on a fresh install.
        String ecrasetup = prefs.getString(MY_PREFS_ECRA, "ECRA");
        if(!ecrasetup.equalsIgnoreCase("ECRA2")) {

            YoYo.with(Techniques.FlipInX).duration(2000).playOn(findViewById(R.id.dolphin));
            YoYo.with(Techniques.BounceInDown).duration(1500).playOn(findViewById(R.id.press));


            // Both Handlers are created on the main thread, so their runnables run on the UI
            // thread where they change views; the delays are measured from this call.
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vaporkb.setVisibility(View.VISIBLE);
                    vaporkb2.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.ZoomInLeft).duration(1500).playOn(findViewById(R.id.vaporkb));
                    YoYo.with(Techniques.ZoomInRight).duration(1500).playOn(findViewById(R.id.vaporkb2));
                }
            }, 1000);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    select.setVisibility(View.VISIBLE);
                    count = 0;
                    doYoyo(Techniques.Flash, select);
                }
            }, 5000);
        } else {
            vaporkb.setVisibility(View.VISIBLE);
            vaporkb2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the unpaid panel's fonts and plays the take-off animation on the enabled text, unless
     * the stored panel is already "ECRA3". In that case the text stays invisible, so the animation
     * is seen only on the first entry into this panel.
     */
    public void auxAlteraNaoPago(){
        Typeface faceSP = Typeface.createFromAsset(getAssets(), "fonts/SFAlienEncounters.ttf");
        Typeface faceRE = Typeface.createFromAsset(getAssets(), "fonts/recharge.ttf");
        vaporkbtitle = (TextView)findViewById(R.id.vaporkbtitle);
        vaporkb2title = (TextView)findViewById(R.id.vaporkb2title);
        enabled = (TextView)findViewById(R.id.enabled);
        vaporkbtitle.setTypeface(faceSP);
        vaporkb2title.setTypeface(faceSP);
        enabled.setTypeface(faceRE);
        enabled.setVisibility(View.INVISIBLE);
        String ecrasetup = prefs.getString(MY_PREFS_ECRA, "ECRA");
        if(!ecrasetup.equalsIgnoreCase("ECRA3")) {
            enabled.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.TakingOff).duration(3500).playOn(findViewById(R.id.enabled));
        }


    }

    /**
     * Applies the DOS font to the manager panel's menu and caption texts. On displays at most 480
     * pixels tall, it sets the top margin of the top and left frame views to 16; layout parameter
     * margins are in pixels, so this does not scale with density.
     */
    public void auxAlteraFontManager(){
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/PerfectDOSWin.ttf");
        TextView title_frame = (TextView)findViewById(R.id.title);
        TextView file = (TextView)findViewById(R.id.file);
        TextView options = (TextView)findViewById(R.id.options);
        TextView window = (TextView)findViewById(R.id.window);
        TextView help = (TextView)findViewById(R.id.help);
        TextView images_title = (TextView)findViewById(R.id.images_title);
        TextView size_title = (TextView)findViewById(R.id.size_sub);
        TextView change_keyboard = (TextView)findViewById(R.id.keyboard_sub);
        TextView exit = (TextView)findViewById(R.id.exit_sub);
        TextView question = (TextView)findViewById(R.id.question_sub);
        TextView vibrate = (TextView)findViewById(R.id.vibrate_sub);
        title_frame.setTypeface(face);
        file.setTypeface(face);
        options.setTypeface(face);
        window.setTypeface(face);
        help.setTypeface(face);
        images_title.setTypeface(face);
        size_title.setTypeface(face);
        change_keyboard.setTypeface(face);
        exit.setTypeface(face);
        question.setTypeface(face);
        vibrate.setTypeface(face);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if(displayMetrics.heightPixels<=480){

            View viewtop = findViewById(R.id.view_top);
            View viewleft = findViewById(R.id.view_left);

            ViewGroup.MarginLayoutParams viewTopParams = ( ViewGroup.MarginLayoutParams) viewtop.getLayoutParams();
            viewTopParams.topMargin = 16;
            viewtop.setLayoutParams(viewTopParams);

            ViewGroup.MarginLayoutParams viewLeftParams = ( ViewGroup.MarginLayoutParams) viewleft.getLayoutParams();
            viewLeftParams.topMargin = 16;
            viewleft.setLayoutParams(viewLeftParams);
        }
    }

    /**
     * Plays one 2500 ms linear animation on myView and, when it ends, starts the next one until
     * count reaches 15. count is reset to 0 before the first call and incremented at each end, so
     * runs 1 to 14 each start another and the 15th stops. That makes 15 runs, about 37.5 seconds
     * in total.
     */
    public void doYoyo(final Techniques tech, final View myView) {
        YoYo.with(tech).duration(2500).interpolate(new LinearInterpolator()).withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                count++;
                if(count<15) {
                    doYoyo(tech, myView);
                }
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

            }
        }).playOn(myView);
    }

    /**
     * Opens the keyboard layout dialog with the stored layout pre-checked. The radio buttons are
     * split over two groups, radioLayout and radioLayout2, stored in fields so
     * oneRadioButtonClicked and the OK handler can reach them. OK maps the checked button back to
     * its layout name, commits it, and reopens the soft keyboard.
     */
    public void changeLayoutDialog(View view) {

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_change_layout, null);
        radioLayout = (RadioGroup) layout.findViewById( R.id.radio_layout );
        radioLayout2 = (RadioGroup) layout.findViewById( R.id.radio2_layout );

        // A stored value outside the five names leaves no button checked; pressing OK without a
        // choice then gives -1 from both groups, no case matches and nothing is saved.
        String currentLayout = prefs.getString(MY_PREFS_LAYOUT, "QWERTY");
        switch (currentLayout){
            case "QWERTY":
                RadioButton radioQwerty = (RadioButton)layout.findViewById(R.id.radio_qwerty);
                radioQwerty.setChecked(true);
                break;

            case "AZERTY":
                RadioButton radioAzerty = (RadioButton)layout.findViewById(R.id.radio_azerty);
                radioAzerty.setChecked(true);
                break;
            case "QWERTZ":
                RadioButton radioQwertz = (RadioButton)layout.findViewById(R.id.radio_qwertz);
                radioQwertz.setChecked(true);
                break;
            case "COLEMAK":
                RadioButton radioColemak = (RadioButton)layout.findViewById(R.id.radio_coleman);
                radioColemak.setChecked(true);
                break;
            case "DVORAK":
                RadioButton radioDvorak = (RadioButton)layout.findViewById(R.id.radio_dovrak);
                radioDvorak.setChecked(true);
                break;
            default:
                break;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Sphinx_Dialog_Alert);
        builder.setView(layout);
        builder.setTitle("Choose your LAYOUT ..." );
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The first group is read first and the second only when the first has no
                // selection; oneRadioButtonClicked keeps at most one group selected.
                int selectedId = radioLayout.getCheckedRadioButtonId();
                if(selectedId == -1){
                    selectedId = radioLayout2.getCheckedRadioButtonId();
                }

                switch (selectedId){

                    case R.id.radio_qwerty:
                        editor.putString(MY_PREFS_LAYOUT, "QWERTY");
                        editor.commit();
                        break;
                    case R.id.radio_azerty:
                        editor.putString(MY_PREFS_LAYOUT, "AZERTY");
                        editor.commit();
                        break;
                    case R.id.radio_qwertz:
                        editor.putString(MY_PREFS_LAYOUT, "QWERTZ");
                        editor.commit();
                        break;
                    case R.id.radio_coleman:
                        editor.putString(MY_PREFS_LAYOUT, "COLEMAK");
                        editor.commit();
                        break;
                    case R.id.radio_dovrak:
                        editor.putString(MY_PREFS_LAYOUT, "DVORAK");
                        editor.commit();
                        break;

                }

                dialog.dismiss();
                changeThemeAux();
            }
        });
        AlertDialog dialog = builder.create();

        dialog.show();
        // The platform's internal title divider is looked up by name; getIdentifier returns 0 when
        // it does not exist, findViewById then returns null, and the null check skips the
        // recolouring.
        View dialogTitle = dialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
        if(dialogTitle != null){
            dialogTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }


    /**
     * Click handler for the layout radio buttons. Because the buttons sit in two separate
     * RadioGroups, checking one clears the other group: QWERTY, AZERTY and QWERTZ belong to
     * radioLayout, and COLEMAK and DVORAK to radioLayout2. It reads the group fields that
     * changeLayoutDialog assigns, so it relies on that dialog having been opened first.
     */
    public  void oneRadioButtonClicked(View view){
        // Is the view now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_qwerty:
                if (checked){
                    radioLayout2.clearCheck();
                    radioLayout.check(view.getId());
                }
                break;
            case R.id.radio_azerty:
                if (checked) {
                    radioLayout2.clearCheck();
                    radioLayout.check(view.getId());
                }
                break;
            case R.id.radio_qwertz:
                if (checked) {
                    radioLayout2.clearCheck();
                    radioLayout.check(view.getId());
                }
                break;
            case R.id.radio_coleman:
                if (checked) {
                    radioLayout.clearCheck();
                    radioLayout2.check(view.getId());
                }
                break;
            case R.id.radio_dovrak:
                if (checked) {
                    radioLayout.clearCheck();
                    radioLayout2.check(view.getId());
                }
                break;
        }
    }

    /**
     * Opens the key size dialog. The slider has 11 positions, 0 to 10, mapping to sizes 0.5 to
     * 1.5, and the label shows the size with a trailing x. OK stores the current value and reopens
     * the soft keyboard; CANCEL only closes the dialog.
     */
    public void changeSizeDialog(View view){

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_change_size, null);
        seekBarPitchProgress = (TextView) layout.findViewById(R.id.SeekBarPitchProgress);
        seekBar = (SeekBar) layout.findViewById(R.id.SeekBarPitch);
        String currentSize = prefs.getString(MY_PREFS_SIZE, "1.0");
        seekBarPitchProgress.setText(currentSize + "x");
        // A stored size that is not a number makes parseFloat throw here, before the dialog is
        // built.
        double current = Float.parseFloat(currentSize);
        // start from the saved size so OK without moving the bar keeps it
        value = Double.parseDouble(currentSize);
        // (1.5 - 0.5) / 0.1 gives 10.0, so the slider maximum is 10.
        int maxProgress = (int) ((max - min) / step);
        seekBar.setMax(maxProgress);
        // The saved size is converted to a slider position, for example "1.0" gives round(0.5 *
        // 10) = 5. The listener is attached after this call, so this setProgress does not change
        // value.
        seekBar.setProgress(Math.round((float) ((current - 0.5)*10)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Position 7 gives 0.5 + 7 * 0.1; the label formats it with at most two decimals
                // as "1.2x".
                value = min + (progress * step);
                DecimalFormat precision = new DecimalFormat("#.##");
                seekBarPitchProgress.setText(precision.format(value) + "x");
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Sphinx_Dialog_Alert);
        builder.setView(layout);
        builder.setTitle("Select your SIZE ..." );
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The stored text is String.valueOf of the double at full precision, while only
                // the label is rounded; the stored text is what the size dialog parses the next
                // time it opens.
                editor.putString(MY_PREFS_SIZE, String.valueOf(value));
                editor.commit();
                dialog.dismiss();
                changeThemeAux();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
        View dialogTitle = dialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
        if(dialogTitle != null){
            dialogTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

    }

    /**
     * Shows the promotion dialog. KNOW MORE opens the store page of the package named in the link,
     * falling back to the https address when no app handles the market: scheme; Close only
     * dismisses.
     */
    public void moreDialog(View view) {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_more, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Sphinx_Dialog_Alert);
        builder.setView(layout);
        builder.setTitle("\uff29\uff4e\uff46\uff49\uff4e\uff49\uff54\uff45   \uff24\uff52\uff45\uff41\uff4d\uff53");
        builder.setNegativeButton("KNOW MORE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zalvoto.vaporwavekeyboardpro")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=zalvoto.vaporwavekeyboardpro")));
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();

        dialog.show();
        View dialogTitle = dialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
        if(dialogTitle != null){
            dialogTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Shows the information dialog built from dialog_info with a single Close button, and hides
     * the platform title divider in the same way as the other dialogs.
     */
    public void infoDialog(View view) {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Sphinx_Dialog_Alert);
        builder.setView(layout);
        builder.setTitle(".ＮＦＯ" );
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();

        dialog.show();
        View dialogTitle = dialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
        if(dialogTitle != null){
            dialogTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Returns the user-visible label of the app with the given package name, or "(unknown)" when
     * no installed package has that name. It also stores the result in the applicationName field.
     */
    public String traduzPackage(String packageName){

        final PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            // A flags value of 0 asks for the basic ApplicationInfo only; a missing package is
            // signalled by NameNotFoundException, which the catch turns into null.
            ai = pm.getApplicationInfo( packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }

        applicationName = (String)(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

        return applicationName;
    }
}
