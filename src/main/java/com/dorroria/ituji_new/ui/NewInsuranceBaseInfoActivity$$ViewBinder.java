/*
 * Binds the five annotated view fields of the insurance detail activity to views found in the
 * given source by resource id, and clears them again on unbind. bind has to run before the
 * activity touches any of these fields.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.qxzs.R;

public class NewInsuranceBaseInfoActivity$$ViewBinder<T extends com.dorroria.ituji_new.ui.NewInsuranceBaseInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is first looked up and then cast to the field's type; the quoted text names the
   * field in the error that ButterKnife raises when the view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.pay_tv, "field 'payTv'");
    target.payTv = (TextView) finder.castView(view, R.id.pay_tv, "field 'payTv'");
    view = finder.findRequiredView(source, R.id.money_tv, "field 'moneyTv'");
    target.moneyTv = (TextView) finder.castView(view, R.id.money_tv, "field 'moneyTv'");
    view = finder.findRequiredView(source, R.id.content_sc, "field 'contentSc'");
    target.contentSc = (XScrollView) finder.castView(view, R.id.content_sc, "field 'contentSc'");
  }

  /**
   * Nulls every bound field so the activity no longer holds references to its views.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.payTv = null;
    target.moneyTv = null;
    target.contentSc = null;
  }
}
