/*
 * Runs the password step of the account flow in one of three modes: sign-in, sign-up or ResetBoom.
 * The mode is read from the launching Intent or from saved state. onCreate sets up the labels, the
 * confirm field, the keyboard actions and the listeners for that mode. The submit button and the
 * editor Done action both lead to doSubmit, which checks the confirmation where it is shown and
 * then calls signIn. signIn chains the network calls for the mode on an io thread and, on success,
 * finishes the auth flow and closes the screen. The flow arguments are written back in
 * onSaveInstanceState, so a recreated instance resumes in the same mode.
 */
package com.ralsavo.golfwang.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.models.request.map.AuthenticationRequest;
import com.ralsavo.golfwang.models.request.map.CreateSubscriptionRequest;
import com.ralsavo.golfwang.models.request.map.CreateUserRequest;
import com.ralsavo.golfwang.models.request.map.EmailPinRequest;
import com.ralsavo.golfwang.models.request.map.LogReceiptRequest;
import com.ralsavo.golfwang.models.request.map.PasswordUpdateRequest;
import com.ralsavo.golfwang.models.request.map.RefreshTokenRequest;
import com.ralsavo.golfwang.models.response.config.SubFlowConfig;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.network.ErrorHandler;
import com.ralsavo.golfwang.network.FlowRepeater;
import com.ralsavo.golfwang.network.ServiceBuilder;
import com.ralsavo.golfwang.network.api.GisApi;
import com.ralsavo.golfwang.network.api.ReceiptLogApi;
import com.ralsavo.golfwang.network.api.ScsApi;
import com.ralsavo.golfwang.network.api.UcsApi;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.ui.base.BaseDialog;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;
import com.ralsavo.golfwang.ui.login.SubscriptionManager;
import com.ralsavo.golfwang.utils.Advertising;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class AuthPasswordActivity extends BaseActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.toolbar_title) TextView title;
    @Bind(R.id.password) EditText password;
    @Bind(R.id.passwordConfirm) EditText passwordConfirm;
    @Bind(R.id.textAction) TextView submit;
    @Bind(R.id.forgotPassword) LinearLayout forgotPassword;

    /**
     * Keys under which FlowRepeater tracks the sign flow and the forgot-password flow. signIn
     * checks FLOW_ID before starting, and onPause cancels that flow.
     */
    private static final String FLOW_ID = "sign_up";
    private static final String FLOW_FORGOT = "forgot_password";
    /**
     * The same keys serve both the Intent extras and the saved state, so onCreate can read from
     * either bundle.
     */
    private static final String ARG_FLOW = "flow";
    private static final String ARG_EMAIL = "email";
    private static final String ARG_PURCHASE_ID = "purchaseid";
    private static final String ARG_PURCHASE_TOKEN = "token";
    private static final String ARG_RESET = "reset";

    private String email;
    /**
     * purchaseToken also decides whether signIn sends a subscription request: the request is made
     * only when the token is non-null.
     */
    private String purchaseId, purchaseToken;
    /**
     * Reset token read from ARG_RESET. Only createPasswordForBoom sets it, and signIn sends it
     * with the password update request.
     */
    private String passwordToken;
    private SignFlow signFlow;
    private SubscriptionManager subscriptionManager;

    /**
     * Starts sign-in mode with no purchase data, so signIn skips the subscription step.
     */
    public static void signInWithPassword(@NonNull Context context, String email) {
        context.startActivity(new Intent(context, AuthPasswordActivity.class)
                .putExtra(ARG_EMAIL, email).putExtra(ARG_FLOW, SignFlow.SignIn));
    }

    /**
     * Starts sign-up mode. A null purchaseToken makes signIn skip the subscription request.
     */
    public static void signUpWithPassword(@NonNull Context context, String email, String
            purchaseId, String purchaseToken) {
        context.startActivity(new Intent(context, AuthPasswordActivity.class)
                .putExtra(ARG_PURCHASE_ID, purchaseId).putExtra(ARG_PURCHASE_TOKEN, purchaseToken)
                .putExtra(ARG_EMAIL, email).putExtra(ARG_FLOW, SignFlow.SignUp));
    }

    /**
     * Starts ResetBoom mode with the purchase id fixed to "gwmonthly" and the given reset token.
     * The password update is then followed by a subscription request whenever purchaseToken is
     * non-null.
     */
    public static void createPasswordForBoom(@NonNull Context context, @NonNull String email,
                                             @NonNull String passwordReset, String purchaseToken) {
        context.startActivity(new Intent(context, AuthPasswordActivity.class)
                .putExtra(ARG_EMAIL, email).putExtra(ARG_RESET, passwordReset)
                .putExtra(ARG_PURCHASE_ID, "gwmonthly")
                .putExtra(ARG_PURCHASE_TOKEN, purchaseToken)
                .putExtra(ARG_FLOW, SignFlow.ResetBoom));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_password);
        ButterKnife.bind(this);
        subscriptionManager = new SubscriptionManager(this);


        SubFlowConfig subFlowConfig = GolfApplication.getInstance().getSubFlowConfig();

        // Saved state takes priority over the Intent, so a recreated activity keeps the values
        // written in onSaveInstanceState rather than reading the launch extras again.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        signFlow = (SignFlow) args.getSerializable(ARG_FLOW);
        email = args.getString(ARG_EMAIL);
        purchaseId = args.getString(ARG_PURCHASE_ID);
        purchaseToken = args.getString(ARG_PURCHASE_TOKEN);
        passwordToken = args.getString(ARG_RESET);

        // Only sign-in uses the login texts. Sign-up and ResetBoom share the create-password title
        // and button text.
        title.setText(signFlow == SignFlow.SignIn ?
                subFlowConfig.getLoginPasswordTitle() : subFlowConfig.getCreatePasswordTitle());

        // The confirm field is shown only in the two modes that set a new password, which matches
        // doSubmit running checkPassword only outside sign-in.
        passwordConfirm.setVisibility(
                signFlow == SignFlow.SignUp || signFlow == SignFlow.ResetBoom ?
                        View.VISIBLE : View.GONE);

        submit.setText(signFlow == SignFlow.SignIn ?
                subFlowConfig.getLoginPasswordBtn() : subFlowConfig.getCreatePasswordBtn());

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Up navigation is offered only in sign-in mode.
            getSupportActionBar().setDisplayHomeAsUpEnabled(signFlow == SignFlow.SignIn);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        }
        
        // In sign-in, the Done key on the single field submits. In the other modes, Next on the
        // first field moves focus to the confirm field, and Done there submits.
        if (signFlow == SignFlow.SignIn) {
            forgotPassword.setVisibility(View.VISIBLE);

            RxTextView.editorActionEvents(password)
                    .filter(e -> e.actionId() == EditorInfo.IME_ACTION_DONE)
                    .subscribe(e -> doSubmit());
        } else {
            forgotPassword.setVisibility(View.GONE);
            // Switches the IME action so the keyboard shows Next, which is the action the filter
            // below waits for.
            password.setImeOptions(EditorInfo.IME_ACTION_NEXT);

            RxTextView.editorActionEvents(password)
                    .filter(e -> e.actionId() == EditorInfo.IME_ACTION_NEXT)
                    .subscribe(e -> passwordConfirm.requestFocus());

            RxTextView.editorActionEvents(passwordConfirm)
                    .filter(e -> e.actionId() == EditorInfo.IME_ACTION_DONE)
                    .subscribe(e -> doSubmit());
        }

        submit.setOnClickListener(l -> doSubmit());
        forgotPassword.setOnClickListener(l -> doForgotPassword());


        // Delays the keyboard request by 200 ms so the freshly inflated field has time to be
        // attached and focused first. showSoftInput does nothing for a view that is not ready yet.
        password.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(password, 0);
            }
        }, 200);
    }

    /**
     * Sign-in skips checkPassword because its confirm field is hidden. The email passed on is the
     * one taken from the launch extras or saved state.
     */
    private void doSubmit() {
        if (signFlow == SignFlow.SignIn || checkPassword()) {
            signIn(email, password.getText().toString());
        }
    }

    /**
     * Requests an email PIN for the stored email. Once the response validates, an info dialog is
     * shown, and dismissing it opens AuthPinActivity to reset the password. Failures go to the
     * shared map error condition and catcher.
     */
    private void doForgotPassword() {
        Observable<MapResponse<JsonObject>> flow = GisApi.getApi()
                .requestEmailPin(ServiceBuilder.getServiceBuilder().getServices().getGis().getEndpoint().getEmailPin(),
                        new EmailPinRequest(email))
                .map(MapResponse::validate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        FlowRepeater.executeRepeatableFlow(flow, FLOW_FORGOT, this,
                Actions.empty(), Actions.empty(),
                () -> {
                    final ActionDialog actionDialog = ActionDialog.newInstance(getString(R.string.dialog_emailed_title),
                            getString(R.string.dialog_emailed_text),
                            null, getString(R.string.txt_dialog_ok), null,
                            (dialog, which) -> dialog.dismiss());
                    // Navigation is tied to dismissal, not only to the OK button, so closing the
                    // dialog in any way still moves on to the PIN screen.
                    actionDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            AuthPinActivity.resetPassword(AuthPasswordActivity.this, email);
                        }
                    });
                    actionDialog.show(getSupportFragmentManager(), ActionDialog.class.getSimpleName());
                }, ErrorHandler.MAP_DEFAULT_CONDITION, ErrorHandler.MAP_DEFAULT_CATCHER(AuthPasswordActivity.this));
    }

    /**
     * Compares the two fields as plain strings. On a mismatch it sets an error on the first field,
     * clears the confirmation, refocuses the first field and selects all of its text so both can
     * be retyped. For example, "abc" against "abd" returns false and leaves the confirm field
     * empty.
     */
    private boolean checkPassword() {
        boolean equals = password.getText().toString().equals(passwordConfirm.getText().toString());
        if (!equals) {
            password.setError(getString(R.string.password_not_equals));
            passwordConfirm.setText("");
            password.requestFocus();
            password.setSelection(0, password.getText().length());
        }

        return equals;
    }

    private void signIn(String email, String password) {
        // Returns early while a run under FLOW_ID is still in progress, so repeated taps or Done
        // presses do not start parallel request chains.
        if (FlowRepeater.isFlowInProgress(FLOW_ID)) return;

        // The steps below update this one User instance in order. fillJwtInfo must run before the
        // refresh request, because that request reads getJwtRefresh from the same object.
        final User user = GolfApplication.getInstance().getCurrentUser();
        // Authenticate or create the account, register the purchase if any, refresh the JWT and log the receipt
        Observable<MapResponse<JsonObject>> flow = Advertising.retrieveAdvertisingId(this)
                .flatMap(
                    signFlow == SignFlow.SignIn ?
                            value -> UcsApi.getApi()
                                    .requestAuthentication(ServiceBuilder.getServiceBuilder().getServices().getUcs().getEndpoint().getAuthenticateUser(),
                                            new AuthenticationRequest(email, password, value)) :
                                    signFlow == SignFlow.ResetBoom ?
                                            value -> UcsApi.getApi()
                                            .requestPasswordUpdate(ServiceBuilder.getServiceBuilder().getServices().getUcs().getEndpoint().getUpdatePassword(),
                                                    new PasswordUpdateRequest(email, password, passwordToken, value)) :
                                            value -> UcsApi.getApi()
                                            .requestUserCreation(ServiceBuilder.getServiceBuilder().getServices().getUcs().getEndpoint().getCreateUpdateUser(),
                                                    new CreateUserRequest(email, password, value))
                )
                .map(MapResponse::validate)
                .doOnNext(response -> user.fillJwtInfo(response.getData()))
                .flatMap(purchaseToken != null ?
                                response -> ScsApi.getApi()
                                        .requestSubscriptionUpdate(ServiceBuilder.getServiceBuilder().getServices().getScs().getEndpoint().getCreateUpdateSubscription(),
                                                new CreateSubscriptionRequest(purchaseToken, purchaseId))
                                        .map(MapResponse::validate)
                                : response -> Observable.just(null))
                .flatMap(response -> Advertising.retrieveAdvertisingId(this))
                .flatMap(value -> UcsApi.getApi().requestTokenRefresh(ServiceBuilder.getServiceBuilder().getServices().getUcs().getEndpoint().getRefreshJwt(),
                        new RefreshTokenRequest(user.getJwtRefresh(), value)))
                .map(MapResponse::validate)
                .doOnNext(resp -> {
                    // The refresh response's JWT overwrites the token that fillJwtInfo stored
                    // earlier in the chain.
                    if (resp != null) {
                        user.setJwtToken(resp.getData().getJwt());
                    }
                })
                .flatMap(response -> sendLogReceipt(purchaseToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // On success the shared auth-flow finish runs and this activity closes. The two
        // Actions.empty arguments pass no-op callbacks.
        FlowRepeater.executeRepeatableFlow(flow, FLOW_ID, this,
                Actions.empty(), Actions.empty(),
                () -> {
                    UserUtils.authFlowFinish(AuthPasswordActivity.this);
                    AuthPasswordActivity.this.finish();
                }, ErrorHandler.MAP_DEFAULT_CONDITION, ErrorHandler.MAP_DEFAULT_CATCHER(AuthPasswordActivity.this));
    }

    /**
     * Records an analytics event for sign-up or ResetBoom; sign-in records none. It then logs the
     * stored "gwmonthly" receipt together with the advertising id. If either the receipt or the
     * advertising id is empty, it emits null instead of calling the API. onErrorReturn turns any
     * failure into null, so receipt logging never fails the sign flow.
     */
    private Observable<MapResponse<JsonObject>> sendLogReceipt(String receipt) {
        if (signFlow == SignFlow.SignUp) {
            GoogleEvents.trackEvent(EventCategory.subscription,
                    "registrationSuccess", "",
                    Integer.toString(UserUtils.getAuthFlowContentId()),
                    "", "");
        } else if (signFlow == SignFlow.ResetBoom) {
            GoogleEvents.trackEvent(EventCategory.accountmigration,
                    "createpasswordsuccess", "",
                    Integer.toString(UserUtils.getAuthFlowContentId()),
                    "", "");
        }
        final User user = GolfApplication.getInstance().getCurrentUser();
        // zipWith pairs the receipt with the advertising id. The logged event is purchase for
        // sign-up and login for both other modes.
        return subscriptionManager.retrievePurchasedReceipt("gwmonthly")
                .zipWith(Advertising.retrieveAdvertisingId(this), Pair::create)
                .flatMap(pair -> pair.first.isEmpty() || pair.second.isEmpty() ?
                                Observable.just(null) :
                                ReceiptLogApi.getApi().requestLogReceipt(ServiceBuilder.getServiceBuilder().getServices().getReceiptLog().getEndpoint().getReceiptLog(),
                                        new LogReceiptRequest(pair.second,
                                                signFlow == SignFlow.SignUp ? LogReceiptRequest.ReceiptEvent.purchase :
                                                        LogReceiptRequest.ReceiptEvent.login,
                                                user.getUserId(),
                                                pair.first))
                )
                .onErrorReturn(throwable -> null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks FlowRepeater to cancel the sign flow whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle calls are forwarded to subscriptionManager, which sendLogReceipt relies on to
        // fetch the purchased receipt.
        subscriptionManager.onPause();
        FlowRepeater.cancelFlow(this, FLOW_ID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptionManager.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscriptionManager.onResume();
    }

    /**
     * Writes the same keys that onCreate reads, so a null purchaseToken or reset token stays null
     * after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_FLOW, signFlow);
        outState.putString(ARG_EMAIL, email);
        outState.putString(ARG_PURCHASE_ID, purchaseId);
        outState.putString(ARG_PURCHASE_TOKEN, purchaseToken);
        outState.putString(ARG_RESET, passwordToken);
    }
}
