/*
 * Click listener holding one BaseDialog that forwards each click, with the clicked view, to
 * BaseDialog.access$lambda$0. lambdaFactory$ builds a new instance on each call.
 */
package com.ralsavo.golfwang.ui.base;

import android.view.View;

final class BaseDialogClick1 implements View.OnClickListener {
    private final BaseDialog dialog;

    private BaseDialogClick1(BaseDialog baseDialog) {
        this.dialog = baseDialog;
    }

    private static View.OnClickListener getLambda(BaseDialog baseDialog) {
        return new BaseDialogClick1(baseDialog);
    }

    public static View.OnClickListener lambdaFactory$(BaseDialog baseDialog) {
        return new BaseDialogClick1(baseDialog);
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        // The dialog is fixed at construction, so each listener only acts on the dialog it was
        // created for.
        BaseDialog.access$lambda$0(this.dialog, view);
    }
}
