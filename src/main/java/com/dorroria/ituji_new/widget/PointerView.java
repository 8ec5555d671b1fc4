/*
 * Row of page-indicator dots in which the dot at the current position uses the focus drawable and
 * the rest use the normal one. The view starts invisible; show builds the dots and makes the row
 * visible. After that, next, pre and showWhitch move the highlighted index and refresh repaints
 * every dot. Dot size and vertical padding are scaled for a few exact screen sizes by the two
 * static helpers.
 */
package com.dorroria.ituji_new.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.qxzs.R;

/**
 * 页面指示点，显示当前所在的位置
 */
public class PointerView extends LinearLayout {
    private Context mContext;
    //默认没有
    private int mCount = 0;
    //默认第一个
    private int position = 0;
    /**
     * 默认背景
     */
    protected int normal = R.drawable.pointer_normals;
    /**
     * Drawable for the highlighted dot.
     */
    protected int focus = R.drawable.pointer_clicks;
    /**
     * One ImageView per dot, sized to mCount by buildView; null until show is called with a
     * positive count.
     */
    private ImageView[] dotview;
    private LayoutParams params = null;
    /**
     * Base dot size in pixels before screen scaling.
     */
    private int pointerWidth = 10;
    private int pointerHeight = 10;

    public PointerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // 设置默认值
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Counts of zero or below are ignored, leaving the view hidden and mCount unchanged.
     */
    public void show(int cout) {
        if (cout > 0) {
            mCount = cout;
            buildView();
        }
    }


    /**
     * 设置View的显示
     */
    private void buildView() {

        // Horizontal padding is fixed; vertical padding is scaled by screen height.
        setPadding(10, getComsterHeight(10, mContext),
                5, getComsterHeight(10, mContext));

        dotview = new ImageView[mCount];
        // Both dot dimensions use width scaling, so with both bases at 10 every dot is square; on
        // a 320-wide screen 10 × 2/3 = 6.67 rounds to 7.
        params = new LayoutParams(getComsterWidth(
                pointerWidth, mContext), getComsterWidth(pointerHeight, mContext));

        params.setMargins(5, 0, 5, 0);


        // Dot 0 starts with the focus drawable to match the initial position 0.
        for (int i = 0; i < mCount; i++) {
            dotview[i] = new ImageView(getContext());

            dotview[i].setPadding(5, getComsterHeight(5, mContext),
                    5, getComsterHeight(5, mContext));
            // 设定为默认背景
            if (i != 0) {
                dotview[i].setBackgroundResource(normal);
            } else {
                dotview[i].setBackgroundResource(focus);
            }

            this.addView(dotview[i], params);
        }
        // The row becomes visible only after all dots are added.
        this.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转到下一个
     */
    public void next() {
        this.showWhitch(position + 1);
    }

    /**
     * 跳转到上一个
     */
    public void pre() {
        this.showWhitch(position - 1);
    }

    /**
     * 跳转到指定的索引上
     */
    public void showWhitch(int count) {
        // Out-of-range indexes are ignored, so next on the last dot, pre on the first, or any call
        // before show does nothing.
        if (count < this.mCount && count >= 0) {
            this.position = count;
            refresh();
        }
    }

    public int getCount() {
        return mCount;
    }

    public int getposition() {
        return position;
    }

    /**
     * Repaints every dot rather than just the old and new one, so the row always has exactly one
     * focused dot.
     */
    private void refresh() {
        for (int i = 0; i < mCount; i++) {
            if (i != position) {
                dotview[i].setBackgroundResource(normal);
            } else {
                dotview[i].setBackgroundResource(focus);
            }
        }
    }


    /**
     * 按屏幕宽度缩放数值，480px为1，未列出的宽度不缩放
     */
    public static int getComsterWidth(int width, Context context) {
        WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        float scale = 0;
        // Matches the display's exact pixel width. Any width not listed keeps scale 0, and the
        // input is returned unscaled. Example: 10 on a 640-wide screen gives 13.33, which rounds
        // to 13; on a 720-wide screen it stays 10.
        switch (mgr.getDefaultDisplay().getWidth()) {
            case 240:
                scale = (float) 1 / 2;
                break;
            case 320:
                scale = (float) 2 / 3;
                break;
            case 480:
                scale = (float) 3 / 3;
                break;
            case 640:
                scale = (float) 4 / 3;
                break;
            case 800:
                scale = (float) 1 / 1;
                break;
            case 854:
                scale = (float) 854 / 800;
                break;
            case 960:
                scale = (float) 960 / 800;
                break;

        }
        if (scale == 0) {
            return width;
        }


        // Math.rint rounds to the nearest integer, with ties going to the even one.
        return (int) Math.rint(width * scale);
    }

    /**
     * 按屏幕高度缩放数值，以800px作为标准，未列出的高度不缩放
     */
    public static int getComsterHeight(int height, Context context) {
        WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        float scale = 0;

        // Same exact-match scheme on pixel height: 10 on a 480-high screen gives 6, on an 854-high
        // screen 10.675 rounds to 11, and unlisted heights return the input.
        switch (mgr.getDefaultDisplay().getHeight()) {
            case 320:
                scale = (float) 320 / 800;
                break;
            case 400:
                scale = (float) 400 / 800;
                break;
            case 432:
                scale = (float) 432 / 800;
                break;
            case 480:
                scale = (float) 480 / 800;
                break;
            case 640:
                scale = (float) 640 / 800;
                break;
            case 800:
                scale = (float) 1;
                break;
            case 854:
                scale = (float) 854 / 800;
                break;
            case 960:
                scale = (float) 960 / 800;
                break;

        }
        if (scale == 0) {
            return height;
        }
        return (int) Math.rint(height * scale);
    }
}
