/*
 * Binds the close and container views of a BaseDialog target through ButterKnife, and nulls both
 * on unbind.
 */
package com.ralsavo.golfwang.ui.base;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class BaseDialog$$ViewBinder<T extends BaseDialog>
    implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findOptionalView tolerates an absent id, so a layout lacking close or container leaves
        // that field null instead of failing.
        View view = (View)finder.findOptionalView(source, R.id.close, null);
        target.close = view;
        view = (View)finder.findOptionalView(source, R.id.container, null);
        target.container = view;
    }

    @Override
    public void unbind(T target) {
        target.close = null;
        target.container = null;
    }
}
