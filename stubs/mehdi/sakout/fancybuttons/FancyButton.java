// Stand-in for mehdi.sakout.fancybuttons.FancyButton, which no registry serves: a TextView drawn on
// one rounded rectangle that takes the colour, corner radius and border the callers set.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class FancyButton extends TextView {

    private final GradientDrawable shape = new GradientDrawable();
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth = 0;

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() instanceof ColorDrawable) {
            shape.setColor(((ColorDrawable) getBackground()).getColor());
        }
        setBackground(shape);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
    }

    public void setCustomTextFont(String fontPath) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
    }

    /**
     * In the library this pads only the button's icon; this stub has no icon, so the padding
     * applies to the whole text view.
     */
    public void setIconPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setRadius(int radius) {
        shape.setCornerRadius(radius);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        shape.setStroke(borderWidth, borderColor);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        shape.setStroke(borderWidth, borderColor);
    }
}
