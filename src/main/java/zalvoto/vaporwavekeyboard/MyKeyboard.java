/*
 * Keyboard whose reported height is the row count given at construction times the current default
 * key height, and whose keys can be scaled vertically by a factor.
 */
package zalvoto.vaporwavekeyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

public class MyKeyboard extends Keyboard {

    private int number_row;

    public MyKeyboard(Context context, int xmlLayoutResId, int rows) {
        super(context, xmlLayoutResId);

        number_row = rows;
    }
    @Override
    public int getHeight(){
        return number_row * getKeyHeight();
    }

    /**
     * Scales each key's height and top edge; e.g. factor 1.5 turns a key of height 100 at y 200
     * into height 150 at y 300, and the last key's new height becomes the default.
     */
    public void changeKeyHeight(double factor){

        int newKeyHeight = 0;
        for (Key key : getKeys()){
            // scale key height and vertical position by the factor
            key.height = (int) (key.height*factor);
            key.y = (int) (key.y*factor);

            newKeyHeight = key.height;

        }

        setKeyHeight(newKeyHeight);
        getNearestKeys(0, 0);
    }
}
