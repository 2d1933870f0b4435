package com.ralsavo.golfwang.ui.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the app's dialogs. Subclasses inflate a layout in onCreateView and call super in
 * onViewCreated, which binds their views and wires the optional close button (R.id.close), the
 * content container (R.id.container) and the root around it.
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * Called once the dialog is dismissed, however that happened.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    View close;
    View container;

    private OnDismissListener onDismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if (close != null) {
            close.setOnClickListener(BaseDialogClick1.lambdaFactory$(this));
        }
        // A tap on the root outside the content container counts as a tap outside the dialog;
        // taps on the container itself are swallowed so they never reach the root.
        if (container != null) {
            view.setOnClickListener(BaseDialogClick2.lambdaFactory$(this));
            container.setOnClickListener(BaseDialogClick3.lambdaFactory$());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public BaseDialog setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * Whether back presses and taps outside the content close the dialog.
     */
    public BaseDialog makeCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /* ==== lambda bodies, reached through BaseDialogClick1..3 ==== */

    // The close button always dismisses, cancelable or not.
    private void _lambda$onViewCreated$0(View v) {
        dismiss();
    }

    // A tap outside the container dismisses only a cancelable dialog.
    private void _lambda$onViewCreated$1(View v) {
        if (isCancelable()) {
            dismiss();
        }
    }

    // Consumes the tap on the content so the root's listener does not see it.
    private static void _lambda$onViewCreated$2(View v) {
        v.setPressed(false);
    }

    static void access$lambda$0(BaseDialog dialog, View v) {
        dialog._lambda$onViewCreated$0(v);
    }

    static void access$lambda$1(BaseDialog dialog, View v) {
        dialog._lambda$onViewCreated$1(v);
    }

    static void access$lambda$2(View v) {
        _lambda$onViewCreated$2(v);
    }
}
