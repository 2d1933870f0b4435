/*
 * A dialog that offers three choices and reports each one to a listener that the host activity
 * provides. On attach the activity becomes the listener if it implements the interface. Otherwise
 * a no-op listener stays in place, so clicks before attach, after detach or under a host that does
 * not implement it do nothing instead of failing. The click handlers read the listener field at
 * click time, so a later attach or detach takes effect without rebinding the views.
 */
package com.ralsavo.golfwang.ui.dialogs;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.base.BaseDialog;
import com.ralsavo.golfwang.utils.LogUtils;

public class SignInNoEmailDialog extends BaseDialog {

    @Bind(R.id.text1)
    View tryNew;
    @Bind(R.id.text2)
    TextView tryNewSub;
    @Bind(R.id.text3)
    TextView allTried;
    @Bind(R.id.text4)
    TextView subscribe;

    public interface SignInNoEmailListener {
        void onTryNew(SignInNoEmailDialog dialog);

        void onTriedAll(SignInNoEmailDialog dialog);

        void onSubscribe(SignInNoEmailDialog dialog);
    }

    /**
     * Null-object default, so the click handlers never need a null check on the listener.
     */
    private final SignInNoEmailListener noListener = new SignInNoEmailListener() {
        @Override
        public void onTryNew(SignInNoEmailDialog dialog) {
        }

        @Override
        public void onTriedAll(SignInNoEmailDialog dialog) {
        }

        @Override
        public void onSubscribe(SignInNoEmailDialog dialog) {
        }
    };
    private SignInNoEmailListener listener = noListener;

    /**
     * The dialog takes no parameters, so its arguments bundle is left empty.
     */
    public static SignInNoEmailDialog newInstance() {
        Bundle args = new Bundle();
        SignInNoEmailDialog fragment = new SignInNoEmailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_no_email, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // One handler serves both the main view and its subtitle, so either one reports
            // onTryNew. The lambda reads this.listener when it is clicked, not when it is built.
            View.OnClickListener listener = v -> this.listener.onTryNew(this);
            tryNew.setOnClickListener(listener);
            tryNewSub.setOnClickListener(listener);
            // The underline flag is OR-ed into the current paint flags, which keeps any flags that
            // are already set.
            tryNewSub.setPaintFlags(tryNewSub.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            allTried.setOnClickListener( v -> this.listener.onTriedAll(this));
            allTried.setPaintFlags(tryNewSub.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            subscribe.setOnClickListener(v -> this.listener.onSubscribe(this));
            subscribe.setPaintFlags(tryNewSub.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // A host that does not implement the interface is only logged, and the current
            // listener is kept.
            if (activity instanceof SignInNoEmailListener) {
                listener = (SignInNoEmailListener) activity;
            } else {
                LogUtils.error(this, "Activity %s not implemented %s", this, SignInNoEmailListener.class.getSimpleName());
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Drops the activity reference so the dialog no longer holds it after detach, and puts
            // back the no-op default for a later attach.
            listener = noListener;
        }
    }
