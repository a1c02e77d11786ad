/*
 * ButterKnife injector for SampleMainActivity. inject looks up four buttons in the source and
 * gives each a debounced listener that calls one target method: BtnKeyboardHide calls
 * onKeyboardHide, BtnBaseDialog calls onResendCode, BtnAlertDialog calls registerFileReceiver and
 * BtnProgressDialog calls unregisterFileReceiver.
 */
package com.fenvetix.triplink.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.fenvetix.triplink.R;

public class SampleMainActivity$$ViewInjector<T extends SampleMainActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findRequiredView fails if the button is missing from the layout, and the string only
      // describes the binding in that error.
      view = (View) finder.findRequiredView(source, R.id.BtnKeyboardHide, "method 'onClick'");
      view.setOnClickListener(new SampleMainActivity$$ViewInjector$1(this, target));
      view = (View) finder.findRequiredView(source, R.id.BtnBaseDialog, "method 'showBaseDialog'");
      view.setOnClickListener(new SampleMainActivity$$ViewInjector$2(this, target));
      view = (View) finder.findRequiredView(source, R.id.BtnAlertDialog, "method 'showAlertDialog'");
      view.setOnClickListener(new SampleMainActivity$$ViewInjector$3(this, target));
      view = (View) finder.findRequiredView(source, R.id.BtnProgressDialog, "method 'showProgressDialog'");
      view.setOnClickListener(new SampleMainActivity$$ViewInjector$4(this, target));
    }

    @Override public void reset(T target) {
    }
}
