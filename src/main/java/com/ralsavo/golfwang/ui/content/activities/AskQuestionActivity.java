/*
 * Lets the signed-in user type a question and send it. onCreate binds the views and routes the
 * toolbar back arrow to onBackPressed. It routes the submit button and the keyboard's Done action
 * to submitQuestion, and onResume loads the user's avatar. submitQuestion trims the text and
 * refocuses an empty field; otherwise it builds a request that shows a loader while running and
 * hands it to executeFlow. executeFlow keeps at most one live request in loadSubscription, which
 * is also cancelled in onDestroy. Success shows a confirmation dialog that closes the screen, and
 * failure offers a retry of the same request.
 */
package com.ralsavo.golfwang.ui.content.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.network.ServiceBuilder;
import com.ralsavo.golfwang.network.api.InteractionApi;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;
import com.ralsavo.golfwang.ui.dialogs.LoaderDialog;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AskQuestionActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.image1)
    ImageView avatar;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.question)
    EditText question;
    @Bind(R.id.button1)
    View submit;

    private Subscription loadSubscription;

    /**
     * The click is tracked right after startActivity returns, whether or not the screen is ever
     * shown.
     */
    public static void showAskQuestion(Context context) {
        Intent intent = new Intent(context, AskQuestionActivity.class);
        context.startActivity(intent);

        GoogleEvents.trackEvent(EventCategory.qa, "askaquestionclick", "", "", "", "");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);

        // The @Bind fields stay null until this call, so it must come before any use of toolbar,
        // submit, name or question.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        submit.setOnClickListener(v -> submitQuestion());

        name.setText(GolfApplication.getInstance().getCurrentUser().getName());

        question.requestFocus();

        // Only the Done action submits, so the keyboard behaves like the submit button and other
        // editor actions are ignored.
        RxTextView.editorActionEvents(question)
                .filter(textViewEditorActionEvent -> textViewEditorActionEvent.actionId() == EditorInfo.IME_ACTION_DONE)
                .doOnError(throwable -> throwable.printStackTrace())
                .subscribe(textViewEditorActionEvent -> {
                    submitQuestion();
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Half this size is used as the corner radius: e.g. 168 px gives 84 px corners, which
        // round a 168 px square crop into a circle.
        int dimen = getResources().getDimensionPixelSize(R.dimen.value_56_dp);

        // Loading in onResume rather than onCreate reloads the photo each time the screen returns
        // to the front.
        Glide.with(this)
                .load(GolfApplication.getInstance().getCurrentUser().getPhoto())
                .placeholder(UserUtils.getDefaultAvatar())
                .bitmapTransform(new CenterCrop(this), new RoundedCornersTransformation(this, dimen / 2, 0))
                .into(avatar);
    }

    @Override
    protected void onDestroy() {
        // A request still in flight must not show its dialogs over a closed screen.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private <T> void executeFlow(Observable<T> flow) {
        // Cancels a request still running, e.g. after a second tap on submit, so only the newest
        // submission's dialogs appear.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        // Nothing is sent until this subscribe; the retry dialog calls executeFlow with the same
        // observable, which sends the same text again.
        loadSubscription = flow
                .subscribe(t -> {
                            // The dialog's callback finishes the activity, closing the screen once
                            // the question is accepted.
                            ActionDialog.showQuestionSubmittedDialog(getSupportFragmentManager(), () -> finish());
                        },
                        ex -> ActionDialog.showDefaultRetryErrorDialog(getResources().getString(R.string.dialog_qa_error), getSupportFragmentManager(), () -> executeFlow(flow), () -> {
                        }));
    }

    private void submitQuestion() {
        String q = question.getText().toString();
        // Trimming makes whitespace-only input count as empty: "   " becomes "" and only refocuses
        // the field.
        q = q.trim();

        if(q.isEmpty()) {
            focusEdit(question);
        } else {
            // The request runs on the io scheduler and delivers on the main thread, so the dialogs
            // and finish run on the UI thread. The loader is hidden on both success and error, and
            // the submit event is tracked only on completion.
            Observable<JsonObject> askFlow = InteractionApi.getApi().askQuestion(
                    ServiceBuilder.getServiceBuilder()
                            .getServices()
                            .getInteraction()
                            .getEndpoint()
                            .getAskQuestion(), q)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(() -> {
                        LoaderDialog.showImmediately(getSupportFragmentManager());
                    })
                    .doOnTerminate(() -> {
                        LoaderDialog.hideImmediately(getSupportFragmentManager());
                    })
                    .doOnNext(jsonObject -> {

                    })
                    .doOnCompleted(() ->
                            GoogleEvents.trackEvent(EventCategory.qa, "askaquestionsubmit", "", "", "", ""));

            executeFlow(askFlow);
        }
    }

    private void focusEdit(EditText editText) {
        editText.requestFocus();
        // Only shows the keyboard when a view actually holds focus after the request above.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getCurrentFocus(), 0);
        }
    }
}
