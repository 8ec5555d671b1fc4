/*
 * Wires InsuranceFillPInfoActivity to its layout: bind looks up each required view in the source,
 * casts it into the matching target field, and attaches click listeners that forward to
 * target.onClick, while unbind clears the stored fields again. bind must run before the activity
 * touches any of these fields, and after unbind they are null.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysazo.qxzs.R;

public class InsuranceFillPInfoActivity$$ViewBinder<T extends InsuranceFillPInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the local view, so the listener set right after a lookup lands on that same
   * view; the description strings only label the field or method in the error raised when a
   * required view is missing from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.name_et, "field 'nameEt'");
    target.nameEt = finder.castView(view, R.id.name_et, "field 'nameEt'");
    view = finder.findRequiredView(source, R.id.phone_et, "field 'phoneEt'");
    target.phoneEt = finder.castView(view, R.id.phone_et, "field 'phoneEt'");
    view = finder.findRequiredView(source, R.id.id_et, "field 'idEt'");
    target.idEt = finder.castView(view, R.id.id_et, "field 'idEt'");
    view = finder.findRequiredView(source, R.id.email_et, "field 'emailEt'");
    target.emailEt = finder.castView(view, R.id.email_et, "field 'emailEt'");
    view = finder.findRequiredView(source, R.id.guardian_name_et, "field 'guardianNameEt'");
    target.guardianNameEt = finder.castView(view, R.id.guardian_name_et, "field 'guardianNameEt'");
    view = finder.findRequiredView(source, R.id.guardian_phone_et, "field 'guardianPhoneEt'");
    target.guardianPhoneEt = finder.castView(view, R.id.guardian_phone_et, "field 'guardianPhoneEt'");
    view = finder.findRequiredView(source, R.id.guardian_id_et, "field 'guardianIdEt'");
    target.guardianIdEt = finder.castView(view, R.id.guardian_id_et, "field 'guardianIdEt'");
    view = finder.findRequiredView(source, R.id.relation_tv, "field 'relationTv'");
    target.relationTv = finder.castView(view, R.id.relation_tv, "field 'relationTv'");
    view = finder.findRequiredView(source, R.id.relation_rl, "field 'relationRl' and method 'onClick'");
    target.relationRl = finder.castView(view, R.id.relation_rl, "field 'relationRl'");
    // The debounced listener suppresses rapid repeat clicks and forwards to the shared onClick,
    // which switches on the view id; relation_rl, right_text_iv, left_iv and commit_tv all route
    // there.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.extra_rl, "field 'extraRl'");
    target.extraRl = finder.castView(view, R.id.extra_rl, "field 'extraRl'");
    view = finder.findRequiredView(source, R.id.right_text_iv, "field 'rightTextTv' and method 'onClick'");
    target.rightTextTv = finder.castView(view, R.id.right_text_iv, "field 'rightTextTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // left_iv and commit_tv are looked up only to attach listeners and are not stored in any
    // field.
    view = finder.findRequiredView(source, R.id.left_iv, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.commit_tv, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the twelve fields bind stored, so the activity drops its references; the listeners stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.nameEt = null;
    target.phoneEt = null;
    target.idEt = null;
    target.emailEt = null;
    target.guardianNameEt = null;
    target.guardianPhoneEt = null;
    target.guardianIdEt = null;
    target.relationTv = null;
    target.relationRl = null;
    target.extraRl = null;
    target.rightTextTv = null;
  }
}
