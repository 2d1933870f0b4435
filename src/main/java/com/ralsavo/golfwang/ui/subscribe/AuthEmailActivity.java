/*
 * Screen where the user enters an email to either sign in or sign up, chosen by the SignFlow
 * passed at launch. A submit from the button or the keyboard's Next action is validated locally
 * and then sent to the email-check endpoint. That result and the flow decide between an
 * already-registered dialog, the password screen or a second "boom" check. The boom check leads to
 * the PIN screen on success; otherwise it leads to the no-email dialog for sign-in or to password
 * registration for sign-up. Both requests run through FlowRepeater under their own keys and are
 * cancelled in onPause. The flow and purchase data survive recreation through saved state, and
 * SubscriptionManager follows the activity lifecycle.
 */
package com.ralsavo.golfwang.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.events.models.StartSubscribeEvent;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.models.request.map.CheckEmailRequest;
import com.ralsavo.golfwang.models.response.config.SubFlowConfig;
import com.ralsavo.golfwang.models.response.map.BoomCheckData;
import com.ralsavo.golfwang.models.response.map.CheckEmailData;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.network.FlowRepeater;
import com.ralsavo.golfwang.network.ServiceBuilder;
import com.ralsavo.golfwang.network.api.GisApi;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;
import com.ralsavo.golfwang.ui.dialogs.SignInNoEmailDialog;
import com.ralsavo.golfwang.ui.login.SubscriptionManager;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class AuthEmailActivity extends BaseActivity implements SignInNoEmailDialog.SignInNoEmailListener {

    /**
     * Key for the email-check request in FlowRepeater; it is used both to skip a second check
     * while one runs and to cancel the check in onPause.
     */
    private static final String FLOW_ID = "account_create";
    /**
     * These keys serve both the launch intent extras and the saved instance state, so onCreate
     * reads either source with the same names.
     */
    private static final String ARG_PURCHASE_ID = "purchaseid";
    private static final String ARG_PURCHASE_TOKEN = "token";
    private static final String ARG_FLOW = "flow";

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.toolbar_title) TextView title;
    @Bind(R.id.email) EditText emailEdit;
    @Bind(R.id.textAction) TextView submit;
    @Bind(R.id.text_registration) TextView textRegistration;

    /**
     * Created in onCreate and driven by the lifecycle callbacks below; it also sees every activity
     * result before the base class.
     */
    private SubscriptionManager subscriptionManager;
    /**
     * Only signUp puts purchase extras, so both values are null when the screen is opened through
     * signIn.
     */
    private String purchaseId;
    private String purchaseToken;
    /**
     * Selects the texts, the back behaviour and the branch taken for each server response.
     */
    private SignFlow signFlow;

    public static void signIn(@NonNull Context context) {
        context.startActivity(new Intent(context, AuthEmailActivity.class).putExtra(ARG_FLOW, SignFlow.SignIn));
    }

    public static void signUp(@NonNull Context context, String purchaseId, String purchaseToken) {
        context.startActivity(new Intent(context, AuthEmailActivity.class)
                .putExtra(ARG_PURCHASE_ID, purchaseId)
                .putExtra(ARG_PURCHASE_TOKEN, purchaseToken)
                .putExtra(ARG_FLOW, SignFlow.SignUp));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_email);
        ButterKnife.bind(this);

        // Saved state takes precedence, so after recreation the values written in
        // onSaveInstanceState are used instead of the original extras.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        signFlow = (SignFlow) args.getSerializable(ARG_FLOW);
        purchaseId = args.getString(ARG_PURCHASE_ID);
        purchaseToken = args.getString(ARG_PURCHASE_TOKEN);

        SubFlowConfig config = GolfApplication.getInstance().getSubFlowConfig();
        // Sign-in uses the login texts and hides the registration text; any other flow uses the
        // registration texts.
        title.setText(signFlow == SignFlow.SignIn? config.getLoginEmailTitle() : config.getRegistrationTitle());
        submit.setText(signFlow == SignFlow.SignIn? config.getLoginEmailBtn() : config.getRegistrationBtn());
        textRegistration.setText(config.getRegistrationText());
        textRegistration.setVisibility(signFlow == SignFlow.SignIn? View.GONE : View.VISIBLE);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The up arrow appears only in sign-in, matching onBackPressed, which ignores back
            // presses in sign-up.
            getSupportActionBar().setDisplayHomeAsUpEnabled(signFlow == SignFlow.SignIn);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        }

        subscriptionManager = new SubscriptionManager(this);

        // The keyboard's Next action submits the same way as the button; other editor actions are
        // filtered out.
        RxTextView.editorActionEvents(emailEdit).filter(event -> event.actionId() == EditorInfo.IME_ACTION_NEXT)
                .subscribe(event -> doSubmit());
        submit.setOnClickListener(v -> doSubmit());

        // The soft keyboard is requested 200 ms after posting, once the field is in the view
        // hierarchy, rather than during onCreate.
        emailEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(emailEdit, 0);
            }
        }, 200);
    }

    private void doSubmit() {
        // Validation comes first, so empty or malformed input only sets a field error and never
        // reaches the network.
        if (checkEmailInput(emailEdit.getText().toString())) {
            checkEmailAvailability(emailEdit.getText().toString());
        }
    }

    private void checkEmailAvailability(String email) {
        // While a check under FLOW_ID is still running, further taps or Next presses are dropped
        // instead of starting a second request.
        if (!FlowRepeater.isFlowInProgress(FLOW_ID)) {
            // The request and validate() run on the io scheduler; results arrive on the main
            // thread, where the handler starts activities and shows dialogs.
            Observable<MapResponse<CheckEmailData>> observable = GisApi.getApi().requestEmailCheck(
                    ServiceBuilder.getServiceBuilder().getServices().getGis().getEndpoint().getCheckEmail(),
                    new CheckEmailRequest(email)
            ).map(mapResponse -> mapResponse.validate())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            FlowRepeater.executeRepeatableFlow(observable,
                    FLOW_ID,
                    this,
                    response -> {
                        // Sign-up: an email that exists with a password gets the
                        // already-registered dialog, and every other case goes to the boom check.
                        // Sign-in: a password leads to password login, and anything else,
                        // including an unknown email, goes to the boom check.
                        switch (signFlow) {
                            case SignUp:
                                if (response.getData().isEmailExists()) {
                                    if (response.getData().isPasswordExists()) showAlreadyRegistered();
                                    else checkBoomMigration(email);
                                }
                                else checkBoomMigration(email);
                                break;
                            case SignIn:
                                if (response.getData().isPasswordExists()) {
                                    AuthPasswordActivity.signInWithPassword(this, emailEdit.getText().toString());
                                } else {
                                    checkBoomMigration(email);
                                }
                                break;
                        }
                    },
                    Actions.empty(),
                    Actions.empty()
            );
        }
    }

    private void checkBoomMigration(String email) {
        // Uses its own "boom" key, so it is guarded and cancelled separately from the email check.
        if (!FlowRepeater.isFlowInProgress("boom")) {
            Observable<MapResponse<BoomCheckData>> observable = GisApi.getApi().requestBoomCheck(
                    ServiceBuilder.getServiceBuilder().getServices().getGis().getEndpoint().getCheckBoom(),
                    new CheckEmailRequest(email)
            ).map(mapResponse -> mapResponse.validate())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            FlowRepeater.executeRepeatableFlow(observable,
                    "boom",
                    this,
                    response -> {
                        if (response.getData().isSuccess()) {
                            // On success the PIN screen receives the email and phone from the
                            // response rather than the typed text, plus the purchase token.
                            AuthPinActivity.start(this, response.getData().getEmail(), response.getData().getPhone(), purchaseToken);
                        } else {
                            if (signFlow == SignFlow.SignIn) showNoEmail();
                            else {
                                // Finishing here means back from the password screen does not
                                // return to this one.
                                AuthPasswordActivity.signUpWithPassword(this, emailEdit.getText().toString(), purchaseId, purchaseToken);
                                finish();
                            }
                        }
                    },
                    Actions.empty(),
                    Actions.empty(),
                    throwable -> (throwable instanceof HttpException) && ((HttpException) throwable).code() == 404,
                    throwable -> {
                        if (signFlow == SignFlow.SignIn) showNoEmail();
                        else {
                            AuthPasswordActivity.signUpWithPassword(this, emailEdit.getText().toString(), purchaseId, purchaseToken);
                            finish();
                        }
                    }
            );
        }
    }

    private void showNoEmail() {
        // The dialog reports the user's choice through the SignInNoEmailListener methods this
        // activity implements below.
        SignInNoEmailDialog dialog = SignInNoEmailDialog.newInstance();
        dialog.show(getSupportFragmentManager(), "noEmail");
    }

    private void showAlreadyRegistered() {
        // Cancel clears the field for another address; the sign-in button opens password login
        // with the email currently in the field.
        ActionDialog dialog = ActionDialog.
                newInstance(
                        getString(R.string.dialog_error_title),
                        getString(R.string.txt_dialog_email_already_taken),
                        getString(R.string.txt_cancel),
                        getString(R.string.txt_sign_in),
                        (dialog1, which) -> {
                            dialog1.dismiss();
                            emailEdit.setText("");
                        },
                        (dialog1, which) -> {
                            AuthPasswordActivity.signInWithPassword(this, emailEdit.getText().toString());
                            dialog1.dismiss();
                        }
                );
        dialog.show(getSupportFragmentManager(), "alreadyRegistered");
    }

    /**
     * Example: "" gets the empty error and returns false; a non-empty text that UserUtils rejects
     * gets the invalid error; only text that passes both checks returns true.
     */
    private boolean checkEmailInput(String email) {
        boolean result = false;

        if (TextUtils.isEmpty(email)) {
            emailEdit.setError(getString(R.string.txt_status_email_empty));
        } else if (!UserUtils.isEmailValid(email)) {
            emailEdit.setError(getString(R.string.txt_status_email_invalid));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both keyed requests are cancelled when the screen leaves the foreground; a later submit
        // can start them again because isFlowInProgress is checked on each attempt.
        FlowRepeater.cancelFlow(this, FLOW_ID);
        FlowRepeater.cancelFlow(this, "boom");
        subscriptionManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscriptionManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptionManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to SubscriptionManager first; only those it reports as unhandled (false)
        // reach the base class.
        if (!subscriptionManager.onActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same three keys that onCreate reads when savedInstanceState is present.
        outState.putSerializable(ARG_FLOW, signFlow);
        outState.putString(ARG_PURCHASE_ID, purchaseId);
        outState.putString(ARG_PURCHASE_TOKEN, purchaseToken);
    }

    @Override
    public void onTryNew(SignInNoEmailDialog dialog) {
        dialog.dismiss();
        emailEdit.setText("");
    }

    @Override
    public void onTriedAll(SignInNoEmailDialog dialog) {
        dialog.dismiss();
        Intent emailIntent = new Intent(Intent.ACTION_SEND)
                .setType("message/rfc822")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"})
                .putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.txt_feedback_summary_info),GolfApplication.getInstance().getCurrentUser().getUsername(), Build.MODEL, Build.VERSION.RELEASE, "2.0.4.0"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_subject));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.txt_settings_support)));
    }

    @Override
    public void onSubscribe(SignInNoEmailDialog dialog) {
        dialog.dismiss();
        subscriptionManager.startSubscribe(new StartSubscribeEvent());
    }

    @Override
    public void onBackPressed() {
        // In sign-up the back press is swallowed, so the system back button does not close this
        // screen.
        if (signFlow != SignFlow.SignUp) {
            super.onBackPressed();
        }
    }
}
