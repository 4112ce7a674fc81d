/*
 * Connects a ForgetPwdActivity instance to its inflated views. bind looks up each id in source,
 * casts the view to the matching field's type and stores it on the target. It also wires three of
 * those views to the target's single onClick. unbind only nulls the eight fields, so it belongs
 * after bind, and the target must not use the views afterwards.
 */
package com.vr.appone.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vr.appone.R;

public class ForgetPwdActivity$$ViewBinder<T extends com.vr.appone.ui.activity.ForgetPwdActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView raises an error naming the field when the id is absent from source, so a
   * layout without any of these eight ids fails at bind time instead of leaving a null field. The
   * string is only used in that message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forget_et_phone, "field 'forgetEtPhone'");
    target.forgetEtPhone = finder.castView(view, R.id.forget_et_phone, "field 'forgetEtPhone'");
    view = finder.findRequiredView(source, R.id.forget_et_code, "field 'forgetEtCode'");
    target.forgetEtCode = finder.castView(view, R.id.forget_et_code, "field 'forgetEtCode'");
    view = finder.findRequiredView(source, R.id.forget_btn_code, "field 'forgetBtnCode' and method 'onClick'");
    target.forgetBtnCode = finder.castView(view, R.id.forget_btn_code, "field 'forgetBtnCode'");
    // The debouncing listener drops extra clicks that arrive in quick succession. All three
    // clickable views route to the same target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.forget_et_pwd_one, "field 'forgetEtPwdOne'");
    target.forgetEtPwdOne = finder.castView(view, R.id.forget_et_pwd_one, "field 'forgetEtPwdOne'");
    view = finder.findRequiredView(source, R.id.forget_btn_commit, "field 'forgetBtnCommit' and method 'onClick'");
    target.forgetBtnCommit = finder.castView(view, R.id.forget_btn_commit, "field 'forgetBtnCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.forget_tv_hint, "field 'forgetTvHint'");
    target.forgetTvHint = finder.castView(view, R.id.forget_tv_hint, "field 'forgetTvHint'");
    view = finder.findRequiredView(source, R.id.title_ig_arrow, "field 'titleIgArrow' and method 'onClick'");
    target.titleIgArrow = finder.castView(view, R.id.title_ig_arrow, "field 'titleIgArrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.title_tv_page, "field 'titleIgPage'");
    target.titleIgPage = finder.castView(view, R.id.title_tv_page, "field 'titleIgPage'");
  }

  /**
   * Clears the field references only; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.forgetEtPhone = null;
    target.forgetEtCode = null;
    target.forgetBtnCode = null;
    target.forgetEtPwdOne = null;
    target.forgetBtnCommit = null;
    target.forgetTvHint = null;
    target.titleIgArrow = null;
    target.titleIgPage = null;
  }
}
