/*
 * Robolectric tests of the keyboard's posts panel (menu5), fed by a local PostsWebService that
 * serves the files under stubs/posts. Before each test, FileProvider's cache is reset, the server
 * starts, the app launches with premium owned, and the server's address goes into VaporIME's
 * prefs. openPanel then brings VaporIME up on the test field and waits for the first two pages.
 * Network answers come from other threads, so every check polls through waitFor, which alternates
 * main-looper idling with real sleeps. The tests cover the no-network notice, paging, the GIF and
 * picture tabs, loading and playing media, and sharing a post into a field or through the chooser.
 */
package zalvoto.vaporwavekeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.ContentInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import posts.PostsWebService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    /**
     * The local server; stop() shuts it down after each test, even a failing one.
     */
    PostsWebService posts;
    MainActivity activity;
    EditText field;
    VaporIME ime;
    RecyclerView list;
    /**
     * Payloads that the field's OnReceiveContentListener accepts in the commit test; each share
     * should add exactly one.
     */
    final List<ContentInfo> received = new ArrayList<>();

    @Before
    public void serveThePosts() throws Exception {
        // A new phone for each test: the FileProvider forgets the previous test's cache folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        posts = new PostsWebService(new File("stubs/posts"));
        // Passing true makes the launch restore the premium purchase; PremiumTest shows that
        // unpaid launches hide menu5.
        activity = Start.openApp(true);
        // Written before any test brings VaporIME up, so the panel's requests go to this server.
        activity.getSharedPreferences(VaporIME.MY_PREFS_NAME, 0).edit()
                .putString(VaporIME.MY_PREFS_POSTS, posts.address()).commit();
        field = activity.findViewById(R.id.campoteste);
    }

    @After
    public void stop() {
        posts.stop();
    }

    /** Idles the main looper while the network answers, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds, each idling the main looper and sleeping 10 ms of real time so that
        // background threads can answer.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            MainActivityTest.idle(10);
            Thread.sleep(10);
        }
        // One last check after the loop, so a timeout fails the test instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }

    void openPanel() throws InterruptedException {
        ime = Start.bringUp(field);
        ime.menu5.performClick();
        // The list lives in the IME's own view tree, not in the activity's.
        list = ime.rootOfAllEvil.findViewById(R.id.my_recycler_view);
        // The first page leaves fewer than the threshold of posts past the visible ones, so the second follows.
        waitFor(() -> urls().size() == 2 * PostsWebService.PAGE_SIZE);
    }

    List<String> urls() {
        List<String> urls = new ArrayList<>();
        for (Post post : ime.listaPosts) {
            // Keeps only the last path segment, so ".../media/wave.gif" gives "wave.gif"; a url
            // with no slash stays whole, since lastIndexOf gives -1 and -1 + 1 = 0.
            urls.add(post.getUrl().substring(post.getUrl().lastIndexOf('/') + 1));
        }
        return urls;
    }

    View row(int position) throws InterruptedException {
        list.scrollToPosition(position);
        // Until the RecyclerView has laid out and bound the scrolled-to row,
        // findViewHolderForAdapterPosition gives null.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void withoutANetworkOnlyTheNoticeShows() {
        // A null active network makes the panel show only the notice, with both tabs GONE.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ime = Start.bringUp(field);
        ime.menu5.performClick();
        assertEquals(View.VISIBLE, ime.rootOfAllEvil.findViewById(R.id.nointernet).getVisibility());
        assertEquals(View.GONE, ime.rootOfAllEvil.findViewById(R.id.tabsImage).getVisibility());
        assertEquals(View.GONE, ime.rootOfAllEvil.findViewById(R.id.tabsGif).getVisibility());
    }

    @Test
    public void menu5ListsPagesWhileScrollingUntilAnEmptyPage() throws Exception {
        openPanel();
        assertEquals(View.GONE, ime.rootOfAllEvil.findViewById(R.id.keyboard).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0xFF94D0FF, KeyboardTest.topEdge(ime.menu5));
        // openPanel waited for 2 * PAGE_SIZE urls and these are 8, so a page holds 4 posts.
        assertEquals(List.of("mall.png", "wave.gif", "statue.png", "sunset.png", "grid.gif", "tape.png", "sun.gif", "pool.png"), urls());
        // Keeps scrolling to the end so the panel asks for more pages until its page counter
        // reaches 4.
        waitFor(() -> {
            list.scrollBy(10000, 0);
            return ime.pagina == 4;
        });
        // The list ends with 10 posts, 4 + 4 + 2, over three pages.
        assertEquals(List.of("mall.png", "wave.gif", "statue.png", "sunset.png", "grid.gif", "tape.png", "sun.gif", "pool.png",
                "palm.gif", "neon.png"), urls());
        // Scrolls away and back to the end, then waits and idles, so that any further request
        // would have time to land.
        list.scrollBy(-10000, 0);
        list.scrollBy(10000, 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // After the short page the counter stays at 4 and no posts are added.
        assertEquals(4, ime.pagina);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void tabsRefillTheListWithPicturesOrGifsOnly() throws Exception {
        openPanel();
        ime.rootOfAllEvil.findViewById(R.id.tabsGif).performClick();
        // The GIF tab lists only the four GIFs, in their list order, with the counter at 2.
        waitFor(() -> ime.pagina == 2 && urls().equals(List.of("wave.gif", "grid.gif", "sun.gif", "palm.gif")));
        ime.rootOfAllEvil.findViewById(R.id.tabsImage).performClick();
        // The picture tab gives the six PNGs, in the same order as in the full list.
        waitFor(() -> urls().equals(List.of("mall.png", "statue.png", "sunset.png", "tape.png", "pool.png", "neon.png")));
    }

    @Test
    public void rowsLoadTheirPictureAndAGifPlaysOnTap() throws Exception {
        openPanel();
        View picture = row(0);
        ImageView mall = picture.findViewById(R.id.post_full_picture);
        waitFor(() -> mall.getDrawable() != null);
        // Reading a pixel checks the bitmap decoded from the served mall.png, not merely that some
        // drawable is set.
        assertEquals(0xFFFF6AD5, ((BitmapDrawable) mall.getDrawable()).getBitmap().getPixel(8, 8));
        assertEquals(View.GONE, picture.findViewById(R.id.type_icon).getVisibility());
        // A picture has no load to tap, so no progress shows over it.
        assertEquals(View.INVISIBLE, picture.findViewById(R.id.progressBar).getVisibility());
        // Row 1 is wave.gif, so it shows a play icon until it is tapped.
        View gif = row(1);
        ImageView play = gif.findViewById(R.id.type_icon);
        ProgressBar bar = gif.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertNotNull(play.getDrawable());
        play.performClick();
        // Ion's drawable starts its load when the screen draws it.
        waitFor(() -> {
            KeyboardTest.draw(gif, new HashMap<>());
            return play.getVisibility() == View.GONE;
        });
        // Once the GIF is loaded, the play icon is GONE and the progress bar INVISIBLE.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertNotNull(((ImageView) gif.findViewById(R.id.post_full_picture)).getDrawable());
        // The row recycled for another GIF shows its progress again, and for a post with no url no icons.
        ListaAdapter.ListaViewHolder holder = (ListaAdapter.ListaViewHolder) list.findViewHolderForAdapterPosition(1);
        // Position 4 is grid.gif; binding it into the holder that showed wave.gif must bring the
        // progress bar back.
        ime.adapter.onBindViewHolder(holder, 4);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Position 5 is tape.png; with its url emptied, binding hides both the play and share
        // icons.
        ime.listaPosts.get(5).setUrl("");
        ime.adapter.onBindViewHolder(holder, 5);
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.GONE, gif.findViewById(R.id.type_icon_share).getVisibility());
    }

    byte[] served(String name) throws Exception {
        // The bytes as served, for comparison with what the content resolver gives back.
        return Files.readAllBytes(new File("stubs/posts/media/" + name).toPath());
    }

    byte[] read(Uri uri) throws Exception {
        // Resolving the uri through the ContentResolver reaches the FileProvider that the share
        // used.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void shareCommitsTheFileIntoAFieldThatTakesItsType() throws Exception {
        // Accepts only GIF and PNG; returning null tells the framework that the whole payload was
        // consumed.
        field.setOnReceiveContentListener(new String[] {"image/gif", "image/png"}, (view, payload) -> {
            received.add(payload);
            return null;
        });
        openPanel();
        // Each row gives the list position, the served file, and the MIME type the clip must
        // carry.
        String[][] rows = {{"1", "wave.gif", "image/gif"}, {"0", "mall.png", "image/png"}};
        for (String[] share : rows) {
            row(Integer.parseInt(share[0])).findViewById(R.id.type_icon_share).performClick();
            // Set before the wait as the size after one more share; the lambda needs an
            // effectively final value.
            int count = received.size() + 1;
            waitFor(() -> received.size() == count);
            ClipData clip = received.get(count - 1).getClip();
            assertEquals(share[2], clip.getDescription().getMimeType(0));
            Uri uri = clip.getItemAt(0).getUri();
            assertEquals("zalvoto.vaporwavekeyboard.fileprovider", uri.getAuthority());
            // The shared file must match the served one byte for byte.
            assertArrayEquals(served(share[1]), read(uri));
        }
    }

    @Test
    public void shareOpensTheChooserWhereTheFieldDoesNotTakeTheType() throws Exception {
        openPanel();
        // With null, the current package is the test app itself and the send intent names no
        // package; with another package, the send intent must be aimed at it.
        for (String app : new String[] {null, "com.whatsapp"}) {
            VaporIME.CURRENT_PACKAGE = app == null ? field.getContext().getPackageName() : app;
            row(1).findViewById(R.id.type_icon_share).performClick();
            // getNextStartedActivity then consumes the intent, so the second round waits for a
            // fresh chooser.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(app, send.getPackage());
            assertArrayEquals(served("wave.gif"), read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        }
        // No listener is set in this test, so neither round commits content or text to the field.
        assertTrue(received.isEmpty());
        assertEquals("", field.getText().toString());
    }
}
