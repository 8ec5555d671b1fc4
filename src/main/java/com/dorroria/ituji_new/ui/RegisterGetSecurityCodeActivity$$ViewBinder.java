/*
 * Binds the phone-entry screen's views into the activity's fields and routes clicks on the code
 * button and the email link to the activity's onClick through DebouncingOnClickListener, which
 * drops repeats posted in the same frame. Each view is required, so a layout missing any of these
 * ids makes bind throw; unbind clears the same fields.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysazo.qxzs.R;

public class RegisterGetSecurityCodeActivity$$ViewBinder<T extends RegisterGetSecurityCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_et, "field 'phoneEt'");
    target.phoneEt = finder.castView(view, R.id.phone_et, "field 'phoneEt'");
    view = finder.findRequiredView(source, R.id.get_security_tv, "field 'getSecurityTv' and method 'onClick'");
    target.getSecurityTv = finder.castView(view, R.id.get_security_tv, "field 'getSecurityTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.email_find_pwd_tv, "field 'emailFPwd' and method 'onClick'");
    target.emailFPwd = finder.castView(view, R.id.email_find_pwd_tv, "field 'emailFPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The toolbar is bound as a plain field with no listener; the activity returns it from
    // getToolbar.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.phoneEt = null;
    target.getSecurityTv = null;
    target.emailFPwd = null;
    target.toolbar = null;
  }
}
