/*
 * Binds the team list screen's views by id onto the activity's fields and sends clicks on
 * right_text_iv and left_iv to the activity's onClick. unbind clears the four stored fields.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

public class MyCompetitionTeamListActivity$$ViewBinder<T extends MyCompetitionTeamListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    // right_text_iv is both stored and given a click listener, so its description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.right_text_iv, "field 'rightTextIv' and method 'onClick'");
    target.rightTextIv = (TextView) finder.castView(view, R.id.right_text_iv, "field 'rightTextIv'");
    // DebouncingOnClickListener drops a click that follows another too closely, then passes the
    // view on to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_person_rl1, "field 'addPersonRl1'");
    target.addPersonRl1 = (RelativeLayout) finder.castView(view, R.id.add_person_rl1, "field 'addPersonRl1'");
    view = finder.findRequiredView(source, R.id.p_xlv, "field 'pXlv'");
    target.pXlv = (XListView) finder.castView(view, R.id.p_xlv, "field 'pXlv'");
    // left_iv only gets a listener and is not stored, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.left_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleTv = null;
    target.rightTextIv = null;
    target.addPersonRl1 = null;
    target.pXlv = null;
  }
}
