/*
 * Stateless click listener that forwards each clicked view to the static
 * BaseDialog.access$lambda$2.
 */
package com.ralsavo.golfwang.ui.base;

import android.view.View;

final class BaseDialogClick3 implements View.OnClickListener {
    private static final BaseDialogClick3 instance = new BaseDialogClick3();

    private BaseDialogClick3() {
    }

    /**
     * Every call returns the same shared instance, since the listener holds no dialog reference.
     */
    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        BaseDialog.access$lambda$2(view);
    }
}
