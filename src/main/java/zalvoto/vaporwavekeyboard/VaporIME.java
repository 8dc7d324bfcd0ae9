/*
 * An Android input method that rebuilds its whole keyboard view from shared preferences each time
 * input starts, then turns key presses into edits on the current input connection.
 * onStartInputView stores the editor info and calls onCreateInputView, which picks key XML in
 * atualizaLayout, styles the five menu buttons with alteraTema and paintBorder, and wires two of
 * them to an emoji pager and a horizontally paged image/GIF list. The GIF list fetches JSON pages
 * with Ion and asks for the next page when scrolling nears the end, using the loading and
 * previousTotal fields. The preference file is the shared state: saved tab, layout, key size,
 * theme, sound, vibration, menu visibility and the GIF/PNG support flags written by
 * checkEditTextOptions. Within onCreateInputView, kv must be found before atualizaLayout, and
 * atualizaLayout must run before the theme background heights are read from keyboard.
 */
package zalvoto.vaporwavekeyboard;

import android.app.AppOpsManager;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import pl.droidsonroids.gif.GifImageView;

import zalvoto.vaporwavekeyboard.emoji.EmojiGridView;
import zalvoto.vaporwavekeyboard.emoji.EmojisPagerAdapter;
import zalvoto.vaporwavekeyboard.emoji.Objects;
import zalvoto.vaporwavekeyboard.emoji.People;
import zalvoto.vaporwavekeyboard.emoji.Symbols;

