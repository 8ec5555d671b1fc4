/*
 * Shows a pager of classic route pictures whose height is 9/16 of the screen width, with a
 * PointerView of page dots. setData swaps in the list and installs a fresh adapter. That adapter
 * builds an ImageView per page and loads its image through ImageCacheUtil. The page listener keeps
 * the highlighted dot on the selected page.
 */
package com.dorroria.ituji_new.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorroria.ituji_new.domain.ClassicRoutePicture;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.ScreenUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a classic route as a 16:9 pager sized to the screen width, with page
 * indicators when there are two or more pictures.
 */
public class ClassicDetailBannerView extends RelativeLayout {
	private ViewPager vp;
	private PointerView pointerView;
	private ScreenUtil screenUtil;
	/**
	 * Starts empty and setData never stores null, so getCount is safe before and after setData.
	 */
	private List<ClassicRoutePicture> pictures = new ArrayList<ClassicRoutePicture>();

	public ClassicDetailBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ClassicDetailBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ClassicDetailBannerView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		screenUtil = new ScreenUtil(getContext());
		View view = LayoutInflater.from(getContext()).inflate(R.layout.classic_detail_banner_view_layout, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				screenUtil.getScreenWidth() * 9 / 16);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(view, layoutParams);
		vp = (ViewPager) view.findViewById(R.id.vp);
		pointerView = (PointerView) view.findViewById(R.id.auto_banner_pointerView);
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pointerView.showWhitch(position);
			}
		});
	}

	/**
	 * A null list shows no pages.
	 */
	public void setData(List<ClassicRoutePicture> temp) {
		pictures = temp != null ? temp : new ArrayList<ClassicRoutePicture>();
		// show is called only for two or more pictures; with one or none the PointerView is not
		// touched here.
		if (pictures.size() > 1) {
			pointerView.show(pictures.size());
			pointerView.showWhitch(0);
		}
		// A new adapter on every call makes the ViewPager rebuild all pages from the new list.
		vp.setAdapter(new PictureAdapter());
	}

	private class PictureAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Released pages are removed and rebuilt by instantiateItem when they come back, so
			// their images load again through the cache.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String url = pictures.get(position).imageurl;
			// A picture with an empty or null URL gets a blank page.
			if (!TextUtils.isEmpty(url)) {
				ImageCacheUtil.getInstance().displayImage(url, iv);
			}
			container.addView(iv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			return iv;
		}
	}
}
