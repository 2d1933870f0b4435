/*
 * Collects a five-character PIN, one character per field, and checks it against a remote endpoint;
 * on success it passes the email, a reset token from the reply and the purchase token to
 * AuthPasswordActivity and closes. A text-change subscription kept in each field's tag moves input
 * forward when a field overflows and focus backward when it is emptied, then calls verifyPinCode,
 * which sends the check only once the joined PIN has five characters and no check is running.
 * Resending emails a new PIN and switches the channel to email. Email, phone, token and channel
 * come from the intent or from saved state.
 */
package com.ralsavo.golfwang.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.request.map.CheckPinRequest;
import com.ralsavo.golfwang.models.request.map.EmailPinRequest;
import com.ralsavo.golfwang.models.response.config.SubFlowConfig;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.network.ErrorHandler;
import com.ralsavo.golfwang.network.FlowRepeater;
import com.ralsavo.golfwang.network.ServiceBuilder;
import com.ralsavo.golfwang.network.api.GisApi;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class AuthPinActivity extends BaseActivity {

    /**
     * The same key names are used for intent extras and for the saved-state bundle, so onCreate
     * can read either one the same way.
     */
    private static final String ARG_EMAIL = "ARG_EMAIL";

    private static final String ARG_PHONE = "ARG_PHONE";

    private static final String ARG_PURCHASE_TOKEN = "token";
    private static final String ARG_SENT_VIA = "sentVia";

    /**
     * Keys under which FlowRepeater tracks the resend and the check, letting each guard against a
     * second concurrent request and letting onPause cancel them by name.
     */
    private static final String FLOW_SEND = "send";
    private static final String FLOW_CHECK = "check";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.number_description)
    TextView description;

    @Bind(R.id.textAction)
    TextView resend;

    /**
     * Index 0 is the first digit; the code enables exactly one field at a time and finds positions
     * with indexOf.
     */
    @Bind({R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4, R.id.edit5})
    List<EditText> numbers;

    private String email;
    private String phone;

    private String purchaseToken;

    /**
     * Sent with every PIN check; set in onCreate and switched to Email by resend().
     */
    private CheckPinRequest.SentVia sentVia;

    /**
     * Returning false from onCreateActionMode stops the text-selection action mode from starting,
     * so no copy or paste menu appears on the PIN fields.
     */
    private ActionMode.Callback selectionCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    /**
     * Puts all three values as extras; a null phone makes the screen treat the PIN as sent by
     * email.
     */
    public static void start(Context context, String email, String phone, String purchaseToken) {
        final Intent starter = new Intent(context, AuthPinActivity.class);

        starter.putExtra(ARG_EMAIL, email);
        starter.putExtra(ARG_PHONE, phone);
        starter.putExtra(ARG_PURCHASE_TOKEN, purchaseToken);

        context.startActivity(starter);
    }

    /**
     * Only the email is passed, so phone and purchase token read back as null and the channel
     * becomes Email.
     */
    public static void resetPassword(Context context, String email) {
        final Intent starter = new Intent(context, AuthPinActivity.class);

        starter.putExtra(ARG_EMAIL, email);

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscribe_code);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        }

        // Each field gets the callback that blocks the selection menu.
        Stream.of(numbers).forEach(number -> number.setCustomSelectionActionModeCallback(selectionCallback));

        // Pressing Done on the keyboard in any field triggers a check; verifyPinCode still ignores
        // it unless all five characters are filled.
        Stream.of(numbers).forEach(number ->
                RxTextView.editorActionEvents(number)
                        .filter(action -> action.actionId() == EditorInfo.IME_ACTION_DONE)
                        .subscribe(action -> verifyPinCode()));

        // Enables only the first field and attaches the text-change handler to every field.
        resetNumbers();

        // After recreation the saved bundle replaces the intent extras; both use the same keys.
        final Bundle args;
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getIntent().getExtras();
        }

        email = args.getString(ARG_EMAIL);
        phone = args.getString(ARG_PHONE);
        purchaseToken = args.getString(ARG_PURCHASE_TOKEN);

        // Focus and keyboard are forced only on a fresh start, leaving a restored screen's own
        // focus as it was.
        if (savedInstanceState == null) {
            numbers.get(0).setEnabled(true);
            showKeyboard(numbers.get(0));
        }

        final SubFlowConfig subFlowConfig = GolfApplication.getInstance().getSubFlowConfig();

        // A phone number means the PIN went by SMS; otherwise by email. A saved state keeps the
        // channel of a resent PIN.
        if (args.getSerializable(ARG_SENT_VIA) != null) {
            sentVia = (CheckPinRequest.SentVia) args.getSerializable(ARG_SENT_VIA);
        } else if (phone != null) {
            sentVia = CheckPinRequest.SentVia.Sms;
        } else {
            sentVia = CheckPinRequest.SentVia.Email;
        }

        description.setText(R.string.enter_code_text);
        // The resend label's text comes from the app-wide subscription-flow config rather than
        // from resources.
        resend.setText(subFlowConfig.getPinEntryBtn());
    }

    /**
     * Only index 0 ends up enabled. Calling this again without first detaching handlers would
     * leave the old subscriptions attached alongside the new ones.
     */
    private void resetNumbers() {
        Stream.of(numbers).forEach(number -> number.setEnabled(numbers.indexOf(number) == 0));

        Stream.of(numbers).forEach(number -> subscribeEditText(number));
    }

    /**
     * Stops the handler stored in the field's tag; a field with no Subscription tag is left alone.
     */
    private void unSubscribeEditText(EditText number) {
        if (number.getTag() instanceof Subscription) {
            ((Subscription) number.getTag()).unsubscribe();
        }
    }

    /**
     * Events with exactly one character are dropped, so typing the first digit into an empty field
     * does nothing; the second keystroke yields two characters and drives the move below. The
     * Subscription goes into the tag so it can be detached before programmatic text changes.
     */
    final void subscribeEditText(EditText number) {
        final Subscription pinChanges =
                RxTextView.afterTextChangeEvents(number)
                        // the event for the text at subscribe time is no edit: an empty field
                        // would otherwise enable the one before it
                        .skip(1)
                        .filter(event -> event.editable().length() != 1)
                        .subscribe(event -> {
                            final int position = numbers.indexOf(number);

                            final Editable text = number.getText();

                            // In the last field there is no next field, so extra characters are
                            // trimmed, e.g. "58" becomes "5".
                            if (text.length() > 0 && position == numbers.size() - 1) { // set last number value
                                if (text.length() > 1) { // cut off extra input
                                    cutOff(number);
                                }
                            } else if (text.length() > 1) { // set next number with residual from EditText
                                // Example: field 1 holds "3" and the user types "7", giving "37";
                                // field 2 receives "7", field 1 is cut to "3", field 2 is enabled
                                // and focused with the cursor at its end, and field 1 is disabled.
                                // A paste of "123" moves only "2" and drops "3".
                                final EditText next = numbers.get(position + 1);
                                // The next field's handler is detached while its text is set, so
                                // that change is not handled as user input; its new subscription
                                // skips the initial event.
                                unSubscribeEditText(next);

                                next.setText(number.getText().subSequence(1, 2));
                                subscribeEditText(next);

                                cutOff(number);

                                next.setEnabled(true);
                                next.requestFocus();
                                next.setSelection(next.getText().length());
                                number.setEnabled(false);
                            } else if (text.length() == 0 && position != 0) { // remove current number and activate previous if user press Del
                                final EditText prev = numbers.get(position - 1);
                                prev.setEnabled(true);
                                prev.requestFocus();
                                prev.setSelection(prev.getText().length());
                                number.setEnabled(false);
                            }

                            // Runs after every handled change, whichever branch ran.
                            verifyPinCode();
                        });
        number.setTag(pinChanges);
    }

    /**
     * Detaching first keeps the trim from re-entering the handler; the cursor goes after the
     * single remaining character.
     */
    private void cutOff(EditText number) {
        unSubscribeEditText(number);
        number.setText(number.getText().subSequence(0, 1));
        number.setSelection(1);
        subscribeEditText(number);
    }

    /**
     * Waits for the next draw pass so the field can take focus and show the keyboard; the listener
     * removes itself so it fires once, and returning false cancels that one frame.
     */
    private void showKeyboard(EditText view) {
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        view.requestFocus();
                        imm.showSoftInput(view, 0);
                        return false;
                    }
                });
    }

    /**
     * The handler is detached before clearing so the empty text does not move focus back; it is
     * not reattached here.
     */
    private void shakePinField(EditText number) {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        number.startAnimation(animation);

        unSubscribeEditText(number);
        number.setText("");
    }

    /**
     * Joins the texts of all fields in order, e.g. "1","2","3","4","5" gives "12345"; empty fields
     * add nothing.
     */
    private String getCurrentPin() {
        return Stream.of(numbers).map(number -> number.getText()).collect(Collectors.joining());
    }

    private void verifyPinCode() {
        // The total length must equal the field count, five, and no earlier check may still be
        // running under FLOW_CHECK. The request is made on the io scheduler and its results arrive
        // on the main thread.
        if (getCurrentPin().length() == numbers.size() && !FlowRepeater.isFlowInProgress(FLOW_CHECK)) {
            final Observable<MapResponse<JsonObject>> flow = GisApi.getApi()
                    .requestPinCheck(ServiceBuilder.getServiceBuilder().getServices().getGis().getEndpoint().getVerifyPin(),
                            new CheckPinRequest(getCurrentPin(), email, phone, sentVia))
                    .map(response -> response.validate())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            FlowRepeater.executeRepeatableFlow(flow,
                    FLOW_CHECK,
                    this,
                    resp -> {
                        // A false "success" in "boom_response" means a wrong PIN: fields are
                        // cleared with their handlers detached, only the first enabled and
                        // refocused, and a dialog shown.
                        if (!resp.getData().getAsJsonObject("boom_response").get("success").getAsBoolean()) {
                            // Handlers are detached before clearing so emptied fields do not shift
                            // focus or re-run verification; resetNumbers then attaches fresh ones.
                            Stream.of(numbers).forEach(number -> {
                                unSubscribeEditText(number);
                                number.setText("");
                            });
                            resetNumbers();
                            showKeyboard(numbers.get(0));

                            final ActionDialog incorrectPin = ActionDialog.newInstance(
                                    getString(R.string.dialog_incorrect_pin),
                                    null,
                                    null,
                                    getString(R.string.txt_dialog_ok),
                                    null,
                                    (dialog, which) -> dialog.dismiss()
                            );
                            incorrectPin.show(getSupportFragmentManager(), "incorrectPin");

                        } else {
                            // A successful check carries the token used to set the new password on
                            // the next screen.
                            final String passwordReset = resp.getData().get("pw_reset_token").getAsString();

                            AuthPasswordActivity.createPasswordForBoom(this, email, passwordReset, purchaseToken);
                            finish();
                        }
                    },
                    Actions.empty(),
                    Actions.empty(),
                    ErrorHandler.MAP_DEFAULT_CONDITION,
                    ErrorHandler.MAP_DEFAULT_CATCHER(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both flows are cancelled by key whenever the screen pauses.
        FlowRepeater.cancelFlow(this, FLOW_SEND);
        FlowRepeater.cancelFlow(this, FLOW_CHECK);
    }

    @OnClick(R.id.textAction)
    public void resend() {
        // Ignored while an earlier resend is still in progress.
        if (!FlowRepeater.isFlowInProgress(FLOW_SEND)) {
            GoogleEvents.trackEvent(EventCategory.accountmigration, "sendmeacode", "", "", "", "");

            // The channel becomes Email before the request is sent, so later checks report email
            // even when the first PIN went by SMS.
            sentVia = CheckPinRequest.SentVia.Email;
            final Observable<MapResponse<JsonObject>> flow = GisApi.getApi()
                    .requestEmailPin(ServiceBuilder.getServiceBuilder().getServices().getGis().getEndpoint().getEmailPin(),
                            new EmailPinRequest(email))
                    .map(response -> response.validate())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            FlowRepeater.executeRepeatableFlow(flow,
                    FLOW_SEND,
                    this,
                    Actions.empty(),
                    Actions.empty(),
                    () -> {
                        // This dialog tells the user the code was emailed; it has only an OK
                        // button that dismisses it.
                        ActionDialog.newInstance(getString(R.string.dialog_emailed_title),
                                getString(R.string.dialog_emailed_text),
                                null,
                                getString(R.string.txt_dialog_ok),
                                null,
                                (dialog, which) -> dialog.dismiss())
                                .show(getSupportFragmentManager(), ActionDialog.class.getSimpleName());
                    },
                    ErrorHandler.MAP_DEFAULT_CONDITION,
                    ErrorHandler.MAP_DEFAULT_CATCHER(this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ARG_EMAIL, email);
        outState.putString(ARG_PHONE, phone);
        outState.putString(ARG_PURCHASE_TOKEN, purchaseToken);
        // The channel is saved so a PIN resent by email is still checked as Email after
        // recreation.
        outState.putSerializable(ARG_SENT_VIA, sentVia);
    }

}
