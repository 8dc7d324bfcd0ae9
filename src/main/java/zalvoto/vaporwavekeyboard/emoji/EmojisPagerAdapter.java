/*
 * Serves each EmojiGridView's rootView as a pager page. That same view is the key instantiateItem
 * returns, so isViewFromObject compares by identity and destroyItem casts the key back to a View
 * to remove it.
 */
package zalvoto.vaporwavekeyboard.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EmojisPagerAdapter extends PagerAdapter{
	
	
	private List<EmojiGridView> views;
		
		public EmojiGridView getRecentFragment(){
			for(EmojiGridView temp : views){
				if(temp instanceof EmojiGridView){
					return temp;
				}
			}
			return null;
		}
		
		/**
		 * The list is kept by reference and read live by getCount and instantiateItem, so a caller
		 * that changes it must then call notifyDataSetChanged.
		 */
		public EmojisPagerAdapter(List<EmojiGridView> views) {
			
			this.views = views;
			
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position).rootView;
			container.addView(v, 0);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			container.removeView((View) object);
		}

}
