/*
 * Builds a two-button message dialog from four strings and two click listeners, and offers static
 * helpers that show preset variants for errors, retries, a submitted question, too many users and
 * choosing a photo source. Each helper uses its own tag and does nothing while a dialog with that
 * tag is still added, so repeats are dropped rather than stacked. Texts travel in the argument
 * bundle and are written back under the same keys on save, so the view setup reads either bundle
 * alike. Any text that is null or empty hides its view.
 */
package com.ralsavo.golfwang.ui.dialogs;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.base.BaseDialog;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;

import rx.functions.Action0;

public class ActionDialog extends BaseDialog {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_BUTTON_TEXT_LEFT = "left";
    private static final String ARG_BUTTON_TEXT_RIGHT = "right";

    @Bind(R.id.text1)
    TextView title;

    @Bind(R.id.text2)
    TextView message;

    @Bind(R.id.button1)
    TextView buttonLeft;

    @Bind(R.id.button2)
    TextView buttonRight;

    /**
     * Texts resolved in onViewCreated, kept so onSaveInstanceState can write them back.
     */
    private String titleText;
    private String messageText;
    private String leftText;
    private String rightText;
    /**
     * Listeners are held only on this instance, not in any bundle; rightClick and leftClick fall
     * back to a plain dismiss when one is null.
     */
    private DialogInterface.OnClickListener left;
    private DialogInterface.OnClickListener right;

