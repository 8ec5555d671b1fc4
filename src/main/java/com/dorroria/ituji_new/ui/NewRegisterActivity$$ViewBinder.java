/*
 * Binds the views of a NewRegisterActivity to its fields and routes their clicks to its onClick
 * method. bind looks up each required view by id in the source, casts it into the matching target
 * field and, for the code, submit and back views, attaches a debouncing listener that forwards to
 * target.onClick. unbind clears the same fields afterwards.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysazo.qxzs.R;

public class NewRegisterActivity$$ViewBinder<T extends NewRegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks any of these ids fails here with the quoted
   * field or method description instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.get_security_tv, "field 'get_security_tv' and method 'onClick'");
    target.get_security_tv = finder.castView(view, R.id.get_security_tv, "field 'get_security_tv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.security_code_et, "field 'securityCodeEt'");
    target.securityCodeEt = finder.castView(view, R.id.security_code_et, "field 'securityCodeEt'");
    view = finder.findRequiredView(source, R.id.pwd_et, "field 'pwdEt'");
    target.pwdEt = finder.castView(view, R.id.pwd_et, "field 'pwdEt'");
    view = finder.findRequiredView(source, R.id.nick_et, "field 'nickEt'");
    target.nickEt = finder.castView(view, R.id.nick_et, "field 'nickEt'");
    view = finder.findRequiredView(source, R.id.regist_bt, "field 'registBt' and method 'onClick'");
    target.registBt = finder.castView(view, R.id.regist_bt, "field 'registBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // left_iv has no field on the target, so only its click listener is attached and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.left_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the six fields are nulled; click listeners set in bind remain attached to their views.
   */
  @Override public void unbind(T target) {
    target.get_security_tv = null;
    target.titleTv = null;
    target.securityCodeEt = null;
    target.pwdEt = null;
    target.nickEt = null;
    target.registBt = null;
  }
}
