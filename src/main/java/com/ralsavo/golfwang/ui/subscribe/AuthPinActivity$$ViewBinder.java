/*
 * Binds the AuthPinActivity views by id: the toolbar, the description text, the resend label with
 * a click handler, and the five PIN fields as one ordered list; unbind drops those references
 * again.
 */
package com.ralsavo.golfwang.ui.subscribe;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavo.golfwang.R;

public class AuthPinActivity$$ViewBinder<T extends AuthPinActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView fails when an id is absent from the inflated layout, and the quoted text
	 * names the field in that error. Each view is cast to its field's type.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		view = finder.findRequiredView(source, R.id.number_description, "field 'description'");
		target.description = finder.castView(view, R.id.number_description, "field 'description'");
		view = finder.findRequiredView(source, R.id.textAction, "field 'resend' and method 'resend'");
		target.resend = finder.castView(view, R.id.textAction, "field 'resend'");
		// Clicks go through a debouncing listener, so rapid repeated taps on the label reach
		// resend() at most once per debounce window.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.resend();
			}
		});
		// The list order edit1 to edit5 is the digit order the activity relies on when it moves
		// focus and joins the PIN.
		target.numbers = ButterKnife.Finder.listOf(
				finder.<EditText>findRequiredView(source, R.id.edit1, "field 'numbers'"),
				finder.<EditText>findRequiredView(source, R.id.edit2, "field 'numbers'"),
				finder.<EditText>findRequiredView(source, R.id.edit3, "field 'numbers'"),
				finder.<EditText>findRequiredView(source, R.id.edit4, "field 'numbers'"),
				finder.<EditText>findRequiredView(source, R.id.edit5, "field 'numbers'"));
	}

	/**
	 * Clears every bound view reference so the target no longer holds views after unbinding.
	 */
	@Override public void unbind(T target) {
		target.toolbar = null;
		target.description = null;
		target.resend = null;
		target.numbers = null;
	}
}
