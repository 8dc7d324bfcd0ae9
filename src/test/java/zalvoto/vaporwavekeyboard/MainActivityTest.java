/*
 * Robolectric tests of the launcher activity: which setup screen shows at each step, the theme
 * tiles, the layout and size dialogs, the sound, vibration and notepad toggles, and the rate, info
 * and more dialogs. Before each test the application gets its sounds and a Play Store handler
 * through Start, and the picker count is reset. The step reached is saved as ECRA1 to ECRA4 in the
 * launcher's preferences, where the tests read it back; idle is also used by EmojiTest.
 */
package zalvoto.vaporwavekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardTest.Picker.class)
public class MainActivityTest {

    /**
     * The four setup screens; assertScreen expects exactly the given one visible and the rest
     * gone.
     */
    static final int[] SCREENS = {R.id.layoutInstall, R.id.layoutChoose, R.id.layoutNaoPago, R.id.layoutKeyboard};
    /**
     * Background of the lit theme tile; unlit tiles use 0x008C8C8C.
     */
    static final int LIT = 0x820000AA;

    Application app;
    SharedPreferences prefs;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        Start.registerSounds(app);
        Start.servePlayStore(app);
        prefs = app.getSharedPreferences(MainActivity.MY_PREFS_NAME, 0);
        KeyboardTest.Picker.shown = 0;
    }

    static void assertScreen(MainActivity activity, int shown) {
        for (int screen : SCREENS) {
            assertEquals(screen == shown ? View.VISIBLE : View.GONE, activity.findViewById(screen).getVisibility());
        }
    }

    static void assertSound(MainActivity activity, int sound) {
        // The activity's player must be loaded with this raw resource and be playing.
        assertEquals(sound, shadowOf(activity.sound_machine).getSourceResId());
        assertTrue(activity.sound_machine.isPlaying());
    }

    static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis, running each task that falls due, such as
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Dialog> T click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The latest shown dialog, cast unchecked to whatever type the caller assigns it to.
        return (T) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs tasks posted by the click before the caller checks the dialog.
        idle(0);
    }

    @Test
    public void setupShowsTheStepThatTheKeyboardIsAt() throws Exception {
        ActivityController<MainActivity> launch = Start.launch();
        MainActivity activity = launch.get();
        assertScreen(activity, R.id.layoutInstall);
        assertSound(activity, R.raw.old_pc);
        // The first step is saved as ECRA1.
        assertEquals("ECRA1", prefs.getString(MainActivity.MY_PREFS_ECRA, ""));
        Typeface dos = ((TextView) activity.findViewById(R.id.setupTitle)).getTypeface();
        assertNotSame(((TextView) activity.findViewById(R.id.press)).getTypeface(), dos);
        // setupTitle and option1 share one typeface, which press does not use.
        assertSame(dos, ((TextView) activity.findViewById(R.id.option1)).getTypeface());
        TextView bar = activity.findViewById(R.id.setupTab2);
        idle(3000);
        // After 3 s the setupTab2 bar shows three of the same character.
        assertEquals("\u2593\u2593\u2593", bar.getText().toString());

        Start.enableKeyboard(app, false);
        // After Start.enableKeyboard with false, regaining focus moves to the choose screen, with
        // its own sound.
        launch.windowFocusChanged(true);
        assertScreen(activity, R.id.layoutChoose);
        assertSound(activity, R.raw.intro2);
        idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vaporkb).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.select).getVisibility());
        idle(4000);
        // vaporkb shows after 1 s, and select only after 5 s in all.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select).getVisibility());

        Start.enableKeyboard(app, true);
        prefs.edit().putString(MainActivity.MY_PREFS_VAR, "Theme5").commit();
        launch.windowFocusChanged(true);
        assertScreen(activity, R.id.layoutNaoPago);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.campotestefree).getVisibility());
        // On layoutNaoPago a saved Theme5 is reset to Theme1, and ECRA3 is saved.
        assertEquals("Theme1", prefs.getString(MainActivity.MY_PREFS_VAR, ""));
        assertEquals("ECRA3", prefs.getString(MainActivity.MY_PREFS_ECRA, ""));

        // openApp(true) reaches layoutKeyboard, where the saved Theme2 lights tile themelayout3
        // and ECRA4 is saved.
        activity = Start.openApp(true);
        prefs.edit().putString(MainActivity.MY_PREFS_VAR, "Theme2").commit();
        activity.onWindowFocusChanged(true);
        assertScreen(activity, R.id.layoutKeyboard);
        assertEquals(LIT, colour(activity.findViewById(R.id.themelayout3)));
        assertEquals("ECRA4", prefs.getString(MainActivity.MY_PREFS_ECRA, ""));
    }

    @Test
    public void installAndChooseOpenTheSystemsKeyboardScreens() throws Exception {
        ActivityController<MainActivity> launch = Start.launch();
        MainActivity activity = launch.get();
        int[][] options = {{R.id.option1, R.raw.start}, {R.id.option2, R.raw.erro}};
        for (int[] option : options) {
            activity.findViewById(option[0]).performClick();
            // Both options open the system's input method settings, each with its own sound.
            assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
            assertSound(activity, option[1]);
        }
        Start.enableKeyboard(app, false);
        launch.windowFocusChanged(true);
        activity.findViewById(R.id.layoutChoose).performClick();
        // Tapping the choose screen opens the picker once, plays start and saves ECRA2.
        assertEquals(1, KeyboardTest.Picker.shown);
        assertSound(activity, R.raw.start);
        assertEquals("ECRA2", prefs.getString(MainActivity.MY_PREFS_ECRA, ""));
    }

    @Test
    public void eachThemeTileSavesLightsSoundsAndRaisesTheKeyboard() throws Exception {
        MainActivity activity = Start.openApp(true);
        // Tiles are listed in theme order: Theme2 is themelayout3 and Theme3 is themelayout2.
        int[] tiles = {R.id.themelayout1, R.id.themelayout3, R.id.themelayout2, R.id.themelayout4,
                R.id.themelayout5, R.id.themelayout6, R.id.themelayout7};
        for (int theme = 1; theme <= 7; theme++) {
            activity.findViewById(tiles[theme - 1]).performClick();
            assertEquals("Theme" + theme, prefs.getString(MainActivity.MY_PREFS_VAR, ""));
            for (int tile : tiles) {
                // Only the clicked tile is lit.
                assertEquals(tile == tiles[theme - 1] ? LIT : 0x008C8C8C, colour(activity.findViewById(tile)));
            }
            // Themes 1 and 7 play coin, the others ok.
            assertSound(activity, theme == 1 || theme == 7 ? R.raw.coin : R.raw.ok);
            assertTrue(activity.findViewById(R.id.campoteste).hasFocus());
            // Each tile also focuses the test field and raises the soft keyboard.
            assertTrue(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        }
    }

    @Test
    public void layoutDialogSavesOneChoiceOfBothGroupsOnOk() throws Exception {
        MainActivity activity = Start.openApp(true);
        String[] names = {"AZERTY", "QWERTZ", "COLEMAK", "DVORAK", "QWERTY"};
        int[] radios = {R.id.radio_azerty, R.id.radio_qwertz, R.id.radio_coleman, R.id.radio_dovrak, R.id.radio_qwerty};
        int checked = R.id.radio_qwerty;
        for (int i = 0; i < names.length; i++) {
            AlertDialog dialog = click(activity, R.id.keyboard_sub);
            // Each dialog opens with the last saved choice checked, QWERTY at first.
            assertTrue(((RadioButton) dialog.findViewById(checked)).isChecked());
            dialog.findViewById(radios[i]).performClick();
            int first = ((RadioGroup) dialog.findViewById(R.id.radio_layout)).getCheckedRadioButtonId();
            int second = ((RadioGroup) dialog.findViewById(R.id.radio2_layout)).getCheckedRadioButtonId();
            assertEquals(radios[i], first == -1 ? second : first);
            // The radios sit in two groups, yet one click leaves exactly one checked across both:
            // the other group reports -1.
            assertTrue(first == -1 || second == -1);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(names[i], prefs.getString(MainActivity.MY_PREFS_LAYOUT, ""));
            checked = radios[i];
        }
        AlertDialog dialog = click(activity, R.id.keyboard_sub);
        dialog.findViewById(R.id.radio_dovrak).performClick();
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Cancel closes without saving, so the last saved QWERTY stays.
        assertEquals("QWERTY", prefs.getString(MainActivity.MY_PREFS_LAYOUT, ""));
    }

    @Test
    public void sizeDialogRunsFromHalfToOneAndAHalfAndSavesOnOk() throws Exception {
        MainActivity activity = Start.openApp(true);
        AlertDialog dialog = click(activity, R.id.size_sub);
        SeekBar bar = dialog.findViewById(R.id.SeekBarPitch);
        TextView label = dialog.findViewById(R.id.SeekBarPitchProgress);
        // Progress runs from 0 to 10 and maps to 0.5 + 0.1 times progress: 5 is 1.0x, 2 is 0.7x
        // and 10 is 1.5x.
        assertEquals(10, bar.getMax());
        assertEquals(5, bar.getProgress());
        assertEquals("1.0x", label.getText().toString());
        bar.setProgress(2);
        assertEquals("0.7x", label.getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The size is saved as a string and compared with a tolerance.
        assertEquals(0.7, Double.parseDouble(prefs.getString(MainActivity.MY_PREFS_SIZE, "")), 1e-9);

        dialog = click(activity, R.id.size_sub);
        bar = dialog.findViewById(R.id.SeekBarPitch);
        // Reopening the dialog shows the progress of the saved size.
        assertEquals(2, bar.getProgress());
        bar.setProgress(10);
        assertEquals("1.5x", ((TextView) dialog.findViewById(R.id.SeekBarPitchProgress)).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves the saved 0.7.
        assertEquals(0.7, Double.parseDouble(prefs.getString(MainActivity.MY_PREFS_SIZE, "")), 1e-9);
    }

    @Test
    public void soundAndVibrationTogglesFlipTheirSettingAndIcons() throws Exception {
        MainActivity activity = Start.openApp(true);
        // Switches from the notepad to the menu items so the toggles can be clicked.
        activity.findViewById(R.id.notepad_sub).performClick();
        int[][] toggles = {{R.id.question_sub, R.id.question_icon, R.id.question_icon_no}, {R.id.vibrate_sub, R.id.vibrate_icon, R.id.vibrate_icon_no}};
        String[] keys = {MainActivity.MY_PREFS_SOUND, MainActivity.MY_PREFS_VIBRATE};
        for (int t = 0; t < 2; t++) {
            for (String state : new String[] {"false", "true"}) {
                activity.findViewById(toggles[t][0]).performClick();
                // Each click flips the setting, first to false and then back to true; case is
                // ignored when reading it.
                assertTrue(state.equalsIgnoreCase(prefs.getString(keys[t], "")));
                // The on icon shows while the setting is on, and the no icon while it is off.
                assertEquals(state.equals("true") ? View.VISIBLE : View.INVISIBLE, activity.findViewById(toggles[t][1]).getVisibility());
                assertEquals(state.equals("true") ? View.INVISIBLE : View.VISIBLE, activity.findViewById(toggles[t][2]).getVisibility());
            }
        }
    }

    @Test
    public void notepadSwitchesBetweenTheTestFieldAndTheMenuItems() throws Exception {
        MainActivity activity = Start.openApp(true);
        int[] notepad = {R.id.campoteste, R.id.view_edittext, R.id.view_edittext_left, R.id.view_edittext_right,
                R.id.view_edittext_bottom, R.id.edittext_title};
        int[] menu = {R.id.exit_icon, R.id.exit_sub, R.id.question_sub, R.id.vibrate_sub, R.id.question_icon, R.id.vibrate_icon};
        // The app starts with the notepad open, and each notepad_sub click swaps the notepad views
        // and the menu items.
        for (boolean open : new boolean[] {true, false, true}) {
            for (int id : notepad) {
                assertEquals(open ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
            }
            for (int id : menu) {
                assertEquals(open ? View.GONE : View.VISIBLE, activity.findViewById(id).getVisibility());
            }
            activity.findViewById(R.id.notepad_sub).performClick();
        }
    }

    @Test
    public void rateDialogShowsFromTheThirdLaunchUntilAnswered() {
        Start.launch();
        Start.launch();
        // The first two launches show no dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        for (int button : new int[] {R.id.btn_dialog, R.id.btn_dialog_cancel}) {
            // Resetting the flag to false makes the next launch, the third or later, show the
            // dialog again.
            prefs.edit().putBoolean(MainActivity.MY_PREFS_RATE, false).commit();
            MainActivity activity = Start.launch().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.rate_custom), ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            Intent store = shadowOf(activity).getNextStartedActivity();
            // btn_dialog opens the app's store page, and btn_dialog_cancel opens nothing.
            assertEquals(button == R.id.btn_dialog ? "market://details?id=zalvoto.vaporwavekeyboard" : null,
                    store == null ? null : store.getDataString());
            Start.launch();
            // Once the dialog is answered, a further launch shows no new dialog.
            assertEquals(dialog, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void infoAndMoreDialogsOpenAndCloseAndExitFinishes() throws Exception {
        MainActivity activity = Start.openApp(true);
        AlertDialog info = click(activity, R.id.help);
        assertTrue(info.isShowing());
        press(info, DialogInterface.BUTTON_POSITIVE);
        assertFalse(info.isShowing());

        AlertDialog more = click(activity, R.id.window);
        press(more, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(more.isShowing());
        // The more dialog's negative button opens the pro app's store page; its positive button
        // only closes it.
        assertEquals("market://details?id=zalvoto.vaporwavekeyboardpro", shadowOf(activity).getNextStartedActivity().getDataString());
        more = click(activity, R.id.window);
        press(more, DialogInterface.BUTTON_POSITIVE);
        assertFalse(more.isShowing());

        activity.findViewById(R.id.notepad_sub).performClick();
        // Closing the notepad shows exit_sub, which finishes the activity.
        activity.findViewById(R.id.exit_sub).performClick();
        assertTrue(activity.isFinishing());
    }
}
