/*
 * Custom keyboard view that paints every key itself, without calling the base class drawing,
 * according to a theme name and a size factor read from shared preferences at construction time,
 * and maps long presses on a few special key codes to actions. The constructor fixes the theme,
 * size factor, paints and fonts once, so a changed preference only shows up in a newly built view.
 * onDraw walks the keyboard's keys each frame, drawing a theme background, then theme-specific
 * icons and labels, then a pressed overlay on top. Colour, shadow, size and typeface are set on
 * shared Paint fields as keys are drawn, so a setting made for one key carries over to later keys
 * and frames. A long press on code -201 uses the InputConnection passed to setIc, so setIc must be
 * called before such a press.
 */
package zalvoto.vaporwavekeyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

public class MyKeyboardView extends KeyboardView {

    /**
     * Target of the editor action sent by a long press on code -201; only assigned through setIc.
     */
    private InputConnection ic;
    /**
     * Backspace icon for the current theme, reassigned inside the theme branch of each key's
     * iteration and later copied into the delete key's icon; white or black 24dp variant depending
     * on the theme.
     */
    Drawable backspace;
    /**
     * Keyboard-switch icon for the current theme, chosen the same way as the backspace icon and
     * used for key code -1000.
     */
    Drawable keyboard;

    /**
     * Preferences file opened in the constructor; it is only read there, not watched afterwards.
     */
    SharedPreferences prefs;
    /**
     * Theme name such as "Theme1" to "Theme7"; a name matching none of the branches in onDraw gets
     * no key background and no single-character labels.
     */
    String theme;
    /**
     * Size factor parsed from a stored string; below 0.8 selects the small text sizes and 18dp
     * icons, and it also scales the vertical offset of character labels.
     */
    double sizeValue;

    /**
     * Preference file name, and below it the keys for the theme and the size factor, which are
     * read here with defaults "Theme1" and "1.0".
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    public static final String MY_PREFS_VAR = "MyPrefsVar";
    public static final String MY_PREFS_SIZE = "MyPrefsSize";
    /**
     * Paint for the small dot on the keyboard-switch key, fixed at 10dp.
     */
    Paint paint_dot;
    /**
     * Paint for the small triangle on the custom enter key, fixed at 16dp.
     */
    Paint paint_triangle;
    /**
     * Shared paint for all key labels; its size, colour, shadow and typeface are reset piecemeal
     * while drawing each key.
     */
    Paint paint_letters;
    /**
     * Fonts loaded from the app's assets; the first is applied to labels for Theme5 and the second
     * for Theme2.
     */
    Typeface type_grid;
    Typeface type_win;
    /**
     * Text size in pixels for single-character labels: 14dp when the size factor is below 0.8,
     * otherwise 22dp.
     */
    float sizeNormal;

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        theme = prefs.getString(MY_PREFS_VAR, "Theme1");
        // The size is stored as a string and parsed here, so a stored value that is not a number
        // makes Double.parseDouble throw and the view fails to construct.
        sizeValue = Double.parseDouble(prefs.getString(MY_PREFS_SIZE, "1.0"));

        paint_dot = new Paint();
        paint_dot.setTextAlign(Paint.Align.CENTER);
        // Text sizes are given in dp and multiplied by the display density, so at density 2.0 this
        // becomes 20px.
        paint_dot.setTextSize(10 * getResources().getDisplayMetrics().density);

        paint_triangle = new Paint();
        paint_triangle.setTextAlign(Paint.Align.CENTER);
        paint_triangle.setTextSize(16 * getResources().getDisplayMetrics().density);

        paint_letters = new Paint();
        paint_letters.setTextAlign(Paint.Align.CENTER);

        // Example: a stored size of "0.75" gives 14dp, which is 42px at density 3.0; "1.0" gives
        // 22dp, which is 66px at the same density.
        if(sizeValue < 0.8) {
            sizeNormal = 14 * getResources().getDisplayMetrics().density;
        } else {
            sizeNormal = 22 * getResources().getDisplayMetrics().density;
        }

