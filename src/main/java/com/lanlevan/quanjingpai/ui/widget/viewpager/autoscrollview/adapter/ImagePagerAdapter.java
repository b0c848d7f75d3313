/*
 * Supplies pager pages that each show one image from a list of URLs, loaded through the Universal
 * Image Loader singleton. A page view is built only when no recycled view is passed in. Its holder
 * is stored as the view's tag and rebound on reuse, and a click reports the holder's current
 * position to the listener.
 */
package com.lanlevan.quanjingpai.ui.widget.viewpager.autoscrollview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<String> imageUrlList;

	private OnItemClickBainnerListener mClickBainnerListener;
	
	public ImagePagerAdapter(Context context, List<String> imageUrlList, OnItemClickBainnerListener mClickBainnerListener) {
		this.context = context;
		this.imageUrlList = imageUrlList;
		this.mClickBainnerListener = mClickBainnerListener;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages rather than failing.
		return imageUrlList == null ? 0 : imageUrlList.size();
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder ;
		if(view == null) {
			final ViewHolder newHolder = new ViewHolder();
			newHolder.imageView = new ImageView(context);
			view = newHolder.imageView;
			newHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			newHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mClickBainnerListener != null){
						// Reads the holder's position at click time rather than at creation, so a
						// recycled view reports the item it currently shows.
						mClickBainnerListener.clickBainner(newHolder.position, newHolder.imageView);
					}
				}
			});
            view.setTag(newHolder);
			holder = newHolder;
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Updated on every bind, including reuse, because the click listener depends on it.
		holder.position = position;
		ImageLoader.getInstance().displayImage(imageUrlList.get(position), holder.imageView);
		return view;
	}

	/**
	 * Pairs the reused image view with the index it last showed, and is kept as that view's tag.
	 */
	private static class ViewHolder {
		ImageView imageView;
		int position;
	}

	public interface OnItemClickBainnerListener {
		void clickBainner(int item, View itemView);
	}
}
