/*
 * Looks up each required view of the history detail screen by id in the given source and casts it
 * into the matching field of the target activity. It also attaches a debounced click listener to
 * the five clickable views, and each listener forwards to the activity's single onClick. bind must
 * run after the layout is set so that every lookup succeeds. unbind clears the seven view fields.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorroria.ituji_new.widget.RidingCompetitionTitleView;
import com.sysazo.qxzs.R;

public class NewRiderHistoryDetailActivity$$ViewBinder<T extends NewRiderHistoryDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the layout, and the description string
   * names the field or method in that error. A view bound only for clicks, such as left_iv, gets
   * no field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.title_group, "field 'titleGroup'");
    target.titleGroup = finder.castView(view, R.id.title_group, "field 'titleGroup'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onClick'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_iv, "field 'shareIv' and method 'onClick'");
    target.shareIv = finder.castView(view, R.id.share_iv, "field 'shareIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.finish_rl, "field 'finishRl'");
    target.finishRl = finder.castView(view, R.id.finish_rl, "field 'finishRl'");
    view = finder.findRequiredView(source, R.id.add_trip_tv, "field 'add_tripTv' and method 'onClick'");
    target.add_tripTv = finder.castView(view, R.id.add_trip_tv, "field 'add_tripTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.default_pic_iv, "field 'default_picIv'");
    target.default_picIv = finder.castView(view, R.id.default_pic_iv, "field 'default_picIv'");
    // left_iv and finish_share_tv are bound for clicks only, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.left_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.finish_share_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay on the views and still capture the target
   * until the views are released.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.titleGroup = null;
    target.rightIv = null;
    target.shareIv = null;
    target.finishRl = null;
    target.add_tripTv = null;
    target.default_picIv = null;
  }
}
