/*
 * Connects the payment screen's views to its fields and sends their clicks to its single onClick
 * handler. bind finds each required view by id in the source, casts it into the matching target
 * field, and wraps the two channel options and the pay button in debouncing click listeners.
 * unbind clears the four view fields again.
 */
package com.dorroria.ituji_new.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysazo.qxzs.R;

public class InsurancePayActivity$$ViewBinder<T extends InsurancePayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.money_tv, "field 'moneyTv'");
    target.moneyTv = finder.castView(view, R.id.money_tv, "field 'moneyTv'");
    // This one view both fills a field and takes a click listener, so the lookup message names
    // both for error reporting.
    view = finder.findRequiredView(source, R.id.wxpay__tv, "field 'wxpayTv' and method 'onClick'");
    target.wxpayTv = finder.castView(view, R.id.wxpay__tv, "field 'wxpayTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.alipay__tv, "field 'alipayTv' and method 'onClick'");
    target.alipayTv = finder.castView(view, R.id.alipay__tv, "field 'alipayTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pay button has no field on the target and is looked up only to attach its click
    // listener.
    view = finder.findRequiredView(source, R.id.pay_bt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.moneyTv = null;
    target.wxpayTv = null;
    target.alipayTv = null;
  }
}
