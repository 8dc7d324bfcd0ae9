package zalvoto.vaporwavekeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.vending.billing.PlayStoreStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import posts.PostsWebService;

/**
 * The app's start. Android starts the app; here Robolectric does Android's part:
 * {@code mvn test -Dtest=Start -Dtext="some text"} launches MainActivity, enables and chooses the
 * keyboard as the user would, serves the Play Store stand-in, brings VaporIME up on the test field,
 * taps the keys for the text, prints the screen and the field, and writes target/screen.png and
 * target/keyboard.png. The helpers below are Android's part for the tests too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static final int[] SOUNDS = {R.raw.intro2, R.raw.old_pc, R.raw.start, R.raw.erro, R.raw.coin, R.raw.ok};

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        registerSounds(app);
        PostsWebService posts = new PostsWebService(new File("stubs/posts"));
        app.getSharedPreferences(VaporIME.MY_PREFS_NAME, 0).edit()
                .putString(VaporIME.MY_PREFS_POSTS, posts.address()).commit();

        ActivityController<MainActivity> launch = launch();
        MainActivity activity = launch.get();
        enableKeyboard(app, true);
        servePlayStore(app);
        launch.windowFocusChanged(true);

        EditText field = activity.findViewById(R.id.campoteste);
        if (field.getVisibility() != View.VISIBLE) {
            field = activity.findViewById(R.id.campotestefree);
        }
        VaporIME ime = bringUp(field);
        type(ime, System.getProperty("text", "ｖａｐｏｒ ok"));

        for (int id : new int[] {R.id.layoutInstall, R.id.layoutChoose, R.id.layoutNaoPago, R.id.layoutKeyboard}) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                System.out.println("Screen: " + activity.getResources().getResourceEntryName(id));
            }
        }
        System.out.println("Field: " + field.getText());
        png(activity.getWindow().getDecorView(), new File("target/screen.png"));
        png(ime.rootOfAllEvil, new File("target/keyboard.png"));
        posts.stop();
    }

    /**
     * MainActivity launched on a phone where VaporIME is enabled and chosen and the Play Store is
     * served. owned: the test, playing the Play Store, says the account owns the premium product.
     */
    static MainActivity openApp(boolean owned) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        registerSounds(app);
        enableKeyboard(app, true);
        PlayStoreStandIn store = servePlayStore(app);
        if (owned) {
            store.own("vaporpremium");
        }
        ActivityController<MainActivity> launch = launch();
        launch.windowFocusChanged(true);
        return launch.get();
    }

    /** The sounds in res/raw, as a phone's media framework plays them. */
    static void registerSounds(Context context) {
        for (int sound : SOUNDS) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    /** MainActivity started from the launcher. */
    static ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** What the phone records when the user enables VaporIME and, if chosen, picks it as the keyboard. */
    static void enableKeyboard(Context app, boolean chosen) throws Exception {
        InputMethodInfo info = new InputMethodInfo(app, app.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod").setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0));
        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, chosen ? info.getId() : null);
    }

    /** The Play Store stand-in, served for the billing bind intent as the Play Store serves it. */
    static PlayStoreStandIn servePlayStore(Context app) {
        PlayStoreStandIn store = new PlayStoreStandIn(app);
        Intent bind = new Intent(PlayStoreStandIn.ACTION_BIND).setPackage(PlayStoreStandIn.PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(PlayStoreStandIn.PACKAGE, "PlayStore"), store);
        return store;
    }

    /** VaporIME brought up on a focused field, through InputMethodService's own entry points. */
    static VaporIME bringUp(EditText field) {
        field.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        InputConnection ic = field.onCreateInputConnection(editorInfo);
        editorInfo.packageName = field.getContext().getPackageName();
        editorInfo.fieldId = field.getId();
        // The service gets a context of its own, as on a phone, so that its views find its onClick methods.
        VaporIME ime = new VaporIME();
        Application app = RuntimeEnvironment.getApplication();
        Context base = app.getBaseContext().createConfigurationContext(app.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, ime));
        ReflectionHelpers.callInstanceMethod(Service.class, ime, "attach", ClassParameter.from(Context.class, base),
                ClassParameter.from(ActivityThread.class, null), ClassParameter.from(String.class, "VaporIME"),
                ClassParameter.from(IBinder.class, null), ClassParameter.from(Application.class, app),
                ClassParameter.from(Object.class, null));
        ime.onCreate();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VaporIME.class);
        shadowOf(ime.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        InputMethod im = ime.onCreateInputMethodInterface();
        im.bindInput(new InputBinding(ic, null, Process.myUid(), Process.myPid()));
        im.startInput(ic, editorInfo);
        ime.onStartInputView(editorInfo, false);
        // The window token that attachToken gives the input method window on a phone.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        ime.showWindow(true);
        shadowOf(Looper.getMainLooper()).idle();
        return ime;
    }

    /** The key with this code on the keyboard shown, or null. */
    static Keyboard.Key key(MyKeyboardView kv, int code) {
        for (Keyboard.Key key : kv.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        return null;
    }

    /** A finger's tap in the middle of the key, held for the given time. */
    static void tap(MyKeyboardView kv, Keyboard.Key key, long holdMillis) {
        float x = key.x + key.width / 2f;
        float y = key.y + key.height / 2f;
        long down = SystemClock.uptimeMillis();
        kv.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMillis));
        kv.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the keys that give each character: its own key, or its fullwidth one, with shift for capitals. */
    static void type(VaporIME ime, String text) {
        MyKeyboardView kv = ime.rootOfAllEvil.findViewById(R.id.keyboard);
        for (char c : text.toCharArray()) {
            char lower = Character.toLowerCase(c);
            Keyboard.Key key = c == ' ' ? key(kv, -1003) : c == '\u3000' ? key(kv, -1004) : key(kv, lower);
            if (key == null && lower >= '!' && lower <= '~') {
                key = key(kv, lower + 0xFEE0);
            }
            if (key == null) {
                System.out.println("No key for " + c + " on this sheet");
                continue;
            }
            if (c != lower) {
                tap(kv, key(kv, Keyboard.KEYCODE_SHIFT), 50);
            }
            tap(kv, key, 50);
        }
    }

    static void png(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
