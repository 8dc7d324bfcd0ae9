/*
 * Robolectric tests of VaporIME's keys on the launcher's test field: theme colours and fonts, size
 * scaling, the sheet each tab and layout gives, symbol pages, Enter, menu buttons, swipes, and key
 * sounds and vibration. keyboard() writes settings to the IME's preferences and brings the IME up
 * again, so each call gives a keyboard built from them. Two shadows replace the system's input
 * method picker and sound effects with static records, which openPaidApp resets. Keys are driven
 * by code through Start, and views are drawn into bitmaps so that colours and text sizes can be
 * checked.
 */
package zalvoto.vaporwavekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {KeyboardTest.Picker.class, KeyboardTest.Sounds.class})
public class KeyboardTest {

    /** The system's input method picker, counted here. */
    @Implements(InputMethodManager.class)
    public static class Picker extends ShadowInputMethodManager {
        /**
         * Static, so it outlives a test; openPaidApp and MainActivityTest reset it.
         */
        static int shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown++;
        }
    }

    /** The system's key sound effects, recorded here. */
    @Implements(AudioManager.class)
    public static class Sounds extends ShadowAudioManager {
        /**
         * Static and also used by EmojiTest, so each test class clears it before use.
         */
        static final List<Integer> played = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effect) {
            played.add(effect);
        }
    }

    MainActivity activity;
    EditText field;
    // Editor actions and keys the field receives, in arrival order.
    final List<Integer> actions = new ArrayList<>();

    @Before
    public void openPaidApp() throws Exception {
        Picker.shown = 0;
        Sounds.played.clear();
        activity = Start.openApp(true);
        field = activity.findViewById(R.id.campoteste);
        // An action arrives as its code, a key as minus its key code once it is let go.
        field.setOnEditorActionListener((view, action, event) -> event != null && event.getAction() == KeyEvent.ACTION_DOWN
                || actions.add(event == null ? action : -event.getKeyCode()));
    }

    /** The saved settings, then VaporIME brought up on the test field. */
    VaporIME keyboard(String... settings) {
        android.content.SharedPreferences.Editor editor = activity.getSharedPreferences(VaporIME.MY_PREFS_NAME, 0).edit();
        // Settings come in key, value pairs: settings[i] is a key and settings[i + 1] its value.
        for (int i = 0; i < settings.length; i += 2) {
            editor.putString(settings[i], settings[i + 1]);
        }
        // commit writes before returning, so the IME brought up next reads the new values.
        editor.commit();
        return Start.bringUp(field);
    }

    static MyKeyboardView kv(VaporIME ime) {
        return ime.rootOfAllEvil.findViewById(R.id.keyboard);
    }

    static void tap(MyKeyboardView kv, int... codes) {
        for (int code : codes) {
            // Each code names a key, either a letter's char or a negative code for keys such as
            // shift, delete, the spaces and Enter; each key is held 50 ms.
            Start.tap(kv, Start.key(kv, code), 50);
        }
    }

    static void longPress(MyKeyboardView kv, int code) {
        // Held 1000 ms, against the 50 ms of tap, which the tests count as a long press.
        Start.tap(kv, Start.key(kv, code), 1000);
    }

    static String firstRow(MyKeyboardView kv) {
        StringBuilder row = new StringBuilder();
        for (Keyboard.Key key : kv.getKeyboard().getKeys()) {
            // Keeps top-row keys with a positive code, so negative-code keys are skipped; the
            // ASCII QWERTY sheet gives qwertyuiop.
            if (key.y == 0 && key.codes[0] > 0) {
                row.append((char) key.codes[0]);
            }
        }
        return row.toString();
    }

    static String fullwidth(String ascii) {
        StringBuilder wide = new StringBuilder();
        for (char c : ascii.toCharArray()) {
            // Adding 0xFEE0 maps printable ASCII to its fullwidth form: 'q', 0x71, becomes 0xFF51,
            // 'ｑ'.
            wide.append((char) (c + 0xFEE0));
        }
        return wide.toString();
    }

    /** Draws the view as the screen does; texts gets each text drawn, with its size. */
    static Bitmap draw(View view, Map<String, Float> texts) {
        // The view must already have a size, since createBitmap needs a width and height above
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Records each drawText call's text with its paint's size, a repeated text keeping its
        // last size, then draws it as usual.
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.put(text, paint.getTextSize());
                super.drawText(text, x, y, paint);
            }
        });
        return bitmap;
    }

    /** The colour in the middle of the view's top edge, where a menu button's border shows. */
    static int topEdge(View view) {
        // Samples 2 px below the top, at the horizontal middle.
        return draw(view, new HashMap<>()).getPixel(view.getWidth() / 2, 2);
    }

    static void assertColour(int expected, int actual) {
        // Compares the four 8-bit channels one at a time, allowing a difference of 2: expected
        // 0xFF6A3D9A passes against 0xFF6B3C9A. The message gives the actual colour in hex.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xFF, (actual >>> shift) & 0xFF, 2);
        }
    }

    @Test
    public void eachThemeDrawsItsStripBackgroundKeysLabelsAndIcons() {
        // theme, strip, menu1 text, menu1 has its own font, background, key, label of q, icon colour
        Object[][] looks = {
                {"Theme1", 0xFF59244A, "ＶＡＰＯＲ", false, 0, 0xFF6A3D9A, "ｑ", Color.WHITE},
                {"Theme2", 0xFFC0C0C0, "Vapor", true, 0, 0xFFC0C0C0, "q", Color.BLACK},
                {"Theme3", 0xC8242859, "ＶＡＰＯＲ", false, 0, 0xFF24306E, "ｑ", Color.WHITE},
                {"Theme4", 0xFF1D9BCC, "Vapor", true, 0xFF1D6FA3, 0x40FFFFFF, "ｑ", Color.WHITE},
                {"Theme5", 0xFF000018, "Vapor", true, 0xFF2B0036, 0x40FFFFFF, "q", Color.WHITE},
                {"Theme6", 0xFFFE1616, "Vapor", true, 0, 0xFFB0101E, "ｑ", Color.WHITE},
                {"Theme7", 0xFF015A44, "ＶＡＰＯＲ", false, 0xFF0B3D2E, 0xFF0B6E4F, "q", Color.WHITE}};
        for (Object[] look : looks) {
            String theme = (String) look[0];
            // Each theme is saved under MY_PREFS_VAR before the IME is brought up again.
            VaporIME ime = keyboard(VaporIME.MY_PREFS_VAR, theme);
            assertEquals(theme, (int) look[1], ((ColorDrawable) ime.tabMenus.getBackground()).getColor());
            assertEquals(look[2], ime.menu1.getText().toString());
            // A typeface object for menu1 that differs from menu3's is what counts as menu1 having
            // its own font.
            assertEquals(theme, look[3], ime.menu1.getTypeface() != ime.menu3.getTypeface());
            // A zero in the table means the gif view has no background; otherwise the pixel at 8,
            // 8 of its bitmap gives the colour.
            if ((int) look[4] == 0) {
                assertNull(ime.gif.getBackground());
            } else {
                assertEquals((int) look[4], ((BitmapDrawable) ime.gif.getBackground()).getBitmap().getPixel(8, 8));
            }
            MyKeyboardView kv = kv(ime);
            Map<String, Float> labels = new HashMap<>();
            Bitmap drawn = draw(kv, labels);
            Keyboard.Key q = kv.getKeyboard().getKeys().get(0);
            // The first key is q; it is sampled a quarter of the way in from its top-left corner,
            // away from its centre.
            assertColour((int) look[5], drawn.getPixel(q.x + q.width / 4, q.y + q.height / 4));
            assertTrue(theme + " " + labels, labels.containsKey(look[6]));
            // -5 is delete and -1000 the switch key; the centre pixel of each icon takes the
            // theme's icon colour.
            for (int code : new int[] {-5, -1000}) {
                Bitmap icon = ((BitmapDrawable) Start.key(kv, code).icon).getBitmap();
                assertEquals(theme, (int) look[7], icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
            }
        }
    }

    @Test
    public void sizeScalesTheKeysAndBelowPointEightGoesCompact() {
        float density = activity.getResources().getDisplayMetrics().density;
        // The key height at the default size is the base that the scaled heights are checked
        // against.
        int height = kv(keyboard()).getKeyboard().getKeys().get(0).height;
        for (String size : new String[] {"0.5", "0.7", "0.8", "1.5"}) {
            double factor = Double.parseDouble(size);
            MyKeyboardView kv = kv(keyboard(VaporIME.MY_PREFS_SIZE, size));
            // Heights are truncated: a base of 150 at 0.7 gives 105.
            assertEquals((int) (height * factor), kv.getKeyboard().getKeys().get(0).height);
            Map<String, Float> labels = new HashMap<>();
            draw(kv, labels);
            // Below 0.8 the keys go compact: with density 2, labels are 28 px and icons 36 px,
            // against 44 and 48 px from 0.8 up.
            assertEquals(size, (factor < 0.8 ? 14 : 22) * density, labels.get("ｑ"), 0.01);
            assertEquals(size, Math.round((factor < 0.8 ? 18 : 24) * density), Start.key(kv, -5).icon.getIntrinsicWidth());
            assertEquals(size, Math.round((factor < 0.8 ? 18 : 24) * density), Start.key(kv, -1000).icon.getIntrinsicWidth());
        }
    }

    @Test
    public void savedStripAndTabShowOnTheNextField() {
        // A saved tab2 brings up the strip with menu2 lit and menu1 in the unlit strip colour.
        VaporIME ime = keyboard(VaporIME.MY_PREFS_CURRENT_KB, "tab2");
        assertEquals(View.VISIBLE, ime.tabMenus.getVisibility());
        assertEquals(0xFF94D0FF, topEdge(ime.menu2));
        assertEquals(0xFF59244A, topEdge(ime.menu1));
        // OPENMENU saved as false hides the strip.
        assertEquals(View.GONE, keyboard(VaporIME.MY_PREFS_OPENMENU, "false").tabMenus.getVisibility());
    }

    @Test
    public void lettersCommitTheirSheetsCharactersWithOneShotShift() {
        MyKeyboardView kv = kv(keyboard());
        // Shift lasts one letter, so ｗ comes out capital and ｅ does not; -1003 and -1004 add the
        // two spaces of the expected text, and -5 removes ｒ.
        tap(kv, 'ｑ', -1, 'ｗ', 'ｅ', -1003, -1004, 'ｒ', -5);
        assertEquals("ｑＷｅ 　", field.getText().toString());
        // Each keyboard() call brings up a new IME on the same field, so the text keeps growing;
        // shift leaves 田 as it is.
        tap(kv(keyboard(VaporIME.MY_PREFS_CURRENT_KB, "tab2")), '手', -1, '田');
        tap(kv(keyboard(VaporIME.MY_PREFS_CURRENT_KB, "tab3")), 'q', -1, 'w', 'e');
        assertEquals("ｑＷｅ 　手田qWe", field.getText().toString());
    }

    @Test
    public void enterPerformsTheFieldsActionOrSendsEnter() {
        field.setSingleLine(true);
        for (int action : new int[] {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_GO | EditorInfo.IME_FLAG_NO_ENTER_ACTION}) {
            field.setImeOptions(action);
            tap(kv(keyboard()), -201);
        }
        int enter = -KeyEvent.KEYCODE_ENTER;
        // Options with their own action send it (GO is 2, NEXT 5, SEARCH 3, SEND 4); DONE, and GO
        // with NO_ENTER_ACTION, send Enter instead, recorded as minus its key code.
        assertEquals(Arrays.asList(2, 5, 3, 4, enter, enter), actions);
    }

    @Test
    public void symbolPagesKeepTheSizeAndGoBackToTheSavedSheet() {
        // Saves size 0.5, Dvorak and tab3 together so the symbol pages can be checked against all
        // three.
        MyKeyboardView kv = kv(keyboard(VaporIME.MY_PREFS_SIZE, "0.5", VaporIME.MY_PREFS_LAYOUT, "DVORAK",
                VaporIME.MY_PREFS_CURRENT_KB, "tab3"));
        int height = kv.getKeyboard().getKeys().get(0).height;
        String[] pages = {"1234567890", "～｀｜・√π÷×¶∆", "１２３４５６７８９０"};
        // -104, -105 and -103 open the three pages in turn, each keeping the key height of size
        // 0.5.
        int[] keys = {-104, -105, -103};
        for (int i = 0; i < keys.length; i++) {
            tap(kv, keys[i]);
            assertEquals(pages[i], firstRow(kv));
            assertEquals(height, kv.getKeyboard().getKeys().get(0).height);
        }
        // -100 leaves the symbols for the saved tab3 sheet in the Dvorak layout.
        tap(kv, -100);
        assertEquals(",.pyfgcrl", firstRow(kv));
    }

    @Test
    public void eachLayoutHasItsOwnSheetsAndSharesTheChineseOne() {
        String[][] layouts = {{"QWERTY", "qwertyuiop"}, {"QWERTZ", "qwertzuiop"}, {"AZERTY", "azertyuiop"},
                {"DVORAK", ",.pyfgcrl"}, {"COLEMAK", "qwfpgjluy;"}};
        for (String[] layout : layouts) {
            // tab1 shows the layout's row in fullwidth, tab2 the same Chinese row for every
            // layout, and tab3 the plain row.
            assertEquals(fullwidth(layout[1]), firstRow(kv(keyboard(VaporIME.MY_PREFS_LAYOUT, layout[0],
                    VaporIME.MY_PREFS_CURRENT_KB, "tab1"))));
            assertEquals("手田水口廿卜山戈人心", firstRow(kv(keyboard(VaporIME.MY_PREFS_CURRENT_KB, "tab2"))));
            assertEquals(layout[1], firstRow(kv(keyboard(VaporIME.MY_PREFS_CURRENT_KB, "tab3"))));
        }
    }

    @Test
    public void menuButtonsSwitchSaveAndMarkTheTabAndClosePanels() {
        VaporIME ime = keyboard();
        String[] rows = {fullwidth("qwertyuiop"), "手田水口廿卜山戈人心", "qwertyuiop"};
        View[] buttons = {ime.menu1, ime.menu2, ime.menu3};
        for (int tab = 0; tab < 3; tab++) {
            // Opens the emoji panel first, so each menu button must also hide it and show the
            // keys.
            ime.menu4.performClick();
            buttons[tab].performClick();
            assertEquals(rows[tab], firstRow(kv(ime)));
            assertEquals(View.VISIBLE, kv(ime).getVisibility());
            assertEquals(View.GONE, ime.rootOfAllEvil.findViewById(R.id.emojis_pager).getVisibility());
            // The tab is saved as tab1, tab2 or tab3.
            assertEquals("tab" + (tab + 1), ime.prefs.getString(VaporIME.MY_PREFS_CURRENT_KB, ""));
            assertEquals(0xFF94D0FF, topEdge(buttons[tab]));
            // The next button, wrapping from menu3 to menu1, is in the unlit colour.
            assertEquals(0xFF59244A, topEdge(buttons[(tab + 1) % 3]));
        }
    }

    @Test
    public void switchKeyAndLongPressesOpenThePickerTheAppAndGo() {
        MyKeyboardView kv = kv(keyboard());
        // A tap on the switch key and long presses on both space keys each open the picker, three
        // times in all, and type nothing.
        tap(kv, -1000);
        longPress(kv, -1003);
        longPress(kv, -1004);
        assertEquals(3, Picker.shown);
        assertEquals("", field.getText().toString());
        // A long press on Enter sends the GO action.
        longPress(kv, -201);
        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_GO), actions);
        // A long press on the switch key starts MainActivity instead of opening the picker.
        longPress(kv, -1000);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, Picker.shown);
    }

    static void swipe(MyKeyboardView kv, float fromX, float fromY, float toX, float toY) {
        // Positions are fractions of the view's size; five moves 10 ms apart lead to the up event
        // at 60 ms, after which queued main-looper work runs.
        float w = kv.getWidth();
        float h = kv.getHeight();
        long t = SystemClock.uptimeMillis();
        kv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX * w, fromY * h, 0));
        for (int i = 1; i <= 5; i++) {
            kv.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    (fromX + (toX - fromX) * i / 5) * w, (fromY + (toY - fromY) * i / 5) * h, 0));
        }
        kv.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX * w, toY * h, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipesDeleteSpaceActAndToggleTheStrip() {
        // The cursor is at the end, after ab.
        field.setText("ab");
        field.setSelection(2);
        VaporIME ime = keyboard();
        swipe(kv(ime), 0.9f, 0.5f, 0.1f, 0.5f);
        swipe(kv(ime), 0.1f, 0.5f, 0.9f, 0.5f);
        // A leftward swipe deletes b and a rightward one adds a space.
        assertEquals("a ", field.getText().toString());
        swipe(kv(ime), 0.5f, 0.1f, 0.5f, 0.9f);
        // A downward swipe performs IME_ACTION_NONE on the field.
        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_NONE), actions);
        swipe(kv(ime), 0.5f, 0.9f, 0.5f, 0.1f);
        assertEquals(View.GONE, ime.tabMenus.getVisibility());
        ime = keyboard();
        // An upward swipe hides the strip and saves that, since the next IME starts with it
        // hidden; another upward swipe shows it and saves that too.
        assertEquals(View.GONE, ime.tabMenus.getVisibility());
        swipe(kv(ime), 0.5f, 0.9f, 0.5f, 0.1f);
        assertEquals(View.VISIBLE, keyboard().tabMenus.getVisibility());
    }

    @Test
    public void keysClickAndVibrateAsTheLauncherSettingsSay() {
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // Opening the notepad menu shows the sound and vibration toggles, and the first click on
        // each turns it off.
        activity.findViewById(R.id.notepad_sub).performClick();
        activity.findViewById(R.id.question_sub).performClick();
        activity.findViewById(R.id.vibrate_sub).performClick();
        tap(kv(keyboard()), 'ｑ');
        assertEquals(Arrays.asList(), Sounds.played);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        activity.findViewById(R.id.question_sub).performClick();
        activity.findViewById(R.id.vibrate_sub).performClick();
        // With both turned back on, each key plays its own effect (letter, delete, both spaces and
        // Enter), along with a 30 ms vibration.
        tap(kv(keyboard()), 'ｑ', -5, -1003, -1004, -201);
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_DELETE,
                AudioManager.FX_KEYPRESS_SPACEBAR, AudioManager.FX_KEYPRESS_SPACEBAR, AudioManager.FX_KEYPRESS_RETURN), Sounds.played);
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }
}
