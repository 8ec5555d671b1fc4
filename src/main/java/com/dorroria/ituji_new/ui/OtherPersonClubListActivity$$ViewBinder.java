/*
 * Binds the title icon, title text and list of OtherPersonClubListActivity to its fields. bind
 * looks each id up as a required view and casts it to the field's type, and unbind clears the same
 * three fields.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

public class OtherPersonClubListActivity$$ViewBinder<T extends com.dorroria.ituji_new.ui.OtherPersonClubListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field text is what ButterKnife reports if a view is missing from the layout or has
   * the wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = (View) finder.findRequiredView(source, R.id.base_xlv, "field 'baseXlv'");
    target.baseXlv = (XListView) finder.castView(view, R.id.base_xlv, "field 'baseXlv'");
  }

  /**
   * Nulling the fields drops the activity's view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.baseXlv = null;
  }
}
