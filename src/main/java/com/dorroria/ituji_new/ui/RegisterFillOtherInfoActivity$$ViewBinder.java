/*
 * Binds the register-details screen's views into the activity's fields and wires its two clickable
 * views to the activity's onClick; unbind clears those same fields. bind must run after the layout
 * is set, because each lookup is required and ButterKnife throws if the id is absent, naming the
 * field from the description string.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysazo.qxzs.R;

public class RegisterFillOtherInfoActivity$$ViewBinder<T extends RegisterFillOtherInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.get_security_tv, "field 'get_security_tv' and method 'onClick'");
    target.get_security_tv = finder.castView(view, R.id.get_security_tv, "field 'get_security_tv'");
    // DebouncingOnClickListener drops repeated clicks posted in the same frame, so a double tap
    // fires onClick once; both listeners pass the tapped view so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.security_code_et, "field 'securityCodeEt'");
    target.securityCodeEt = finder.castView(view, R.id.security_code_et, "field 'securityCodeEt'");
    view = finder.findRequiredView(source, R.id.pwd_et, "field 'pwdEt'");
    target.pwdEt = finder.castView(view, R.id.pwd_et, "field 'pwdEt'");
    view = finder.findRequiredView(source, R.id.nick_input, "field 'nickInput'");
    target.nickInput = finder.castView(view, R.id.nick_input, "field 'nickInput'");
    view = finder.findRequiredView(source, R.id.nick_et, "field 'nickEt'");
    target.nickEt = finder.castView(view, R.id.nick_et, "field 'nickEt'");
    view = finder.findRequiredView(source, R.id.regist_bt, "field 'registBt' and method 'onClick'");
    target.registBt = finder.castView(view, R.id.regist_bt, "field 'registBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind set, so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.get_security_tv = null;
    target.securityCodeEt = null;
    target.pwdEt = null;
    target.nickInput = null;
    target.nickEt = null;
    target.registBt = null;
  }
}
