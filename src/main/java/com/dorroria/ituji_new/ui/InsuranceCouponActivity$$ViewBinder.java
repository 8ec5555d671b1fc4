/*
 * Wires the coupon screen's views to an InsuranceCouponActivity. bind finds each required view in
 * source by id, casts it into the matching field, and attaches click forwarding for the start and
 * back buttons. unbind clears those fields again.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

public class InsuranceCouponActivity$$ViewBinder<T extends InsuranceCouponActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the bound layout lacks the id,
        // so every id looked up below must exist in that layout.
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.code_et, "field 'codeEt'");
        target.codeEt = finder.castView(view, R.id.code_et, "field 'codeEt'");
        view = finder.findRequiredView(source, R.id.coupon_xlv, "field 'couponXlv'");
        target.couponXlv = finder.castView(view, R.id.coupon_xlv, "field 'couponXlv'");
        // start_tv is both stored in a field and made clickable. Its debouncing listener drops
        // rapid repeat taps and hands the rest to the shared target.onClick, which branches on the
        // view id.
        view = finder.findRequiredView(source, R.id.start_tv, "field 'startTv' and method 'onClick'");
        target.startTv = finder.castView(view, R.id.start_tv, "field 'startTv'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.note_tv, "field 'noteTv'");
        target.noteTv = finder.castView(view, R.id.note_tv, "field 'noteTv'");
        ((View) finder.findRequiredView(source, R.id.left_iv, "method 'onClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View v
                    ) {
                        // Back arrow clicks reach the same onClick, which tells them apart from
                        // start_tv by id. left_iv gets no field, so unbind has nothing to clear
                        // for it.
                        target.onClick(v);
                    }
                });
    }


    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.codeEt = null;
        target.couponXlv = null;
        target.startTv = null;
        target.noteTv = null;
    }
}
