/*
 * Looks up the title text, title bar and pXlv list by id in the given source, casts each to its
 * field type and stores it on the target activity. unbind clears the same three fields so the
 * activity no longer holds the views.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

public class MyCompetitionTeamDetailActivity$$ViewBinder<T extends MyCompetitionTeamDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if this id is missing, so every id
    // here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.title_bar_rl, "field 'titleBarRl'");
    target.titleBarRl = (RelativeLayout) finder.castView(view, R.id.title_bar_rl, "field 'titleBarRl'");
    view = finder.findRequiredView(source, R.id.p_xlv, "field 'pXlv'");
    target.pXlv = (XListView) finder.castView(view, R.id.p_xlv, "field 'pXlv'");
  }

  @Override
  public void unbind(T target) {
    target.titleTv = null;
    target.titleBarRl = null;
    target.pXlv = null;
  }
}
