/*
 * Shows a swipeable banner strip sized to a 16:9 box across the screen width, with a page
 * indicator kept in step with the selected page. setData stores the list, which the adapter and
 * the click listeners read by position, then installs a fresh adapter and page listener. Each page
 * is an ImageView stretched over the pager. Tapping a page opens a screen chosen from the banner's
 * detail URL and type, with its target id as an extra.
 */
package com.dorroria.ituji_new.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorroria.ituji_new.domain.MHomeBanner;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.ScreenUtil;
import com.dorroria.ituji_new.ui.ClassicRouteDetailActivity;
import com.dorroria.ituji_new.ui.CompetitionDetailActivity;
import com.dorroria.ituji_new.ui.InsuranceAllInfoActivity;
import com.dorroria.ituji_new.ui.MomentListActivity;
import com.dorroria.ituji_new.ui.WebNativeActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendBannerView extends RelativeLayout {
    private ViewPager vp;
    private PointerView pointerView;
    private ScreenUtil screenUtil;
    /**
     * Read at use time by the adapter and the click handlers; setData replaces it, and getBanners
     * returns this same list instance.
     */
    public List<MHomeBanner> banners;

    public HomeRecommendBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public HomeRecommendBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeRecommendBannerView(Context context) {
        super(context);
        initView();
    }

    /**
     * The inflated banner gets full width and the getPicHeight height, so screenUtil must be
     * created before these LayoutParams are built.
     */
    public void initView() {
        screenUtil = new ScreenUtil(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.classic_detail_banner_view_layout, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getPicHeight());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(view, layoutParams);
        findView(view);
    }

    /**
     * Integer arithmetic that multiplies before dividing: a screen 1080 pixels wide gives 1080 * 9
     * / 16 = 607, truncated from 607.5.
     */
    public int getPicHeight() {
        return screenUtil.getScreenWidth() * 9 / 16;
    }

    public void findView(View view) {
        vp = (ViewPager) view.findViewById(R.id.vp);
        pointerView = (PointerView) view.findViewById(R.id.auto_banner_pointerView);
    }

    /**
     * Null becomes an empty list, so getCount is 0 and no page is shown. The indicator is set up
     * only for more than one banner, starting at dot 0 to match the first page; the new adapter on
     * each call makes the pager rebuild its pages.
     */
    public void setData(List<MHomeBanner> temp) {
        if (temp != null) {
            banners = temp;
        } else {
            banners = new ArrayList<MHomeBanner>();
        }
        if (banners.size() > 1) {
            pointerView.show(banners.size());
            pointerView.showWhitch(0);
        }
        vp.setAdapter(new MPageAdaper());
        vp.setOnPageChangeListener(new MyPageChangeListener());
    }

    public List<MHomeBanner> getBanners() {
        return banners;
    }

    public class MPageAdaper extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the view that instantiateItem added, so pages that leave the pager's range are
         * dropped from the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Builds a new ImageView on each call, stretched with FIT_XY; an empty mediumImgUrl leaves
         * it blank but still clickable.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setOnClickListener(new MOnclickListener(position));
            String url = banners.get(position).mediumImgUrl;
            if (!TextUtils.isEmpty(url)) {
                ImageCacheUtil.getInstance().displayImage(url, iv);
            }
            ((ViewPager) container).addView(iv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            return iv;
        }
    }


    /**
     * Holds only the index; the banner is fetched from banners at tap time, so the lookup uses
     * whatever list is current then.
     */
    private class MOnclickListener implements OnClickListener {
        private int position;

        public MOnclickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MHomeBanner ba = banners.get(position);
            if (ba != null) {
                String webUrl = ba.detailPageUrl;
                String title = ba.title;
                int type = ba.type;
                String targetId = ba.targetId;
                // A detail URL containing nativeInsurance takes priority over the type and opens
                // the insurance screen directly. Otherwise type 1 opens the URL in a web screen
                // with the title. Types 2, 3 and 5 need a non-empty targetId and pass it as
                // tripId, competitionId or travelGuideId; type 4 also checks it but opens
                // insurance without passing it. Any other type does nothing.
                if (webUrl.contains("nativeInsurance")) {
                    getContext().startActivity(new Intent(getContext(), InsuranceAllInfoActivity.class));
                } else {
                    if (type == 1) { //跳转webview .
                        Intent intent = new Intent(getContext(), WebNativeActivity.class);
                        intent.putExtra("webUrl", webUrl);
                        intent.putExtra("title", title);
                        getContext().startActivity(intent);
                    } else if (type == 2) { //分享
                        if (!TextUtils.isEmpty(targetId)) {
                            Intent intent = new Intent(getContext(), MomentListActivity.class);
                            intent.putExtra("tripId", targetId);
                            intent.putExtra("from", 0);
                            getContext().startActivity(intent);
                        }
                    } else if (type == 3) { //赛事
                        if (!TextUtils.isEmpty(targetId)) {
                            Intent intent = new Intent(getContext(), CompetitionDetailActivity.class);
                            intent.putExtra("competitionId", targetId);
                            intent.putExtra("from", 0);
                            getContext().startActivity(intent);
                        }
                    } else if (type == 4) { //保险
                        if (!TextUtils.isEmpty(targetId)) {
                            Intent intent = new Intent(getContext(), InsuranceAllInfoActivity.class);
                            getContext().startActivity(intent);
                        }
                    } else if (type == 5) { //旅游攻略
                        if (!TextUtils.isEmpty(targetId)) {
                            Intent intent = new Intent(getContext(), ClassicRouteDetailActivity.class);
                            intent.putExtra("travelGuideId", targetId);
                            getContext().startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        /**
         * Moves the indicator dot to the selected page; the other two callbacks do nothing.
         */
        @Override
        public void onPageSelected(int position) {
            pointerView.showWhitch(position);
        }
    }

}
