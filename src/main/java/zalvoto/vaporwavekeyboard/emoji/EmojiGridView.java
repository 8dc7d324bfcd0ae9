/*
 * Inflates the emoji grid layout and binds an EmojiAdapter to its GridView; the public rootView is
 * what a pager attaches as a page.
 */
package zalvoto.vaporwavekeyboard.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.GridView;

import java.util.Arrays;

import zalvoto.vaporwavekeyboard.R;

public class EmojiGridView {
	
	
	public View rootView;
	
	
	Emojicon[] mData;
	
	
	
	
	public EmojiGridView(Context context, Emojicon[] emojicons, InputConnection ic ) {// a null array falls back to the Objects category
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rootView = inflater.inflate(R.layout.emoji_grid, null);
		
		
		
		GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
		
		
		
		if(emojicons == null)
			mData = Objects.DATA;
		else {
			// Shallow copy into a new array of the same length: later changes to the caller's
			// array slots don't reach the adapter, though the Emojicon objects themselves are
			// shared.
			mData = Arrays.asList(emojicons).toArray(new Emojicon[emojicons.length]);
		}
		
		EmojiAdapter emojiAdapter = new EmojiAdapter(context, mData, ic);
		gridview.setAdapter(emojiAdapter);
		
	}

}