public class VaporIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    /**
     * Keys into the MY_PREFS_NAME file. Every value is stored as a string except SUPPORT_GIF and
     * SUPPORT_IMG, which are booleans, and SIZE holds a decimal number as text that is parsed with
     * Double.parseDouble each time it is read.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    public static final String MY_PREFS_VAR = "MyPrefsVar";
    public static final String MY_PREFS_OPENMENU = "MyPrefsMenu";
    public static final String MY_PREFS_SOUND = "MyPrefsSound";
    public static final String MY_PREFS_VIBRATE = "MyPrefsVibrate";
    public static final String MY_PREFS_CURRENT_KB = "MyPrefsCurrentKB";
    public static final String MY_PREFS_LAYOUT = "MyPrefsLayout";
    public static final String MY_PREFS_SUPPORT_GIF = "MyPrefsGif";
    public static final String MY_PREFS_SUPPORT_IMG = "MyPrefsImg";
    public static final String MY_PREFS_SIZE = "MyPrefsSize";
    public static final String MY_PREFS_POSTS = "MyPrefsPosts";

    /**
     * Package name of the editor the keyboard was last built for, set near the end of
     * onCreateInputView.
     */
    public static String CURRENT_PACKAGE;
    /**
     * Both are taken from the same preference file in onCreateInputView. checkEditTextOptions
     * replaces editor with a new one.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    private MyKeyboard keyboard;
    private MyKeyboardView kv;
    /**
     * One-shot shift. The shift key toggles it, the default branch of onKey clears it after
     * committing one character, and atualizaLayout resets it to false.
     */
    private boolean caps = false;

    /**
     * Root of the most recently inflated view. mudaTab and the GIF loaders look up their views
     * through it, so it must point at the current tree.
     */
    View rootOfAllEvil;
    LinearLayout masterLayout;
    LinearLayout tabMenus;
    RelativeLayout theme_gif;
    LinearLayout tabsEmojis;
    RelativeLayout tabsImageGif;
    TextView tabNoInternet;
    TextView tabImage;
    TextView tabGif;
    GifImageView gif;
    FancyButton menu1;
    FancyButton menu2;
    FancyButton menu3;
    FancyButton menu4;
    FancyButton menu5;
    /**
     * Theme name read once per view build. paintBorder also uses it to choose the highlight
     * colour.
     */
    String theme;
    /**
     * Editor info from the latest onStartInputView. The Enter key in onKey reads its imeOptions.
     */
    EditorInfo sEditorInfo;

    /**
     * Tab views in the order objects, people, symbols. This must match the page order built in
     * showEmoji, because the page listener indexes this array by page position.
     */
    private View[] mEmojiTabs;
    View viewEmojicon;



    /**
     * Builds a fresh input view on every start, so a changed theme, layout, size or menu
     * preference shows up the next time the keyboard appears.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        sEditorInfo = attribute;
        setInputView(onCreateInputView());
    }

    @Override
    public View onCreateInputView() {
        editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        theme = prefs.getString(MY_PREFS_VAR, "Theme1");

        // Inflated without a parent. Its views have no measured size yet, so their heights read as
        // 0 until layout.
        final View root = getLayoutInflater().inflate(R.layout.keyboard, null);
        kv = (MyKeyboardView) root.findViewById(R.id.keyboard);

        // Needs prefs and kv from the lines above. It creates the keyboard model that the height
        // code further down reads.
        atualizaLayout();

        menu1 = (FancyButton) root.findViewById(R.id.menu1);
        menu2 = (FancyButton) root.findViewById(R.id.menu2);
        menu3 = (FancyButton) root.findViewById(R.id.menu3);
        menu4 = (FancyButton) root.findViewById(R.id.menu4);
        menu5 = (FancyButton) root.findViewById(R.id.menu5);

        // menu4 and menu5 open the emoji and GIF panels. They stay hidden unless the stored
        // "MyPrefsPago" string equals "COMPRADO" ignoring case, and the default "NaoPago" hides
        // them.
        if(!prefs.getString("MyPrefsPago", "NaoPago").equalsIgnoreCase("COMPRADO")) {
            menu4.setVisibility(View.GONE);
            menu5.setVisibility(View.GONE);
        }

        masterLayout = (LinearLayout)root.findViewById(R.id.masterLayout);
        tabMenus = (LinearLayout)root.findViewById(R.id.menu);

        // Only the exact value "false" hides the menu bar. The default "true" and any other text
        // leave it visible. swipeUp writes this value.
        if(prefs.getString(MY_PREFS_OPENMENU, "true").equalsIgnoreCase("false"))
        {
            tabMenus.setVisibility(View.GONE);
        }

        // Local variable that shadows the mRecyclerView field. The menu clicks use this local
        // reference, and initalizeGifLayout later stores the same view id into the field.
        RecyclerView mRecyclerView = (RecyclerView) root.findViewById(R.id.my_recycler_view);
        tabsImageGif = (RelativeLayout) root.findViewById(R.id.tabsImageGif);
        tabImage = (TextView) root.findViewById(R.id.tabsImage);
        tabGif = (TextView) root.findViewById(R.id.tabsGif);
        tabNoInternet = (TextView) root.findViewById(R.id.nointernet);

        // The offline notice starts hidden. menu5's handler shows it when no active network is
        // reported.
        tabNoInternet.setVisibility(View.GONE);

        theme_gif = (RelativeLayout) root.findViewById(R.id.theme_gif_layout);
        gif = (GifImageView) root.findViewById(R.id.theme_gif);

        // Theme names are matched ignoring case. Theme2 does not call alteraTema and only changes
        // fonts and icon padding. An unlisted name matches no branch and keeps the layout XML's
        // own styling.
        if(theme.equalsIgnoreCase("Theme1")){
            // Arguments are the master and keyboard background, menu bar background, button
            // colour, font, text size, upper, five and ten. With upper true the font is not used,
            // so null is allowed here.
            alteraTema("#8795E8", "#FF59244A", "#FF59244A", null, 12, true, false, false);
            tabImage.setBackgroundColor(Color.parseColor("#FF59244A"));
            tabGif.setBackgroundColor(Color.parseColor("#FF59244A"));
            tabNoInternet.setBackgroundColor(Color.parseColor("#FF59244A"));
        } else if(theme.equalsIgnoreCase("Theme2")){
            menu1.setCustomTextFont("fonts/PerfectDOSWin.ttf");
            menu2.setCustomTextFont("fonts/PerfectDOSWin.ttf");
            menu4.setIconPadding(10,10,10,10);
            menu5.setIconPadding(10,10,10,10);
        } else if(theme.equalsIgnoreCase("Theme3")){
            alteraTema("#FF6AD5", "#c8242859", "#c8242859", null, 12, true, false, false);
            tabImage.setBackgroundColor(Color.parseColor("#c8242859"));
            tabGif.setBackgroundColor(Color.parseColor("#c8242859"));
            tabNoInternet.setBackgroundColor(Color.parseColor("#c8242859"));
        } else if(theme.equalsIgnoreCase("Theme4")){
            // "#00FFFFFF" has alpha 00, so the master layout and keyboard backgrounds are fully
            // transparent for this theme.
            alteraTema("#00FFFFFF", "#1d9bcc", "#03476f", "fonts/NightcapNF.ttf", 15, false, true, true);
            gif.setBackgroundResource(R.drawable.water);
            tabsImageGif.setBackgroundColor(Color.parseColor("#1d9bcc"));
            tabImage.setBackgroundColor(Color.parseColor("#03476f"));
            tabGif.setBackgroundColor(Color.parseColor("#03476f"));
            tabNoInternet.setBackgroundColor(Color.parseColor("#03476f"));
        } else if(theme.equalsIgnoreCase("Theme5")){
            alteraTema("#00FFFFFF", "#000018", "#000018", "fonts/recharge.ttf", 14, false, true, true);
            gif.setBackgroundResource(R.drawable.neongrid);
            tabsImageGif.setBackgroundColor(Color.parseColor("#000018"));
            tabImage.setBackgroundColor(Color.parseColor("#000018"));
            tabGif.setBackgroundColor(Color.parseColor("#000018"));
            tabNoInternet.setBackgroundColor(Color.parseColor("#000018"));
        } else if(theme.equalsIgnoreCase("Theme6")){
            alteraTema("#fe1616", "#fe1616", "#FF0160B1", "fonts/Pepsi.ttf", 16, false, true, false);
            tabImage.setBackgroundColor(Color.parseColor("#FF0160B1"));
            tabGif.setBackgroundColor(Color.parseColor("#FF0160B1"));
            tabNoInternet.setBackgroundColor(Color.parseColor("#FF0160B1"));
        }  else if(theme.equalsIgnoreCase("Theme7")){
            alteraTema("#00FFFFFF", "#015a44", "#015a44", null, 12, true, false, true);
            gif.setBackgroundResource(R.drawable.palms_backkey2);
            tabsImageGif.setBackgroundColor(Color.parseColor("#FF003629"));
            tabImage.setBackgroundColor(Color.parseColor("#015a44"));
            tabGif.setBackgroundColor(Color.parseColor("#015a44"));
            tabNoInternet.setBackgroundColor(Color.parseColor("#015a44"));
        }

        //EMOJIS
        final ViewPager emojis_pager = (ViewPager) root.findViewById(R.id.emojis_pager);
        tabsEmojis = (LinearLayout)root.findViewById(R.id.tabsViewPager);
        mEmojiTabs = new View[3];

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewEmojicon = inflater.inflate(R.layout.emojicon, null, false);
        mEmojiTabs[0] = viewEmojicon.findViewById(R.id.emojis_tab_3_objects);
        mEmojiTabs[1] = viewEmojicon.findViewById(R.id.emojis_tab_1_people);
        mEmojiTabs[2] = viewEmojicon.findViewById(R.id.emojis_tab_5_punctuation);
        tabsEmojis.addView(viewEmojicon);



        //BUTTONS
        menu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(kv.getVisibility() == View.VISIBLE){
                    kv.setVisibility(View.GONE);
                }
                if(theme_gif.getVisibility() == View.VISIBLE){
                    theme_gif.setVisibility(View.GONE);
                }
                if(mRecyclerView.getVisibility() == View.VISIBLE){
                    mRecyclerView.setVisibility(View.GONE);
                }
                if(tabsImageGif.getVisibility() == View.VISIBLE){
                    tabsImageGif.setVisibility(View.GONE);
                }
                if (emojis_pager.getVisibility() == View.GONE) {
                    emojis_pager.setVisibility(View.VISIBLE);
                }
                if (tabsEmojis.getVisibility() == View.GONE) {
                    tabsEmojis.setVisibility(View.VISIBLE);
                }

                ViewGroup.LayoutParams emojiParams = emojis_pager.getLayoutParams();
                emojiParams.height = kv.getHeight()-dpToPx(43);
                emojis_pager.setLayoutParams(emojiParams);
                emojis_pager.setMinimumHeight(kv.getHeight());

                // showEmoji also calls atualizaLayout, which rebuilds the key model and clears
                // shift.
                showEmoji(root);
                tabsEmojis.setVisibility(View.VISIBLE);
                // Objects is page 0 in showEmoji's list, so its tab is marked, and paintBorder(4)
                // then highlights menu4.
                mEmojiTabs[0].setSelected(true);
                paintBorder(4);
            }
        });

        // Opens the GIF/image panel. It chooses between the category tabs and the offline notice,
        // hides the keyboard and emoji views, sizes the list to the keyboard's current height,
        // loads page 1 through showGif and highlights menu5.
        menu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isInternetAvailable()){
                    tabImage.setVisibility(View.GONE);
                    tabGif.setVisibility(View.GONE);
                    tabNoInternet.setVisibility(View.VISIBLE);
                } else {
                    tabImage.setVisibility(View.VISIBLE);
                    tabGif.setVisibility(View.VISIBLE);
                    tabNoInternet.setVisibility(View.GONE);
                }

                // Shrinks the tab labels for small key sizes. Example: a stored "0.7" gives text
                // size 10, while "0.8" keeps the default. A non-numeric stored value makes
                // parseDouble throw.
                if (Double.parseDouble(prefs.getString(MY_PREFS_SIZE, "1.0"))<=0.7){ tabImage.setTextSize(10); tabGif.setTextSize(10); }

                if(kv.getVisibility() == View.VISIBLE){
                    kv.setVisibility(View.GONE);
                }
                if(theme_gif.getVisibility() == View.VISIBLE){
                    theme_gif.setVisibility(View.GONE);
                }
                if (emojis_pager.getVisibility() == View.VISIBLE) {
                    emojis_pager.setVisibility(View.GONE);
                }
                if (tabsEmojis.getVisibility() == View.VISIBLE) {
                    tabsEmojis.setVisibility(View.GONE);
                }
                if(mRecyclerView.getVisibility() == View.GONE){
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                if(tabsImageGif.getVisibility() == View.GONE){
                    tabsImageGif.setVisibility(View.VISIBLE);
                }

                ViewGroup.LayoutParams recyclerParams = mRecyclerView.getLayoutParams();
                recyclerParams.height = kv.getHeight();
                mRecyclerView.setLayoutParams(recyclerParams);
                mRecyclerView.setMinimumHeight(kv.getHeight());

                showGif(root);
                tabsImageGif.setVisibility(View.VISIBLE);
                paintBorder(5);
            }
        });

        //ALTERA A ALTURA DO THEME E THEME_GIF
        ViewGroup.LayoutParams themeGifParams = theme_gif.getLayoutParams();
        themeGifParams.height = (keyboard.getHeight()+dpToPx(4));
        theme_gif.setLayoutParams(themeGifParams);
        theme_gif.setMinimumHeight(keyboard.getHeight());

        ViewGroup.LayoutParams gifParams = gif.getLayoutParams();
        gifParams.height = (keyboard.getHeight()+dpToPx(4));
        gif.setLayoutParams(gifParams);
        gif.setMinimumHeight(keyboard.getHeight());



        // Stored only after all views are wired. Later callbacks look up views through this field.
        this.rootOfAllEvil = root;

        // Zero means the highlight follows the tab saved in MY_PREFS_CURRENT_KB.
        paintBorder(0);

        kv.setPreviewEnabled(false);

        // The view is rebuilt on each input start, so kv always receives the connection of the
        // current session.
        InputConnection ic = getCurrentInputConnection();
        kv.setIc(ic);

        CURRENT_PACKAGE = getCurrentInputEditorInfo().packageName;
        // Records whether this editor accepts GIF and PNG content, for readers of the same
        // preference file.
        checkEditTextOptions();

        return root;
    }

    /**
     * Returns true whenever the connectivity service reports any active network. It does not look
     * at that network's connection state.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * The field is null until the GIF panel is first opened and initalizeGifLayout runs, which is
     * why mudaTab checks it for null.
     */
    RecyclerView mRecyclerView;
    ListaAdapter adapter;
    ArrayList<Post> listaPosts;
    /**
     * Base address ending in "pagina=". fillListaOpcoes appends the page number to it.
     */
    String url;
    /**
     * One-based page counter, incremented by the scroll listener before each extra fetch.
     */
    int pagina = 1;

    /**
     * Starts each category with a new list and adapter, resets the paging counters and attaches a
     * horizontal layout manager with an endless-scroll listener. The adapter gets the connection
     * and editor info current at this moment.
     */
    public void initalizeGifLayout(View root){
        listaPosts = new ArrayList<Post>();

        mRecyclerView = (RecyclerView) root.findViewById(R.id.my_recycler_view);

        // Zeroed so the scroll listener treats the new list as empty and waits for the first page
        // to arrive.
        previousTotal=0;
        pagina=1;
        loading = true;

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false); //TRUE PARA INVERTER A DIRECAO

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                    visibleItemCount = mRecyclerView.getChildCount();

                    totalItemCount = mLayoutManager.getItemCount();

                    firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // End has been reached

                        loading = true;
                        // The counter is raised before the call, so the next request carries the
                        // next page number.
                        pagina++;
                        fillListaOpcoes();
                    }

            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        InputConnection ic = getCurrentInputConnection();
        EditorInfo ei = getCurrentInputEditorInfo();

        adapter = new ListaAdapter(VaporIME.this, listaPosts, ic, ei);

        mRecyclerView.setAdapter(adapter);
    }

    public void showGif(View root) {
        // Works on rootOfAllEvil, the current view tree.
        initalizeGifLayout(rootOfAllEvil);

        // Repeats the resets from initalizeGifLayout so the first request for this category is
        // page 1.
        pagina = 1;
        listaPosts.clear();
        previousTotal=0;
        // The stored base address, or the built-in default when none is saved. Page 2 becomes
        // "<base>?pagina=2".
        url=prefs.getString(MY_PREFS_POSTS, "https://posts.example/webservice.php")+"?pagina=";
        fillListaOpcoes();
    }

    /**
     * Same as showGif but adds the sogifs=true filter before the page parameter.
     */
    public void fillSoGifs(View root) {
        initalizeGifLayout(rootOfAllEvil);

        pagina = 1;
        listaPosts.clear();
        previousTotal=0;
        url=prefs.getString(MY_PREFS_POSTS, "https://posts.example/webservice.php")+"?sogifs=true&pagina=";
        fillListaOpcoes();
    }

    /**
     * Same as showGif but adds the soimages=true filter before the page parameter.
     */
    public void fillSoImages(View root) {
        initalizeGifLayout(rootOfAllEvil);

        pagina = 1;
        listaPosts.clear();
        previousTotal=0;
        url=prefs.getString(MY_PREFS_POSTS, "https://posts.example/webservice.php")+"?soimages=true&pagina=";
        fillListaOpcoes();
    }

    /**
     * The next page is requested once the user scrolls to within 2 items of the end.
     */
    private int visibleThreshold = 2;
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    /**
     * True while a page request is outstanding, which stops duplicate requests from the scroll
     * listener.
     */
    private boolean loading = true;
    int previousTotal = 0;

    /**
     * Runs an asynchronous Ion GET of url plus the page number and parses the reply as a JSON
     * array. The callback turns each non-null object into a Post from six string fields and
     * appends it. On failure result is null and nothing changes. Each object is expected to carry
     * all six keys with non-null values, since getAsString is called on each one directly.
     */
    public void fillListaOpcoes(){
        // A late page goes to the list it was asked for, not to a newer category's list.
        final ArrayList<Post> lista = listaPosts;
        Ion.with(this)
                .load(url+ pagina)
                .asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        if(result != null) {
                            for (int i = 0; i < result.size(); i++) {
                                if (!result.get(i).isJsonNull()) {
                                    if(result.get(i)!=null){
                                        if(result.get(i).getAsJsonObject()!=null){
                                            JsonObject jaux = result.get(i).getAsJsonObject();

                                            Post post = new Post();
                                            post.setId(jaux.get("id").getAsString());
                                            post.setId_facebook(jaux.get("id_facebook").getAsString());
                                            post.setSource(jaux.get("source").getAsString());
                                            post.setUrl(jaux.get("url").getAsString());
                                            post.setType(jaux.get("type").getAsString());
                                            post.setDate(jaux.get("date").getAsString());

                                            lista.add(post);
                                        }
                                    }
                                }
                            }
                            // Notifies the adapter once per page, after all posts from that page
                            // are appended.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * Applies a theme. bgMaster colours the master layout and the keyboard, bg colours the menu
     * bar and buttons colours all five menu buttons. upper picks full-width labels, otherwise the
     * given font with plain labels. five sets margins, rounded corners and small icon padding,
     * otherwise only API-dependent icon padding is set. ten removes the menu bar's bottom margin
     * and pads its bottom by 8 px.
     */
    public void alteraTema(String bgMaster, String bg, String buttons, String font, int textSize, boolean upper, boolean five, boolean ten){
        //BACKGROUNDS
        masterLayout.setBackgroundColor(Color.parseColor(bgMaster));
        tabMenus.setBackgroundColor(Color.parseColor(bg));
        kv.setBackgroundColor(Color.parseColor(bgMaster));

        //FONTS
        if(upper){
            // Labels written in full-width Unicode letters, shown in the button's default font.
            menu1.setText("ＶＡＰＯＲ");
            menu2.setText("ＤＲＥＡＭＳ");
        } else {
            menu1.setCustomTextFont(font);
            menu2.setCustomTextFont(font);
            menu1.setText("Vapor");
            menu2.setText("Dreams");
        }
        menu1.setTextSize(textSize);
        menu2.setTextSize(textSize);


        menu1.setBackgroundColor(Color.parseColor(buttons));
        menu2.setBackgroundColor(Color.parseColor(buttons));
        menu3.setBackgroundColor(Color.parseColor(buttons));
        menu4.setBackgroundColor(Color.parseColor(buttons));
        menu5.setBackgroundColor(Color.parseColor(buttons));

        int margem, radius, padding;

        // On API 16 and below, smaller values are used: margin 4, radius 8, padding 5, instead of
        // 8, 12 and 10.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            margem = 4;
            radius = 8;
            padding = 5;
        } else{
            margem = 8;
            radius = 12;
            padding = 10;
        }



        if(five){
            //MARGENS
            ViewGroup.MarginLayoutParams fancyParams;
            // menu1 and menu2 share this one params object, and menu3 to menu5 share fancyParams2,
            // so a later margin change to one button moves all buttons in its group. Margins are
            // raw pixels and are not converted with dpToPx.
            fancyParams = (ViewGroup.MarginLayoutParams) menu1.getLayoutParams();
            fancyParams.leftMargin = 5;
            fancyParams.topMargin = margem;
            fancyParams.rightMargin = 5;
            menu1.setLayoutParams(fancyParams);
            menu2.setLayoutParams(fancyParams);

            ViewGroup.MarginLayoutParams fancyParams2;
            fancyParams2 = (ViewGroup.MarginLayoutParams) menu3.getLayoutParams();
            fancyParams2.leftMargin = 5;
            fancyParams2.topMargin = margem;
            fancyParams2.rightMargin = 5;
            menu3.setLayoutParams(fancyParams2);
            menu4.setLayoutParams(fancyParams2);
            menu5.setLayoutParams(fancyParams2);

            //CANTOS REDONDOS
            menu1.setRadius(radius);
            menu2.setRadius(radius);
            menu3.setRadius(radius);
            menu4.setRadius(radius);
            menu5.setRadius(radius);
            // In this branch icon padding is 5 at any API level. The padding variable is used only
            // in the else branch.
            menu4.setIconPadding(5,5,5,5);
            menu5.setIconPadding(5,5,5,5);
        } else {
            menu4.setIconPadding(padding,padding,padding,padding);
            menu5.setIconPadding(padding,padding,padding,padding);
        }

        if(ten){
            // Cast to MarginLayoutParams, so tabMenus' parent must supply margin-capable layout
            // params.
            ViewGroup.MarginLayoutParams tabMenusParams = (ViewGroup.MarginLayoutParams)tabMenus.getLayoutParams();
            tabMenusParams.bottomMargin=0;
            tabMenus.setLayoutParams(tabMenusParams);
            tabMenus.setPadding(0,0,0,8);
        }
    }

    /**
     * Scales by the physical horizontal dpi over 160 and rounds. Example: xdpi 320 turns 43dp into
     * 86 px, and xdpi 403.4 turns it into round(108.4) = 108 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    /**
     * Chooses key XML from the saved layout and tab: tab1 gives the layout's styled set, tab2 the
     * shared chinese set, and any other tab the layout's _normal set. A layout name outside the
     * five cases matches nothing and leaves keyboard as it was, which is null on the first build.
     * Every call also reapplies key size, clears shift and reattaches this service as listener.
     */
    public void atualizaLayout(){
        String tab = prefs.getString(MY_PREFS_CURRENT_KB,"tab1");

        switch (prefs.getString(MY_PREFS_LAYOUT, "QWERTY")) {
            case "QWERTY":
                if(tab.equals("tab1")){
                    keyboard = new MyKeyboard(this, R.xml.qwerty, 4);
                } else if(tab.equals("tab2")){
                    keyboard = new MyKeyboard(this, R.xml.chinese, 4);
                } else {
                    keyboard = new MyKeyboard(this, R.xml.qwerty_normal, 4);
                }
                break;
            case "QWERTZ":
                if(tab.equals("tab1")){
                    keyboard = new MyKeyboard(this, R.xml.qwertz, 4);
                } else if(tab.equals("tab2")){
                    keyboard = new MyKeyboard(this, R.xml.chinese, 4);
                } else {
                    keyboard = new MyKeyboard(this, R.xml.qwertz_normal, 4);
                }
                break;
            case "AZERTY":
                if(tab.equals("tab1")){
                    keyboard = new MyKeyboard(this, R.xml.azerty, 4);
                } else if(tab.equals("tab2")){
                    keyboard = new MyKeyboard(this, R.xml.chinese, 4);
                } else {
                    keyboard = new MyKeyboard(this, R.xml.azerty_normal, 4);
                }
                break;
            case "DVORAK":
                if(tab.equals("tab1")){
                    keyboard = new MyKeyboard(this, R.xml.dvorak, 4);
                } else if(tab.equals("tab2")){
                    keyboard = new MyKeyboard(this, R.xml.chinese, 4);
                } else {
                    keyboard = new MyKeyboard(this, R.xml.dvorak_normal, 4);
                }
                break;
            case "COLEMAK":
                if(tab.equals("tab1")){
                    keyboard = new MyKeyboard(this, R.xml.colemak, 4);
                } else if(tab.equals("tab2")){
                    keyboard = new MyKeyboard(this, R.xml.chinese, 4);
                } else {
                    keyboard = new MyKeyboard(this, R.xml.colemak_normal, 4);
                }
                break;
        }

        // Size multiplier stored as text, defaulting to 1.0 when unset.
        double keySize = Double.parseDouble(prefs.getString(VaporIME.MY_PREFS_SIZE, "1.0"));
        keyboard.changeKeyHeight(keySize);
        // A freshly chosen layout always starts unshifted.
        caps = false;
        keyboard.setShifted(caps);
        kv.setKeyboard(keyboard);
        kv.setOnKeyboardActionListener(this);
    }

    /**
     * Reads both preferences on each key press, so changes take effect without rebuilding. Only
     * "true" ignoring case enables sound or vibration. The key code picks the delete, space,
     * return or standard click sound, and each kind vibrates for 30 ms.
     */
    private void playClick(int keyCode){
        String sound = prefs.getString(MY_PREFS_SOUND, "true");
        String vibrate = prefs.getString(MY_PREFS_VIBRATE, "true");

        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        switch (keyCode) {
            case Keyboard.KEYCODE_DELETE: //APAGAR
                if (sound.equalsIgnoreCase("true")) {
                    am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                }
                if(vibrate.equalsIgnoreCase("true")){
                    v.vibrate(30);
                }
                break;
            // -1003 and -1004 are the keyboard's two space keys, and -201 its enter key.
            case -1003: //ESPACO
            case -1004:
                if (sound.equalsIgnoreCase("true")) {
                    am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                }
                if(vibrate.equalsIgnoreCase("true")){
                    v.vibrate(30);
                }
                break;
            case -201: //ENTER
                if (sound.equalsIgnoreCase("true")) {
                    am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                }
                if(vibrate.equalsIgnoreCase("true")){
                    v.vibrate(30);
                }
                break;
            default:
                if (sound.equalsIgnoreCase("true")) {
                    am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
                }
                if(vibrate.equalsIgnoreCase("true")){
                    v.vibrate(30);
                }
        }
    }

    /**
     * Resets the keys to the saved tab, then builds three emoji grids sharing the input connection
     * current at this call, in the same order as mEmojiTabs. The page listener and the tab click
     * listeners keep the pager and the tab selection in step in both directions.
     */
    public void showEmoji(View root) {
        atualizaLayout();
        final ViewPager emojisPager = (ViewPager) root.findViewById(R.id.emojis_pager);

        InputConnection ic = getCurrentInputConnection();

        emojisPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Called after a swipe. Clears every tab and marks the one at the new page's
                // index, so the array must have an entry for each page.
                deselectTabs();
                mEmojiTabs[position].setSelected(true);
                emojisPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        List<EmojiGridView> views = Arrays.asList(
                new EmojiGridView(getBaseContext(), Objects.DATA, ic),
                new EmojiGridView(getBaseContext(), People.DATA, ic),
                new EmojiGridView(getBaseContext(), Symbols.DATA, ic));

        EmojisPagerAdapter mEmojisAdapter = new EmojisPagerAdapter(views);
        emojisPager.setAdapter(mEmojisAdapter);


        // The final copy lets each click listener capture its own index, because the loop variable
        // cannot be captured.
        for (int i = 0; i < mEmojiTabs.length; i++) {
            final int position = i;
            mEmojiTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same clearing as deselectTabs, done before marking the clicked tab and
                    // moving the pager to its page.
                    for (int i=0; i<mEmojiTabs.length;i++){
                        if (mEmojiTabs[i].isSelected()) {
                            mEmojiTabs[i].setSelected(false);
                        }
                    }
                    mEmojiTabs[position].setSelected(true);
                    emojisPager.setCurrentItem(position);
                }
            });
        }
    }

    /**
     * Unselects every emoji tab. mudaTab and the page listener call it before choosing a new tab.
     */
    public void deselectTabs() {
        for (int i=0; i<mEmojiTabs.length;i++){
            if (mEmojiTabs[i].isSelected()) {
                mEmojiTabs[i].setSelected(false);
            }
        }
    }

    //FUNCAO AD-HOC - MUDAR
    public void changeTeclado1(View v){
        // Tab 1 selects the layout's styled key set in atualizaLayout.
        mudaTab(1);
    }

    public void changeTeclado2(View v){
        // Tab 2 selects the chinese key set, which is shared by every layout.
        mudaTab(2);
    }

    public void changeTecladoNormal(View v){
        // Tab 3 falls to atualizaLayout's else branch, the layout's _normal set.
        mudaTab(3);
    }

    /**
     * Returns from the emoji or GIF panel to the keys and saves the chosen tab. The commit must
     * come before atualizaLayout, because that method reads the tab back from preferences.
     * paintBorder then highlights the matching menu button.
     */
    public void mudaTab(int cambio){
        final ViewPager emojis_pager = (ViewPager) rootOfAllEvil.findViewById(R.id.emojis_pager);
        if(kv.getVisibility() == View.GONE){
            kv.setVisibility(View.VISIBLE);
        }
        if(theme_gif.getVisibility() == View.GONE){
            theme_gif.setVisibility(View.VISIBLE);
        }
        if (emojis_pager.getVisibility() == View.VISIBLE) {
            emojis_pager.setVisibility(View.GONE);
        }
        if (tabsEmojis.getVisibility() == View.VISIBLE) {
            tabsEmojis.setVisibility(View.GONE);
        }
        // mRecyclerView stays null until the GIF panel has been opened once. The GIF tabs strip is
        // hidden together with the list.
        if((mRecyclerView != null) && (mRecyclerView.getVisibility() == View.VISIBLE)){
            mRecyclerView.setVisibility(View.GONE);
            tabsImageGif.setVisibility(View.GONE);
        }

        deselectTabs();

        editor.putString(MY_PREFS_CURRENT_KB, "tab"+cambio);
        editor.commit();
        atualizaLayout();
        paintBorder(cambio);
    }

    /**
     * Highlights exactly one menu button and sets the other four borders to width 0. A cambio of 0
     * maps the saved "tabN" to N, and an unknown saved value maps to 0. Any case outside 1 to 5
     * changes no borders. The border is 8 px, or 4 px on API 16 and below.
     */
    public void paintBorder(int cambio){
        int caso;

        if(cambio==0){
            switch (prefs.getString(MY_PREFS_CURRENT_KB,"tab1")) {
                case "tab1":
                    caso=1;
                    break;
                case "tab2":
                    caso=2;
                    break;
                case "tab3":
                    caso=3;
                    break;
                default:
                    caso=0;
            }
        } else {
            caso=cambio;
        }

        int borderSize=8;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            borderSize=4;
        }

        switch (caso) {
            case 1:
                // Theme2, Theme6 and Theme7 have their own highlight colours. Every other theme
                // uses the light blue.
                if(theme.equalsIgnoreCase("Theme2")){
                    menu1.setBorderColor(Color.parseColor("#bdbdbd"));
                } else if(theme.equalsIgnoreCase("Theme6")){
                    menu1.setBorderColor(Color.parseColor("#ffffff"));
                } else if(theme.equalsIgnoreCase("Theme7")){
                    menu1.setBorderColor(Color.parseColor("#b9f0dd"));
                } else {
                    menu1.setBorderColor(Color.parseColor("#94D0FF"));
                }
                menu1.setBorderWidth(borderSize);
                menu2.setBorderWidth(0);
                menu3.setBorderWidth(0);
                menu4.setBorderWidth(0);
                menu5.setBorderWidth(0);
                break;
            case 2:
                if(theme.equalsIgnoreCase("Theme2")){
                    menu2.setBorderColor(Color.parseColor("#bdbdbd"));
                } else if(theme.equalsIgnoreCase("Theme6")){
                    menu2.setBorderColor(Color.parseColor("#ffffff"));
                } else if(theme.equalsIgnoreCase("Theme7")){
                    menu2.setBorderColor(Color.parseColor("#b9f0dd"));
                } else {
                    menu2.setBorderColor(Color.parseColor("#94D0FF"));
                }
                menu2.setBorderWidth(borderSize);
                menu1.setBorderWidth(0);
                menu3.setBorderWidth(0);
                menu4.setBorderWidth(0);
                menu5.setBorderWidth(0);
                break;
            case 3:
                if(theme.equalsIgnoreCase("Theme2")){
                    menu3.setBorderColor(Color.parseColor("#bdbdbd"));
                } else if(theme.equalsIgnoreCase("Theme6")){
                    menu3.setBorderColor(Color.parseColor("#ffffff"));
                } else if(theme.equalsIgnoreCase("Theme7")){
                    menu3.setBorderColor(Color.parseColor("#b9f0dd"));
                } else {
                    menu3.setBorderColor(Color.parseColor("#94D0FF"));
                }
                menu3.setBorderWidth(borderSize);
                menu1.setBorderWidth(0);
                menu2.setBorderWidth(0);
                menu4.setBorderWidth(0);
                menu5.setBorderWidth(0);
                break;
            case 4:
                if(theme.equalsIgnoreCase("Theme2")){
                    menu4.setBorderColor(Color.parseColor("#bdbdbd"));
                } else if(theme.equalsIgnoreCase("Theme6")){
                    menu4.setBorderColor(Color.parseColor("#ffffff"));
                } else if(theme.equalsIgnoreCase("Theme7")){
                    menu4.setBorderColor(Color.parseColor("#b9f0dd"));
                } else {
                    menu4.setBorderColor(Color.parseColor("#94D0FF"));
                }
                menu4.setBorderWidth(borderSize);
                menu1.setBorderWidth(0);
                menu2.setBorderWidth(0);
                menu3.setBorderWidth(0);
                menu5.setBorderWidth(0);
                break;
            case 5:
                if(theme.equalsIgnoreCase("Theme2")){
                    menu5.setBorderColor(Color.parseColor("#bdbdbd"));
                } else if(theme.equalsIgnoreCase("Theme6")){
                    menu5.setBorderColor(Color.parseColor("#ffffff"));
                } else if(theme.equalsIgnoreCase("Theme7")){
                    menu5.setBorderColor(Color.parseColor("#b9f0dd"));
                } else {
                    menu5.setBorderColor(Color.parseColor("#94D0FF"));
                }
                menu5.setBorderWidth(borderSize);
                menu1.setBorderWidth(0);
                menu2.setBorderWidth(0);
                menu3.setBorderWidth(0);
                menu4.setBorderWidth(0);
                break;
        }
    }

    /**
     * Sends the emoji-delete code through onKey, so it gets the same click feedback and
     * surrogate-aware deletion. onKey never reads keyCodes, so null is passed.
     */
    public void apagarEmoji(View v){
        onKey(-1002, null);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        playClick(primaryCode);

        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE: //APAGAR
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_SHIFT: //SHIFT/CAPS
                // Shift is one-shot, because the default branch clears it after a single
                // character.
                caps = !caps;
                keyboard.setShifted(caps);
                kv.invalidateAllKeys();
                break;
            case -1000: //TROCAR TECLADO
                // Opens the system dialog for switching to another input method.
                InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imeManager.showInputMethodPicker();
                break;
            case -1002: //APAGAR EMOJI/GIF
                // An emoji outside the Basic Multilingual Plane is two UTF-16 chars, and so is a
                // keycap (a digit and its enclosing mark), so those remove 2 chars before the
                // cursor. A one-char emoji removes only itself.
                CharSequence before = ic.getTextBeforeCursor(1, 0);
                // An empty or null result counts as a space, so one char is deleted, which does
                // nothing at the start of the field. Example: the grinning face U+1F600 ends in
                // the low surrogate DE00, so 2 chars are removed.
                char last = before != null && before.length() > 0 ? before.charAt(0) : ' ';
                ic.deleteSurroundingText(Character.isLowSurrogate(last) || Character.getType(last) == Character.ENCLOSING_MARK ? 2 : 1, 0);
                break;
            case -201: //ENTER OU ACAO DO CAMPO
                // The mask keeps the action bits and the no-enter-action flag. If that flag is
                // set, the value matches no case and a plain Enter is sent. Example: SEARCH (3)
                // runs the search action, SEARCH with the flag (0x40000003) inserts Enter, and
                // DONE (6) is not listed, so it also inserts Enter.
                switch (sEditorInfo.imeOptions&(EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                    case EditorInfo.IME_ACTION_GO:
                        ic.performEditorAction(EditorInfo.IME_ACTION_GO);
                        return;
                    case EditorInfo.IME_ACTION_NEXT:
                        ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                        return;
                    case EditorInfo.IME_ACTION_SEARCH:
                        ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                        return;
                    case EditorInfo.IME_ACTION_SEND:
                        ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
                        return;
                    default:
                        // Senão avança com um enter ou newline...
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                        break;
                }
                break;
            case -1003: //SCROLL ESPACO (SPACEBAR SCROLL)
                // Commits an ordinary ASCII space.
                ic.commitText(" ", 1);
                break;
            case -1004: //ESPACO UNICODE (UNICODE SPACE)
                // Commits the full-width ideographic space character instead of an ASCII space.
                ic.commitText("　", 1);
                break;
            case -100: //ACTUALIZAR LAYOUT ESCOLHIDO
                atualizaLayout();
                break;
            case -103: //TAB SIMBOLOS
                // The symbol pages replace keyboard directly, without atualizaLayout. The saved
                // tab stays the same and caps is not reset, and code -100 or mudaTab goes back to
                // the saved layout.
                keyboard = new MyKeyboard(this, R.xml.chars, 4);
                keyboard.changeKeyHeight(Double.parseDouble(prefs.getString(VaporIME.MY_PREFS_SIZE, "1.0")));
                kv.setKeyboard(keyboard);
                kv.setOnKeyboardActionListener(this);
                break;
            case -104: //TAB NORMAL
                keyboard = new MyKeyboard(this, R.xml.chars_normal, 4);
                keyboard.changeKeyHeight(Double.parseDouble(prefs.getString(VaporIME.MY_PREFS_SIZE, "1.0")));
                kv.setKeyboard(keyboard);
                kv.setOnKeyboardActionListener(this);
                break;
            case -105: //TAB MAIS SIMBOLOS
                keyboard = new MyKeyboard(this, R.xml.chars_2, 4);
                keyboard.changeKeyHeight(Double.parseDouble(prefs.getString(VaporIME.MY_PREFS_SIZE, "1.0")));
                kv.setKeyboard(keyboard);
                kv.setOnKeyboardActionListener(this);
                break;
            default:
                // Letters are upper-cased only while caps is set. Example: code 97 with shift
                // commits "A" and then clears shift, while a digit is committed unchanged.
                char code = (char) primaryCode;
                ic.commitText(String.valueOf(Character.isLetter(code) && caps ? Character.toUpperCase(code) : code), 1);
                if(caps) {
                    caps = false;
                    keyboard.setShifted(caps);
                    kv.invalidateAllKeys();
                }
        }
    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void swipeDown() {
        InputConnection ic = getCurrentInputConnection();
        ic.performEditorAction(EditorInfo.IME_ACTION_NONE);
    }

    @Override
    public void swipeLeft() {
        // A left swipe deletes one char before the cursor, the same as the delete key without
        // sound.
        InputConnection ic = getCurrentInputConnection();
        ic.deleteSurroundingText(1, 0);
    }

    @Override
    public void swipeRight() {
        // A right swipe inserts an ASCII space without click feedback.
        InputConnection ic = getCurrentInputConnection();
        ic.commitText(" ", 1);
    }

    @Override
    public void swipeUp() {
        if (tabMenus.getVisibility() == View.VISIBLE) {
            editor.putString(MY_PREFS_OPENMENU,"false");
            tabMenus.setVisibility(View.GONE);
        } else {
            editor.putString(MY_PREFS_OPENMENU,"true");
            tabMenus.setVisibility(View.VISIBLE);
        }
        editor.commit();
    }

    /**
     * Writes one boolean for GIF and one for PNG, each saying whether the current editor accepts
     * that MIME type as committed content. When there is no editor info nothing is written, so the
     * previous values remain.
     */
    public void checkEditTextOptions() {
        editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorInfo != null) {
            if (isCommitContentSupported(editorInfo, VaporIME.MIME_TYPE_GIF)) {
                editor.putBoolean(VaporIME.MY_PREFS_SUPPORT_GIF, true);
            } else {
                editor.putBoolean(VaporIME.MY_PREFS_SUPPORT_GIF, false);
            }

            if (isCommitContentSupported(editorInfo, VaporIME.MIME_TYPE_PNG)) {
                editor.putBoolean(VaporIME.MY_PREFS_SUPPORT_IMG, true);
            } else {
                editor.putBoolean(VaporIME.MY_PREFS_SUPPORT_IMG, false);
            }

            editor.commit();
        }

    }

    private boolean isCommitContentSupported(
            @Nullable EditorInfo editorInfo, @NonNull String mimeType) {
        if (editorInfo == null) {
            return false;
        }

        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return false;
        }

        if (!validatePackageName(editorInfo)) {
            return false;
        }

        final String[] contentMimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);
        for (final String contentMimeType : contentMimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, contentMimeType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a non-null package name. From API 23 that is enough. Below that it checks the package
     * against the uid of the input binding: on API 19 to 22 AppOpsManager.checkPackage throws on a
     * mismatch, and earlier versions search getPackagesForUid for an exact name match.
     */
    private boolean validatePackageName(@Nullable EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }
        final String packageName = editorInfo.packageName;
        if (packageName == null) {
            return false;
        }

        // From API 23 on the package name is accepted as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }

        final InputBinding inputBinding = getCurrentInputBinding();
        if (inputBinding == null) {
            Log.e("!", "inputBinding should not be null here. You are likely to be hitting "
                    + "b.android.com/225029");
            return false;
        }
        final int packageUid = inputBinding.getUid();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final AppOpsManager appOpsManager =
                    (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            try {
                appOpsManager.checkPackage(packageUid, packageName);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        final PackageManager packageManager = getPackageManager();
        final String possiblePackageNames[] = packageManager.getPackagesForUid(packageUid);
        for (final String possiblePackageName : possiblePackageNames) {
            if (packageName.equals(possiblePackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Concrete MIME types that are matched against the editor's declared content types.
     */
    private static final String MIME_TYPE_PNG = "image/png";
    private static final String MIME_TYPE_GIF = "image/gif";

    /**
     * Returning false keeps the keyboard out of fullscreen extract mode, even in landscape.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {
        return false;
    }

}
