/*
 * Shows one square text cell per Emojicon, in array order, and commits a cell's emoji through the
 * shared InputConnection when it is tapped. Only a new cell is sized from the screen width. Text,
 * click handler and styling are set again on every getView, so a recycled cell shows its new item.
 */
package zalvoto.vaporwavekeyboard.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class EmojiAdapter extends BaseAdapter{
	private Context mContext;
	Emojicon[] lista;
	
	InputConnection ic;

	
	public EmojiAdapter(Context mContext, Emojicon[] lista, InputConnection ic){
		this.mContext = mContext;
		this.lista = lista;
		this.ic = ic;
	}

	@Override
	public int getCount() {
		return lista.length;
	}

	@Override
	public Object getItem(int i) {
		return lista[i];
	}

	@Override
	public long getItemId(int i) {
		return lista[i].hashCode();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		TextView tv;
		
		if(view == null) {
			tv = new TextView(mContext);
			
			// The cell side is derived from the screen width; a 1080 px wide screen gives cells of
			// 150 px square, and a 720 px one 100 px.
			int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
			
			// Multiplying first keeps precision in integer math, since 150 / 1080 alone is 0;
			// width and height use the same value, so cells are square.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth * 150 / 1080, screenWidth * 150 / 1080);
			tv.setLayoutParams(params);
			tv.setPadding(8,8,8,8);
			
		}else {
			tv = (TextView) view;
		}
		
		tv.setText(lista[position].getEmoji());
		
		// Set on every bind: a recycled cell would otherwise keep the listener of its old position
		// and commit that position's emoji.
		tv.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View clicked) {
				// A cursor position of 1 leaves the cursor right after the inserted text.
				ic.commitText(lista[position].getEmoji(), 1);
			}
		});
		
		tv.setTextColor(Color.parseColor("#000000"));
		tv.setTextSize(28);
		tv.setGravity(Gravity.CENTER);
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
	            "fonts/NotoEmoji-Regular.ttf");
		tv.setTypeface(tf);
		
		return tv;
	}

}
