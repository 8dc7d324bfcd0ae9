/*
 * Robolectric tests of the emoji panel that the IME's menu4 button opens in place of the keys.
 * Before each test the app is opened, the IME is brought up on the test field and the panel is
 * shown. The tests then check which views show, that pager page and tab selection stay in step,
 * that tapping cells commits whole emoji, and that delete removes them with a click and a
 * vibration, recorded through the Sounds shadow of KeyboardTest.
 */
package zalvoto.vaporwavekeyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import zalvoto.vaporwavekeyboard.emoji.Emojicon;
import zalvoto.vaporwavekeyboard.emoji.Objects;
import zalvoto.vaporwavekeyboard.emoji.Symbols;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = KeyboardTest.Sounds.class)
public class EmojiTest {

    MainActivity activity;
    EditText field;
    VaporIME ime;
    ViewPager pager;
    View[] tabs;

    @Before
    public void openThePanel() throws Exception {
        // The list is static, so entries from earlier tests would otherwise remain.
        KeyboardTest.Sounds.played.clear();
        activity = Start.openApp(true);
        field = activity.findViewById(R.id.campoteste);
        ime = Start.bringUp(field);
        ime.menu4.performClick();
        // Runs 100 ms of main-looper work so that whatever the click posted has run before its
        // views are looked up.
        MainActivityTest.idle(100);
        pager = ime.rootOfAllEvil.findViewById(R.id.emojis_pager);
        View row = ime.rootOfAllEvil.findViewById(R.id.tabsViewPager);
        // Tabs are held in page order (objects, people, punctuation), so index t belongs to page
        // t, as assertSelected needs.
        tabs = new View[] {row.findViewById(R.id.emojis_tab_3_objects), row.findViewById(R.id.emojis_tab_1_people),
                row.findViewById(R.id.emojis_tab_5_punctuation)};
    }

    /**
     * Page 1, for example, needs the pager on item 1, tabs[1] selected and tabs[0] and tabs[2]
     * not.
     */
    void assertSelected(int page) {
        assertEquals(page, pager.getCurrentItem());
        for (int tab = 0; tab < tabs.length; tab++) {
            assertEquals(tab == page, tabs[tab].isSelected());
        }
    }

    /** Taps the cell of this emoji in the page's grid, scrolled to it. */
    void tapCell(int page, Emojicon[] data, Emojicon emoji) {
        pager.setCurrentItem(page, false);
        MainActivityTest.idle(100);
        // The pager's children are not kept in page order, so the page's grid is found by its
        // adapter's first item matching data[0].
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (((Emojicon) grid.getAdapter().getItem(0)).getEmoji().equals(data[0].getEmoji())) {
                // Emojicon has no equals of its own, so indexOf matches by identity and emoji must
                // be taken from data itself.
                int position = Arrays.asList(data).indexOf(emoji);
                grid.setSelection(position);
                MainActivityTest.idle(100);
                // A grid's children are only its visible cells, so position 30 with first visible
                // position 24 is child 6.
                grid.getChildAt(position - grid.getFirstVisiblePosition()).performClick();
            }
        }
    }

    /**
     * At xhdpi, 360 dp wide is 720 px.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void menu4ShowsTheObjectsPageInPlaceOfTheKeyboard() {
        int[] shown = {R.id.emojis_pager, R.id.tabsViewPager};
        int[] hidden = {R.id.keyboard, R.id.theme_gif_layout, R.id.my_recycler_view, R.id.tabsImageGif};
        for (int id : shown) {
            assertEquals(View.VISIBLE, ime.rootOfAllEvil.findViewById(id).getVisibility());
        }
        for (int id : hidden) {
            assertEquals(View.GONE, ime.rootOfAllEvil.findViewById(id).getVisibility());
        }
        assertSelected(0);
        assertEquals(0xFF94D0FF, KeyboardTest.topEdge(ime.menu4));
        // The pager is 43 dp, converted through the IME's dpToPx, shorter than the keyboard view.
        assertEquals(ime.rootOfAllEvil.findViewById(R.id.keyboard).getHeight() - ime.dpToPx(43), pager.getHeight());
        // On a 720 px wide screen the cells are 100 px high.
        assertEquals(100, ((GridView) pager.getChildAt(0)).getChildAt(0).getHeight());
    }

    @Test
    public void swipingToAPageSelectsItsTabAndATabShowsItsPage() {
        float w = pager.getWidth();
        long t = SystemClock.uptimeMillis();
        // Five moves of 16% of the width in 50 ms, from 90% to 10%, make a fast leftward swipe to
        // the next page; the idle lets the scroll settle.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0.9f * w, 100, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, (0.9f - 0.16f * i) * w, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 0.1f * w, 100, 0));
        MainActivityTest.idle(1000);
        assertSelected(1);
        tabs[2].performClick();
        assertSelected(2);
        tabs[0].performClick();
        assertSelected(0);
    }

    @Test
    public void cellsCommitTheirWholeEmojiOneAfterAnother() {
        // Keeps the last Objects emoji whose text starts with this surrogate pair.
        Emojicon flag = null;
        for (Emojicon emoji : Objects.DATA) {
            if (emoji.getEmoji().startsWith("\uD83C\uDDFA")) {
                flag = emoji;
            }
        }
        tapCell(0, Objects.DATA, Objects.DATA[0]);
        tapCell(2, Symbols.DATA, Symbols.DATA[0]);
        tapCell(0, Objects.DATA, flag);
        // Each tap commits its emoji's full text, here 2, 2 and 4 chars, in tap order, even with
        // page changes between taps.
        assertEquals("\uD83D\uDE14" + "1\u20E3" + "\uD83C\uDDFA\uD83C\uDDF8", field.getText().toString());
    }

    @Test
    public void deleteRemovesTheEmojiBeforeTheCursorWithClickAndVibration() {
        tapCell(0, Objects.DATA, Objects.DATA[0]);
        tapCell(0, Objects.DATA, Objects.DATA[1]);
        ArrayList<View> delete = new ArrayList<>();
        ime.rootOfAllEvil.findViewsWithText(delete, "DELETE", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        assertEquals(Objects.DATA[0].getEmoji(), field.getText().toString());
        // Cell taps record no sound here; only the delete click's standard key sound is recorded.
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_STANDARD), KeyboardTest.Sounds.played);
        assertEquals(30, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        // A one-char symbol, ◀, is deleted alone.
        tapCell(2, Symbols.DATA, Symbols.DATA[12]);
        delete.get(0).performClick();
        assertEquals(Objects.DATA[0].getEmoji(), field.getText().toString());
    }
}
