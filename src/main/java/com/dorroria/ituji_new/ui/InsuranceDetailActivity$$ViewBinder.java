/*
 * Wires the policy detail screen's header views to an InsuranceDetailActivity. bind finds each
 * required view by id and casts it into its field, and unbind nulls those fields. No listeners are
 * attached here; the activity sets its own click handlers.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.qxzs.R;

public class InsuranceDetailActivity$$ViewBinder<T extends InsuranceDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with its quoted description if the bound layout lacks the id.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.pay_tv, "field 'payTv'");
        target.payTv = finder.castView(view, R.id.pay_tv, "field 'payTv'");
        view = finder.findRequiredView(source, R.id.content_sc, "field 'contentSc'");
        target.contentSc = finder.castView(view, R.id.content_sc, "field 'contentSc'");
    }

    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.payTv = null;
        target.contentSc = null;
    }
}
