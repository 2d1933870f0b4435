/*
 * Robolectric tests that drive the app through a UserSteps rule to check its account and error
 * dialogs: the three choices of the no-account dialog, the too-many-users dialog after repeated
 * sign-ins elsewhere, the text ErrorHandler picks for MAP errors, and FlowRepeater's retry dialog.
 * Each dialog is found by its fragment tag through user.dialog with a timeout, and its choices are
 * tapped by view id. The tests wait with until, waitFor or waitForNew rather than asserting right
 * after a tap.
 */
package com.ralsavo.golfwang.ui.dialogs;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.map.MapException;
import com.ralsavo.golfwang.models.response.map.MetaData;
import com.ralsavo.golfwang.network.ErrorHandler;
import com.ralsavo.golfwang.network.FlowRepeater;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.profile.AccountSettingsActivity;
import com.ralsavo.golfwang.ui.profile.ProfileActivity;
import com.ralsavo.golfwang.ui.subscribe.AuthEmailActivity;
import com.ralsavo.golfwang.ui.subscribe.UserSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.functions.Actions;

import static com.ralsavo.golfwang.ui.subscribe.UserSteps.tap;
import static com.ralsavo.golfwang.ui.subscribe.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own UserSteps and its
     * own host.
     */
    @Rule
    public final UserSteps user = new UserSteps();

    // A5: an address with no account offers another address, the support mail or subscribing
    @Test
    public void noAccountDialogOffersAnotherEmailSupportOrSubscribing() {
        NavigationActivity navigation = user.start();
        AuthEmailActivity email = user.openSignIn(navigation);
        type(email, R.id.email, "nobody@example.com");
        tap(email, R.id.textAction);
        // The first choice clears the address for another try, so the field is checked to be
        // empty.
        tap(user.dialog(email, "noEmail", 10000).getView(), R.id.text1);
        assertEquals("", ((TextView) email.findViewById(R.id.email)).getText().toString());

        // The same address is typed again to bring back the dialog for the second choice.
        type(email, R.id.email, "nobody@example.com");
        tap(email, R.id.textAction);
        tap(user.dialog(email, "noEmail", 10000).getView(), R.id.text3);
        // The support choice starts another app, which the host records in otherApps; the first
        // recorded intent wraps the mail intent in its EXTRA_INTENT extra.
        user.host.until(() -> !user.host.otherApps.isEmpty(), 5000);
        Intent mail = user.host.otherApps.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // subscribing: the purchase (set by the test) leads on to the sign-up of a new account
        user.host.billing.buy("gwmonthly", "play-token-" + System.nanoTime());
        // No address is typed here: the test relies on the field still holding the one typed
        // before.
        tap(email, R.id.textAction);
        tap(user.dialog(email, "noEmail", 10000).getView(), R.id.text4);
        // The current screen is passed so that only an AuthEmailActivity opened after it counts.
        AuthEmailActivity signUp = user.waitForNew(AuthEmailActivity.class, email, 10000);
        assertTrue(signUp.findViewById(R.id.text_registration).isShown());
    }

    // A6: a session pushed out by newer sign-ins elsewhere gets the too-many-users dialog, which signs
    // the user out and restarts the main screen
    @Test
    public void pushedOutSessionSignsOutAndRestartsTheMainScreen() throws IOException {
        NavigationActivity navigation = user.startSignedIn("golfer@example.com", "fairway18");
        // Three sign-ins with the same credentials elsewhere are what push this session out.
        for (int i = 0; i < 3; i++) {
            UserSteps.signInElsewhere("golfer@example.com", "fairway18");
        }

        tap(navigation, R.id.accountLink);
        tap(user.host.waitFor(AccountSettingsActivity.class, 5000), R.id.profile);
        ProfileActivity profile = user.host.waitFor(ProfileActivity.class, 5000);
        // Opening the profile is the request that brings up the dialog, tagged
        // ActionDialog_error_too_many.
        DialogFragment dialog = user.dialog(profile, "ActionDialog_error_too_many", 10000);
        assertEquals(profile.getString(R.string.too_many_people), UserSteps.text(dialog, R.id.text2));
        // Dismissing the dialog is the step that signs out and leads to a fresh
        // NavigationActivity, which the next lines wait for.
        dialog.dismiss();

        user.waitForNew(NavigationActivity.class, navigation, 5000);
        assertFalse(GolfApplication.getInstance().getCurrentUser().isAuthorized());
    }

    // MAP errors: the message of the answer's meta, else the default text
    @Test
    public void mapErrorsShowTheirMessage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The 401 body carries a meta object with an error array; the condition must accept it but
        // reject a 503 whose body is plain text.
        HttpException unauthorized = http(401, "{\"meta\":{\"status_code\":401,\"error\":[\"Incorrect email or password\"]}}");
        assertTrue(ErrorHandler.MAP_DEFAULT_CONDITION.call(unauthorized));
        assertFalse(ErrorHandler.MAP_DEFAULT_CONDITION.call(http(503, "down")));

        List<String> shown = new ArrayList<>();
        // Three cases in order: an HTTP error whose body holds meta, a MapException built from
        // meta, and an unrelated exception that should fall back to the default text.
        for (Throwable error : new Throwable[]{unauthorized, new MapException(metaOf("[\"The password needs at least 6 characters\"]")),
                new IllegalStateException()}) {
            ErrorHandler.MAP_DEFAULT_CATCHER(activity).call(error);
            DialogFragment dialog = user.dialog(activity, "ActionDialog_error", 2000);
            shown.add(UserSteps.text(dialog, R.id.text2));
            dialog.dismiss();
            // Runs the host briefly so the dismissal settles before the next error shows a dialog
            // with the same tag.
            user.host.run(10);
        }
        assertEquals("Incorrect email or password", shown.get(0));
        assertEquals("The password needs at least 6 characters", shown.get(1));
        assertEquals(activity.getString(R.string.dialog_error_default), shown.get(2));
    }

    // FlowRepeater: an error it does not filter offers a retry, which runs the same flow again
    @Test
    public void failedFlowIsRetriedFromItsDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicInteger attempts = new AtomicInteger();
        List<String> results = new ArrayList<>();
        // defer builds the observable anew on each subscription: attempt 1 fails with IOException,
        // attempt 2 emits "loaded", so attempts equal to 2 proves the retry resubscribed.
        Observable<String> flow = Observable.defer(() -> attempts.incrementAndGet() == 1
                ? Observable.<String>error(new IOException("offline")) : Observable.just("loaded"));
        // results::add is the success callback; the two empty actions leave the other callbacks
        // idle.
        FlowRepeater.executeRepeatableFlow(flow, "retry-test", activity, results::add, Actions.empty(), Actions.empty());

        DialogFragment dialog = user.dialog(activity, "ActionDialog_error_retry", 2000);
        tap(dialog.getView(), R.id.button2);
        user.host.until(() -> !results.isEmpty(), 2000);
        assertEquals(2, attempts.get());
        assertEquals("loaded", results.get(0));
    }

    /**
     * Wraps a Retrofit error response with the given code and a JSON-typed body in the
     * HttpException type of the RxJava adapter.
     */
    private static HttpException http(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    /**
     * Gson builds MetaData with status 400 and the given JSON array as its error field.
     */
    private static MetaData metaOf(String errors) {
        return new com.google.gson.Gson().fromJson("{\"status_code\":400,\"error\":" + errors + "}", MetaData.class);
    }
}