        // Both fonts are read from assets once here instead of on every draw.
        type_grid = Typeface.createFromAsset(getContext().getAssets(), "fonts/recharge.ttf");
        type_win = Typeface.createFromAsset(getContext().getAssets(), "fonts/PerfectDOSWin.ttf");
    }

    /**
     * Must be called with the current input connection before a long press on the -201 key, which
     * calls performEditorAction on it.
     */
    public void setIc(InputConnection ic) {
        this.ic = ic;
    }

    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        // Code -1000 opens this app's launcher activity through the package manager instead of
        // showing a popup.
        if  (popupKey.codes[0] == -1000) {
            Intent launchIntent = getContext().getPackageManager()
                    .getLaunchIntentForPackage("zalvoto.vaporwavekeyboard");
            getContext().startActivity(launchIntent);
            return true;
        }
        // Codes -1003 and -1004 both bring up the system input method picker.
        if (popupKey.codes[0] == -1003 || popupKey.codes[0] == -1004) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
            return true;
        }
        // Code -201 sends the GO editor action to the stored input connection; returning true
        // marks the long press as handled.
        if  (popupKey.codes[0] == -201) {
            ic.performEditorAction(EditorInfo.IME_ACTION_GO);
            return true;
        }
        else {
            // Any other key returns false, so the base KeyboardView handling of the long press
            // applies.
            return false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Shift state is read once per frame, and both the shift overlay and the choice of label
        // character depend on it.
        final boolean shifted = isShifted();

        // Each key is drawn in layers: theme background and theme icons, special labels, character
        // label, and finally the pressed overlay so it sits on top of everything else.
        for(Keyboard.Key key : getKeyboard().getKeys()) {

            //fill key in the color theme selected by the user
            if (theme.equals("Theme1") || theme.equalsIgnoreCase("Theme3") || theme.equalsIgnoreCase("Theme6")) {
                Drawable keyBackground;
                // Theme1 and Theme3 give labels a blue glow; Theme6 sets no shadow here, so labels
                // keep whatever shadow the paint last had.
                if(theme.equals("Theme1")) {
                    keyBackground = getContext().getResources().getDrawable(R.drawable.purplekeybackground);
                    paint_letters.setShadowLayer(15f, 0, 0, Color.BLUE);
                } else if(theme.equals("Theme3")) {
                    keyBackground = getContext().getResources().getDrawable(R.drawable.normal_blue);
                    paint_letters.setShadowLayer(15f, 0, 0, Color.BLUE);
                } else {
                    keyBackground = getContext().getResources().getDrawable(R.drawable.normal_cola);
                }

                // Backgrounds are stretched to the key's full rectangle in keyboard coordinates.
                keyBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                keyBackground.draw(canvas);

                // The icon fields are refreshed here so the delete and switch keys later in this
                // iteration use white icons.
                backspace = getContext().getResources().getDrawable(R.drawable.ic_backspace_white_24dp);
                keyboard = getContext().getResources().getDrawable(R.drawable.ic_keyboard_white_24dp);
                paint_dot.setColor(Color.WHITE);
                paint_triangle.setColor(Color.WHITE);
                paint_letters.setColor(Color.WHITE);
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    if(key.icon != null) {
                        // With a small size factor the shift icon is replaced by the 18dp
                        // caps-lock drawable; otherwise the icon from the keyboard layout is kept.
                        if(sizeValue < 0.8) {
                            key.icon = getContext().getResources()
                                    .getDrawable(R.drawable.ic_keyboard_capslock_white_18dp);

                            // Centers the icon in the key: with key x 100, width 80 and an icon
                            // 48px wide, drawableX is 100 + (80 - 48) / 2 = 116.
                            int drawableX = key.x + (key.width - key.icon.getIntrinsicWidth()) / 2;
                            int drawableY = key.y + (key.height - key.icon.getIntrinsicHeight()) / 2;
                            // The canvas is shifted so the icon can be bounded at the origin with
                            // its intrinsic size, then shifted back so later keys draw at their
                            // own coordinates.
                            canvas.translate(drawableX, drawableY);
                            key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                            key.icon.draw(canvas);
                            canvas.translate(-drawableX, -drawableY);
                        } else {
                            int drawableX = key.x + (key.width - key.icon.getIntrinsicWidth()) / 2;
                            int drawableY = key.y + (key.height - key.icon.getIntrinsicHeight()) / 2;
                            canvas.translate(drawableX, drawableY);
                            key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                            key.icon.draw(canvas);
                            canvas.translate(-drawableX, -drawableY);
                        }
                    }
                }
            } else if (theme.equals("Theme2")) {
                //key background
                Drawable keyBackground =
                        getContext().getResources().getDrawable(R.drawable.samplekeybackground);
                keyBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                keyBackground.draw(canvas);

                // Theme2 uses black icons and black text without shadow, matching its background.
                backspace = getContext().getResources().getDrawable(R.drawable.ic_backspace_black_24dp);
                keyboard = getContext().getResources().getDrawable(R.drawable.ic_keyboard_black_24dp);
                paint_dot.setColor(Color.BLACK);
                paint_triangle.setColor(Color.BLACK);
                paint_letters.setColor(Color.BLACK);
                paint_letters.setShadowLayer(0f, 0, 0, Color.BLACK);
                // The Win-style font is set on the shared paint and stays on it for the rest of
                // this frame and later frames.
                paint_letters.setTypeface(type_win);

                // Theme2 label size in dp for the shift and enter keys: 12 for small layouts, 18
                // otherwise.
                float labelSize;
                if(sizeValue < 0.8) {
                    labelSize = 12;
                } else {
                    labelSize = 18;
                }

                //shift key label
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    paint_letters.setTextSize(labelSize * getResources().getDisplayMetrics().density);
                    // Theme2 draws the shift key's label from its popup characters instead of an
                    // icon; the text baseline sits 6dp below the key's vertical center.
                    canvas.drawText(key.popupCharacters.toString(), key.x + key.width / 2,
                            key.y + (key.height / 2) + dpToPx(6), paint_letters);
                }
                //custom enter key
                if (key.codes[0] == -201) {
                    paint_letters.setTextSize(labelSize * getResources().getDisplayMetrics().density);
                    // The whole popup string is drawn as the enter key's label.
                    canvas.drawText(key.popupCharacters.toString(), key.x + key.width / 2,
                            key.y + (key.height / 2) + dpToPx(6), paint_letters);
                    //draw the triangle on the bottom right
                    paint_letters.setTextSize(sizeNormal);
                    // The triangle is drawn with paint_triangle at its fixed 16dp size, 10dp in
                    // from the right edge and 2px above the bottom; the size set just before
                    // applies to paint_letters only.
                    canvas.drawText("▾", key.x + key.width - dpToPx(10),
                            key.y + key.height - 2, paint_triangle);
                }
            } else if (theme.equalsIgnoreCase("Theme4") || theme.equalsIgnoreCase("Theme5")
                    || theme.equalsIgnoreCase("Theme7")) {

                Drawable keyBackground;
                if (theme.equalsIgnoreCase("Theme4")) {
                    // Theme4 and Theme5 share the same translucent background; only Theme5 also
                    // switches labels to the grid font.
                    keyBackground =
                            getContext().getResources().getDrawable(R.drawable.normal_trans2);
                } else if (theme.equalsIgnoreCase("Theme5")) {
                    keyBackground =
                            getContext().getResources().getDrawable(R.drawable.normal_trans2);
                    paint_letters.setTypeface(type_grid);
                } else {
                    keyBackground =
                            getContext().getResources().getDrawable(R.drawable.normal_green);
                }

                keyBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                keyBackground.draw(canvas);

                backspace = getContext().getResources().getDrawable(R.drawable.ic_backspace_white_24dp);
                keyboard = getContext().getResources().getDrawable(R.drawable.ic_keyboard_white_24dp);
                paint_dot.setColor(Color.WHITE);
                paint_triangle.setColor(Color.WHITE);
                paint_letters.setColor(Color.WHITE);
                // These themes use white text with a soft black drop shadow offset by 2px.
                paint_letters.setShadowLayer(5f, 2, 2, Color.BLACK);
                //shift
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    if (key.icon != null) {
                        // The shift key follows the same icon rules as the Theme1 group: 18dp
                        // caps-lock icon when small, layout icon otherwise, centered by
                        // translating the canvas.
                        if (sizeValue < 0.8) {
                            key.icon = getContext().getResources()
                                    .getDrawable(R.drawable.ic_keyboard_capslock_white_18dp);

                            int drawableX = key.x + (key.width - key.icon.getIntrinsicWidth()) / 2;
                            int drawableY = key.y + (key.height - key.icon.getIntrinsicHeight()) / 2;
                            canvas.translate(drawableX, drawableY);
                            key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                            key.icon.draw(canvas);
                            canvas.translate(-drawableX, -drawableY);
                        } else {
                            int drawableX = key.x + (key.width - key.icon.getIntrinsicWidth()) / 2;
                            int drawableY = key.y + (key.height - key.icon.getIntrinsicHeight()) / 2;
                            canvas.translate(drawableX, drawableY);
                            key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                            key.icon.draw(canvas);
                            canvas.translate(-drawableX, -drawableY);
                        }
                    }
                }
            }


            //custom enter key for all but the Theme2 theme
            if (key.codes[0] == -201 && !theme.equalsIgnoreCase("Theme2")) {
                // Every theme except Theme2 labels the enter key with this fixed fullwidth text at
                // 12dp instead of its popup characters.
                paint_letters.setTextSize(12 * getResources().getDisplayMetrics().density);
                canvas.drawText("ｄｏｎｅ", key.x + key.width / 2,
                        key.y + (key.height / 2) + dpToPx(6), paint_letters);

                //draw the triangle on the bottom right
                paint_letters.setTextSize(sizeNormal);
                canvas.drawText("▾", key.x + key.width - dpToPx(10),
                        key.y + key.height - 2, paint_triangle);
            }

            //key pressing selection
            if (key.codes[0] == Keyboard.KEYCODE_SHIFT && shifted) {
                if (theme.equals("Theme2")) {
                    Drawable pressed = getContext().getResources().getDrawable(R.drawable.tab_active);
                    // The overlay starts 2px below the key's top edge and extends to its bottom.
                    pressed.setBounds(key.x, key.y + 2, key.x + key.width, key.y + key.height);
                    pressed.draw(canvas);
                }
                else {
                    Drawable pressed = getContext().getResources().getDrawable(R.drawable.pressed);
                    pressed.setBounds(key.x, key.y + 2, key.x + key.width, key.y + key.height);
                    pressed.draw(canvas);
                }
            }

            //draw custom backspace icon
            if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                if (key.icon != null) {
                    // The delete key always takes the theme's 24dp backspace icon set earlier in
                    // this iteration, unless the small size swaps in an 18dp variant.
                    key.icon = backspace;
                    if (sizeValue < 0.8) {
                        // Only Theme2 uses black icons; all other themes use white.
                        if (theme.equals("Theme2")) {
                            key.icon = getContext().getResources()
                                    .getDrawable(R.drawable.ic_backspace_black_18dp);


                        } else {
                            key.icon = getContext().getResources()
                                    .getDrawable(R.drawable.ic_backspace_white_18dp);


                        }
                        // Centering works as for the shift icon: half the difference between key
                        // size and the icon's intrinsic size is added to the key origin.
                        int drawableX = key.x + (key.width - key.icon.getIntrinsicWidth()) / 2;
                        int drawableY = key.y + (key.height - key.icon.getIntrinsicHeight()) / 2;
                        canvas.translate(drawableX, drawableY);
                        key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                        key.icon.draw(canvas);
                        canvas.translate(-drawableX, -drawableY);
                    } else {
                        int drawableX = key.x + (key.width - key.icon.getIntrinsicWidth()) / 2;
                        int drawableY = key.y + (key.height - key.icon.getIntrinsicHeight()) / 2;
                        canvas.translate(drawableX, drawableY);
                        key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                        key.icon.draw(canvas);
                        canvas.translate(-drawableX, -drawableY);
                    }
                }
            }


            //draw custom keyboard switch icon and dot symbol
            if (key.codes[0] == -1000) {
                if (key.icon != null) {

                    // The keyboard-switch key follows the same icon choice and centering as the
                    // delete key.
                    key.icon = keyboard;
                    if (sizeValue < 0.8) {
                        if (theme.equals("Theme2")) {
                            key.icon = getContext().getResources()
                                    .getDrawable(R.drawable.ic_keyboard_black_18dp);


                        } else {
                            key.icon = getContext().getResources()
                                    .getDrawable(R.drawable.ic_keyboard_white_18dp);


                        }
                        int drawableX = key.x + (key.width - key.icon.getIntrinsicWidth()) / 2;
                        int drawableY = key.y + (key.height - key.icon.getIntrinsicHeight()) / 2;
                        canvas.translate(drawableX, drawableY);
                        key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                        key.icon.draw(canvas);
                        canvas.translate(-drawableX, -drawableY);
                    } else {
                        int drawableX = key.x + (key.width - key.icon.getIntrinsicWidth()) / 2;
                        int drawableY = key.y + (key.height - key.icon.getIntrinsicHeight()) / 2;
                        canvas.translate(drawableX, drawableY);
                        key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                        key.icon.draw(canvas);
                        canvas.translate(-drawableX, -drawableY);
                    }
                }
                paint_letters.setTextSize(sizeNormal);
                // The dot is drawn with paint_dot at its 10dp size, 8dp in from the right edge and
                // 2px above the bottom, marking that the key has a long-press action.
                canvas.drawText("•", key.x + key.width - dpToPx(8),
                        key.y + key.height - 2, paint_dot);
            }

            //label text size for keys -103, -104 and -105
            if (key.codes[0] == -103 || key.codes[0] == -104 || key.codes[0] == -105) {
                if(sizeValue < 0.8) {
                    paint_letters.setTextSize(12 * getResources().getDisplayMetrics().density);
                } else {
                    paint_letters.setTextSize(14 * getResources().getDisplayMetrics().density);
                }
                canvas.drawText(key.popupCharacters.toString(), key.x + key.width / 2,
                        key.y + (key.height / 2) + dpToPx(6), paint_letters);
            }

            //label text size for key -100
            if (key.codes[0] == -100) {
                if(sizeValue < 0.8) {
                    paint_letters.setTextSize(16 * getResources().getDisplayMetrics().density);
                } else {
                    paint_letters.setTextSize(18 * getResources().getDisplayMetrics().density);
                }
                canvas.drawText(key.popupCharacters.toString(), key.x + key.width / 2,
                        key.y + (key.height / 2) + dpToPx(6), paint_letters);
            }


            //draw one popup character as the key label, chosen by theme and shift state
            if (key.popupCharacters != null && key.codes[0] != Keyboard.KEYCODE_SHIFT && key.codes[0] != -201 && key.codes[0] != -103 && key.codes[0] != -104 && key.codes[0] != -105 && key.codes[0] != -100) {
                // The label baseline drops with the size factor: 1.0 gives 10, and dpToPx(9)
                // places the text 18px below center at 320dpi; 0.75 gives 7, so the baseline sits
                // 6dp below center.
                int upTextOffset = (int) (sizeValue * 10);

                // Each theme reads a fixed position in the popup string: Theme2, 5 and 7 use index
                // 0 unshifted and 1 shifted; Theme1, 3, 4 and 6 use 2 unshifted and 3 shifted, so
                // keys need at least four popup characters in those themes.
                if (shifted) {
                    paint_letters.setTextSize(sizeNormal);
                    //popup symbol for multitap shift state
                    if (theme.equals("Theme1") || theme.equalsIgnoreCase("Theme6")) {
                        // The character is turned into a String because drawText is given text,
                        // not a char.
                        canvas.drawText("" + key.popupCharacters.toString().charAt(3), key.x + key.width / 2,
                                key.y + (key.height / 2) + dpToPx(upTextOffset - 1), paint_letters);
                    } else if (theme.equals("Theme2") || theme.equalsIgnoreCase("Theme5") || theme.equalsIgnoreCase("Theme7")) {
                        canvas.drawText("" + key.popupCharacters.toString().charAt(1), key.x + key.width / 2,
                                key.y + (key.height / 2) + dpToPx(upTextOffset - 1), paint_letters);
                    } else if (theme.equalsIgnoreCase("Theme3")) {
                        canvas.drawText("" + key.popupCharacters.toString().charAt(3), key.x + key.width / 2,
                                key.y + (key.height / 2) + dpToPx(upTextOffset - 1), paint_letters);
                    } else if (theme.equalsIgnoreCase("Theme4")) {
                        canvas.drawText("" + key.popupCharacters.toString().charAt(3), key.x + key.width / 2,
                                key.y + (key.height / 2) + dpToPx(upTextOffset - 1), paint_letters);
                    }
                } else {
                    // Shifted and unshifted labels share the same size and position; only the
                    // chosen index differs.
                    paint_letters.setTextSize(sizeNormal);
                    //popup symbol for multitap unshifted state
                    if (theme.equals("Theme1") || theme.equalsIgnoreCase("Theme6")) {
                        canvas.drawText("" + key.popupCharacters.toString().charAt(2), key.x + key.width / 2,
                                key.y + (key.height / 2) + dpToPx(upTextOffset - 1), paint_letters);
                    } else if (theme.equals("Theme2") || theme.equalsIgnoreCase("Theme5") || theme.equalsIgnoreCase("Theme7")) {
                        canvas.drawText("" + key.popupCharacters.toString().charAt(0), key.x + key.width / 2,
                                key.y + (key.height / 2) + dpToPx(upTextOffset - 1), paint_letters);
                    } else if (theme.equalsIgnoreCase("Theme3")) {
                        canvas.drawText("" + key.popupCharacters.toString().charAt(2), key.x + key.width / 2,
                                key.y + (key.height / 2) + dpToPx(upTextOffset - 1), paint_letters);
                    } else if (theme.equalsIgnoreCase("Theme4")) {
                        canvas.drawText("" + key.popupCharacters.toString().charAt(2), key.x + key.width / 2,
                                key.y + (key.height / 2) + dpToPx(upTextOffset - 1), paint_letters);
                    }
                }
            }


            //key pressing selection
            if (key.pressed) {
                if (theme.equals("Theme2")) {
                    Drawable pressed = getContext().getResources().getDrawable(R.drawable.tab_active);
                    pressed.setBounds(key.x, key.y + 2, key.x + key.width, key.y + key.height);
                    pressed.draw(canvas);
                }
                else {
                    Drawable pressed = getContext().getResources().getDrawable(R.drawable.pressed);
                    pressed.setBounds(key.x, key.y + 2, key.x + key.width, key.y + key.height);
                    pressed.draw(canvas);
                }
            }
        }
    }


    //dp to px converter
    public int dpToPx(int dp)
    {
        // This uses the same density as the text sizes. At 320 dpi, 6 dp becomes 12 px.
        float densityDpi = getResources().getDisplayMetrics().densityDpi;
        // DENSITY_DEFAULT is 160, so the factor is densityDpi / 160; at 420dpi, 6dp is 15.75,
        // which rounds to 16px.
        return Math.round(dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }


}
