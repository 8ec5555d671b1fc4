/*
 * Shows a list of moments as swipeable, zoomable photo pages. Each page is inflated from a layout
 * holding a PhotoView and a loading spinner, and the moment's imageUrl is handed to the shared
 * ImageCacheUtil, which loads it with the spinner as progress. The type set before pages are built
 * decides whether imageUrl is treated as a local file path or as a ready URL. Pages are added to
 * the ViewPager when created and removed when destroyed, and no state is saved.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.sysazo.qxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * viewpager适配器
 */
public class LocPicPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private List<MPHPMoment> moments;
	/**
	 * 1 turns imageUrl into a file URI and 0 passes it unchanged; any other value leaves the page
	 * without an image.
	 */
	private int type;
	/**
	 * Page count, taken once from the list in the constructor.
	 */
	private int childSize = 0;
	private ImageCacheUtil cacheUtil = ImageCacheUtil.getInstance();

	public LocPicPagerAdapter(Context context, List<MPHPMoment> tempList) {
		inflater = LayoutInflater.from(context);
		if (tempList == null) {
			moments = new ArrayList<MPHPMoment>();
		} else {
			moments = tempList;
		}
		childSize = moments.size();
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return childSize;
	}

	@Override
	public View instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.moment_page_item_layout,
				view, false);

		PhotoView photoView = (PhotoView) imageLayout
				.findViewById(R.id.photo_iv);
		ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.loading);

		if (moments != null && moments.size() > 0) {
			MPHPMoment moment = moments.get(position);
			if (moment != null) {
				// 本地出行
				if (type == 1) {
					if (!TextUtils.isEmpty(moment.imageUrl)) {
						File file = new File(moment.imageUrl);
						cacheUtil.displayImageWithProgress(Uri.fromFile(file)
								.toString(), photoView, spinner);
						
					}
					// 网络出行
				} else if (type == 0) {
					if (!TextUtils.isEmpty(moment.imageUrl)) {
						String tempPath = moment.imageUrl;
						cacheUtil.displayImageWithProgress(tempPath, photoView,
								spinner);
					}
				}

			}
		}
		((ViewPager) view).addView(imageLayout, ViewPager.LayoutParams.WRAP_CONTENT,
                ViewPager.LayoutParams.MATCH_PARENT);
		
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the inflated layout itself, so identity
		// is the match.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
