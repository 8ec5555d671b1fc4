/*
 * Fills the club list activity's four annotated view fields from its layout when bind runs, and
 * clears them in unbind. Each field is looked up by id with findRequiredView and then cast with
 * castView. The quoted field name is what the finder reports when a required view is missing or
 * has the wrong type.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysazo.qxzs.R;

public class RiderTeamListActivity$$ViewBinder<T extends RiderTeamListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        View view2 = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (TextView) finder.castView(view2, R.id.title_tv, "field 'titleTv'");
        View view3 = (View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = (ImageView) finder.castView(view3, R.id.right_iv, "field 'rightIv'");
        View view4 = (View) finder.findRequiredView(source, R.id.search_iv, "field 'searchIv'");
        target.searchIv = (ImageView) finder.castView(view4, R.id.search_iv, "field 'searchIv'");
    }

    /**
     * Nulls each field so the target stops holding its views; bind has to run again before any of
     * them are used.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.searchIv = null;
    }
}