    /**
     * All strings may be null; a null text later reads as empty and hides its view. Instances
     * should come from here, since getBundle returns the arguments unchecked when there is no
     * saved state.
     */
    public static ActionDialog newInstance(String title, String message,
                                           String leftBtnText, String rightBtnText,
                                           DialogInterface.OnClickListener left,
                                           DialogInterface.OnClickListener right) {

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_BUTTON_TEXT_LEFT, leftBtnText);
        args.putString(ARG_BUTTON_TEXT_RIGHT, rightBtnText);
        ActionDialog fragment = new ActionDialog();
        fragment.setArguments(args);
        fragment.left = left;
        fragment.right = right;
        return fragment;
    }

    public static void showDefaultErrorDialog(String error, FragmentManager fm) {
        final String tag = ActionDialog.class.getSimpleName() + "_error";
        final Fragment present = fm.findFragmentByTag(tag);

        // While the error tag is still added a second error is dropped, e.g. two failed loads in a
        // row show only the first message. The left button gets no text, so only the OK button
        // shows, and it just dismisses.
        if (present == null || !present.isAdded()) {
            final Resources resources = GolfApplication.getInstance().getResources();
            newInstance(
                    resources.getString(R.string.dialog_error_title),
                    error,
                    null,
                    resources.getString(R.string.txt_dialog_ok),
                    null,
                    (dialog, which) -> dialog.dismiss()
            ).show(fm, tag);
        }
    }

    public static void showQuestionSubmittedDialog(FragmentManager fm,
                                                   final OnDismissListener dismissListener) {
        final String tag = ActionDialog.class.getSimpleName() + "_question_submitted";
        final Fragment present = fm.findFragmentByTag(tag);

        if (present == null || !present.isAdded()) {
            final Resources resources = GolfApplication.getInstance().getResources();
            // All button texts and the title are null, so both buttons and the title are hidden
            // and only the message shows; makeCancelable(false) and the caller's dismiss listener
            // are applied before showing.
            newInstance(
                    null,
                    resources.getString(R.string.text_question_submitted),
                    null,
                    null,
                    null,
                    null
            )
                    .makeCancelable(false)
                    .setOnDismissListener(dismissListener).
                    show(fm, tag);
        }
    }

    public static void showDefaultRetryErrorDialog(String error, final FragmentManager fm, final Action0 retry) {
        // Passes a null cancel action, so Cancel only dismisses.
        showDefaultRetryErrorDialog(error, fm, retry, null);
    }

    public static void showDefaultRetryErrorDialog(String error, final FragmentManager fm, final Action0 retry, final Action0 cancel) {
        final String tag = ActionDialog.class.getSimpleName() + "_error_retry";
        final Fragment present = fm.findFragmentByTag(tag);

        if (present == null || !present.isAdded()) {
            final Resources resources = GolfApplication.getInstance().getResources();
            // Cancel on the left dismisses and then runs the optional cancel action; Retry on the
            // right dismisses and then calls retry, which must not be null.
            newInstance(
                    resources.getString(R.string.dialog_error_title),
                    error,
                    resources.getString(R.string.txt_cancel),
                    resources.getString(R.string.txt_dialog_retry),
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (cancel != null) cancel.call();
                    },
                    (dialog, which) -> {
                        dialog.dismiss();
                        retry.call();
                    }
            ).show(fm, tag);
        }
    }

    public static void showTooManyUsersDialog(@NonNull FragmentActivity activity) {
        final String tag = ActionDialog.class.getSimpleName() + "_error_too_many";
        final FragmentManager fm = activity.getSupportFragmentManager();
        final Fragment present = fm.findFragmentByTag(tag);

        if (present == null || !present.isAdded()) {
            final Resources resources = GolfApplication.getInstance().getResources();
            // The empty title and null button texts leave only the message; the dismiss listener
            // hands the activity to NavigationActivity.clearUserAuth.
            newInstance(
                    "",
                    resources.getString(R.string.too_many_people),
                    null,
                    null,
                    null,
                    null
            )
                    .setOnDismissListener(() -> NavigationActivity.clearUserAuth(activity))
                    .show(fm, tag);
        }
    }

    /**
     * Asks the user whether a photo should come from the camera or from the gallery.
     *
     * @param fragmentManager fragment manager the dialog is shown with.
     * @param camera          click action if the user wants to take a new photo with the camera.
     * @param gallery         click action if the user wants to pick a photo from the gallery.
     */
    public static void showChoicePhotoSource(FragmentManager fragmentManager,
                                             DialogInterface.OnClickListener camera,
                                             DialogInterface.OnClickListener gallery) {
        String tag = ActionDialog.class.getSimpleName() + "_photo";
        Fragment present = fragmentManager.findFragmentByTag(tag);
        final Resources resources = GolfApplication.getInstance().getResources();

        if (present == null || !present.isAdded()) {
            // Camera is the left button and gallery the right; a null listener makes its button
            // just dismiss.
            newInstance(
                    resources.getString(R.string.txt_dialog_title_photo),
                    resources.getString(R.string.txt_dialog_choose_photo),
                    resources.getString(R.string.txt_dialog_camera),
                    resources.getString(R.string.txt_dialog_gallery),
                    camera,
                    gallery
            ).show(fragmentManager, tag);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_action, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state wins over arguments, so after recreation the texts come from
        // onSaveInstanceState. A missing or null value reads as "" and hides the view, as for the
        // empty title in showTooManyUsersDialog.
        titleText = getBundle(savedInstanceState).getString(ARG_TITLE, "");
        title.setText(titleText);
        title.setVisibility(titleText.isEmpty() ? View.GONE : View.VISIBLE);

        messageText = getBundle(savedInstanceState).getString(ARG_MESSAGE, "");
        message.setText(messageText);
        message.setVisibility(messageText.isEmpty() ? View.GONE : View.VISIBLE);

        leftText = getBundle(savedInstanceState).getString(ARG_BUTTON_TEXT_LEFT, "");
        buttonLeft.setText(leftText);
        buttonLeft.setVisibility(leftText.isEmpty() ? View.GONE : View.VISIBLE);

        rightText = getBundle(savedInstanceState).getString(ARG_BUTTON_TEXT_RIGHT, "");
        buttonRight.setText(rightText);
        buttonRight.setVisibility(rightText.isEmpty() ? View.GONE : View.VISIBLE);
        // Listeners are resolved at click time, not at setup, and always receive 0 as the which
        // argument along with the dialog from getDialog.
        buttonRight.setOnClickListener(v -> rightClick().onClick(getDialog(), 0));
        buttonLeft.setOnClickListener(v -> leftClick().onClick(getDialog(), 0));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as the arguments, so getBundle can hand either bundle to onViewCreated.
        outState.putString(ARG_TITLE, titleText);
        outState.putString(ARG_MESSAGE, messageText);
        outState.putString(ARG_BUTTON_TEXT_LEFT, leftText);
        outState.putString(ARG_BUTTON_TEXT_RIGHT, rightText);
    }

    private DialogInterface.OnClickListener rightClick() {
        // A null listener becomes one that only dismisses, so a button with text but no action
        // still closes the dialog.
        return right == null ? (dialog, which) -> dialog.dismiss() : right;
    }

    private DialogInterface.OnClickListener leftClick() {
        return left == null ? (dialog, which) -> dialog.dismiss() : left;
    }

    @NonNull
    private Bundle getBundle(@Nullable Bundle savedInstanceState) {
        // Relies on the instance coming from newInstance, which always sets arguments, for a
        // non-null result when there is no saved state.
        return savedInstanceState == null ? getArguments() : savedInstanceState;
    }
}
