package com.ralsavo.golfwang.ui.subscribe;

import android.content.Intent;
import android.widget.TextView;

import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.PlayServices;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.ralsavo.golfwang.ui.subscribe.UserSteps.tap;
import static com.ralsavo.golfwang.ui.subscribe.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthFlowsTest {

    /**
     * UserSteps hands its apply to its own AppHost, so this one rule sets up the host for each
     * test, and the tests reach that host as user.host.
     */
    @Rule
    public final UserSteps user = new UserSteps();

    // A1: subscribe link, the paywall's sign-in, email, password, then the main screen signed in
    @Test
    public void signInWithEmailAndPasswordReturnsToTheMainScreenSignedIn() {
        NavigationActivity navigation = user.start();
        // openSignIn taps the bottom bar's subscribe link, then the paywall's button2, and waits
        // up to 5 s for the email screen.
        AuthEmailActivity email = user.openSignIn(navigation);
        type(email, R.id.email, "golfer@example.com");
        tap(email, R.id.textAction);

        AuthPasswordActivity password = user.host.waitFor(AuthPasswordActivity.class, 10000);
        type(password, R.id.password, "fairway18");
        tap(password, R.id.textAction);

        // waitForNew skips the main screen the flow started from, so it returns only once a fresh
        // NavigationActivity is on top.
        user.waitForNew(NavigationActivity.class, navigation, 15000);
        User signedIn = GolfApplication.getInstance().getCurrentUser();
        assertTrue(signedIn.isAuthorized());
        assertEquals("Gil", signedIn.getFirstName());
        // The seeded account has no purchase, so a plain sign-in leaves it unsubscribed.
        assertFalse(signedIn.isSubscribed());
    }

    // A2: the paywall's subscribe finds the Play purchase (set paid here, by the test alone), the
    // sign-up creates the account, records the purchase, refreshes the token and logs the receipt: a
    // subscriber, whose next start logs the receipt again
    @Test
    @Config(shadows = PlayServices.class)
    public void signUpAfterAPurchaseMakesASubscriber() throws ReflectiveOperationException {
        // Read before the app starts and later compared with the idfa field of each receipt in the
        // backend's log.
        String advertisingId = PlayServices.advertisingId();
        NavigationActivity navigation = user.start();
        // The nanoTime suffix keeps the token unique, so receiptLogged cannot match a receipt
        // logged by an earlier test in the same log.
        String token = "play-token-" + System.nanoTime();
        user.host.billing.buy("gwmonthly", token);
        // button1 is the paywall's subscribe button; with the purchase already set, it opens the
        // email screen in sign-up mode rather than a sign-in.
        user.tapOnThePaywall(navigation, R.id.button1);

        AuthEmailActivity email = user.host.waitFor(AuthEmailActivity.class, 10000);
        assertEquals("Create your account", ((TextView) email.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Continue", ((TextView) email.findViewById(R.id.textAction)).getText().toString());
        assertTrue(AppHost.visibleTexts(email).contains("Your membership is paid. Enter the email for your account."));
        // A fresh address on each run, since sign-up refuses an address that is already
        // registered.
        type(email, R.id.email, "new" + System.nanoTime() + "@example.com");
        tap(email, R.id.textAction);
        AuthPasswordActivity password = user.host.waitFor(AuthPasswordActivity.class, 10000);
        type(password, R.id.password, "birdie99");
        type(password, R.id.passwordConfirm, "birdie99");
        tap(password, R.id.textAction);

        NavigationActivity main = user.waitForNew(NavigationActivity.class, navigation, 20000);
        assertTrue(GolfApplication.getInstance().getCurrentUser().isSubscribed());
        // A subscriber's bottom bar link shows label_pass in place of the subscribe text.
        assertEquals(main.getString(R.string.label_pass), ((TextView) main.findViewById(R.id.subscribeLink)).getText());
        String userId = GolfApplication.getInstance().getCurrentUser().getUserId();
        // userId is read once into a local so the polling lambda captures a fixed value.
        user.host.until(() -> UserSteps.receiptLogged("purchase", userId, token, advertisingId), 10000);

        // A second start from the splash screen, with the same user, must log the same token and
        // advertising id again, this time under the app_open event.
        user.host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        user.host.until(() -> UserSteps.receiptLogged("app_open", userId, token, advertisingId), 20000);
    }

    // a signed-in user's subscribe finds the Play purchase (set paid by the test), records it for the
    // account, refreshes the token and logs the receipt
    @Test
    @Config(shadows = PlayServices.class)
    public void aSignedInUsersPurchaseIsRecordedAndItsReceiptLogged() throws Exception {
        String advertisingId = PlayServices.advertisingId();
        // startSignedIn makes an unpaid account on the backend directly, stores that session's
        // tokens on the current user and then starts the app, so no sign-in screens are walked.
        NavigationActivity navigation = user.startSignedIn(UserSteps.newAccount("fairway18"), "fairway18");
        String token = "play-token-" + System.nanoTime();
        user.host.billing.buy("gwmonthly", token);
        user.tapOnThePaywall(navigation, R.id.button1);

        // No new screen opens here, so the test polls the user's subscribed flag in its place.
        user.host.until(() -> GolfApplication.getInstance().getCurrentUser().isSubscribed(), 15000);
        String userId = GolfApplication.getInstance().getCurrentUser().getUserId();
        user.host.until(() -> UserSteps.receiptLogged("purchase", userId, token, advertisingId), 10000);
    }

    // A3: a legacy account gets a PIN by mail; a wrong PIN is refused, a resent one is taken, then
    // the new password signs the user in
    @Test
    public void legacyAccountSetsAPasswordByPin() throws Exception {
        NavigationActivity navigation = user.start();
        AuthEmailActivity email = user.openSignIn(navigation);
        type(email, R.id.email, "legacy@example.com");
        tap(email, R.id.textAction);
        AuthPinActivity pin = user.host.waitFor(AuthPinActivity.class, 10000);
        // lastPin returns the last code mailed to the address in the mail log, or null if none was
        // mailed.
        String first = UserSteps.lastPin("legacy@example.com");

        // The wrong PIN is one that surely differs from the mailed one: 99999, unless the mail
        // held 99999, in which case 11111 is used.
        user.enterPin(pin, first.equals("99999") ? "11111" : "99999");
        user.dialog(pin, "incorrectPin", 10000).dismiss();
        // After a refused PIN the first digit field is emptied, so the next entry starts from the
        // first field again.
        assertEquals("", ((TextView) pin.findViewById(R.id.edit1)).getText().toString());

        // On the PIN screen the action view asks for a new PIN; an ActionDialog shows once it is
        // sent.
        tap(pin, R.id.textAction);
        user.dialog(pin, "ActionDialog", 10000).dismiss();
        // lastPin takes the last match in the log, so after the resend it gives the new code and
        // not the first.
        String resent = UserSteps.lastPin("legacy@example.com");
        user.enterPin(pin, resent);

        // A correct PIN leads to the password screen with its confirmation field, where the new
        // password is typed twice.
        AuthPasswordActivity password = user.host.waitFor(AuthPasswordActivity.class, 10000);
        type(password, R.id.password, "mulligan7");
        type(password, R.id.passwordConfirm, "mulligan7");
        tap(password, R.id.textAction);
        user.waitForNew(NavigationActivity.class, navigation, 15000);
        assertEquals("Lee", GolfApplication.getInstance().getCurrentUser().getFirstName());
    }

    // A4: forgot password on the password screen: a PIN by mail, then a new password
    @Test
    public void forgottenPasswordIsSetAnewByPin() throws Exception {
        NavigationActivity navigation = user.start();
        AuthEmailActivity email = user.openSignIn(navigation);
        type(email, R.id.email, "golfer@example.com");
        tap(email, R.id.textAction);
        AuthPasswordActivity password = user.host.waitFor(AuthPasswordActivity.class, 10000);
        tap(password, R.id.forgotPassword);
        // The forgot-password tap shows an ActionDialog; its button2, found inside the dialog's
        // own view, goes on to the PIN screen.
        tap(user.dialog(password, "ActionDialog", 10000).getView(), R.id.button2);

        AuthPinActivity pin = user.host.waitFor(AuthPinActivity.class, 5000);
        user.enterPin(pin, UserSteps.lastPin("golfer@example.com"));
        // The earlier password screen can still be on top, so waitForNew waits for a different
        // instance.
        AuthPasswordActivity reset = user.waitForNew(AuthPasswordActivity.class, password, 10000);
        // the seeded password again, so that the other tests of this run still sign in with it
        type(reset, R.id.password, "fairway18");
        type(reset, R.id.passwordConfirm, "fairway18");
        tap(reset, R.id.textAction);
        user.waitForNew(NavigationActivity.class, navigation, 15000);
        assertTrue(GolfApplication.getInstance().getCurrentUser().isAuthorized());
    }
}
