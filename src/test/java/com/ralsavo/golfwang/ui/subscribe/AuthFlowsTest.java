package com.ralsavo.golfwang.ui.subscribe;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralsavo.golfwang.ui.subscribe.UserSteps.tap;
import static com.ralsavo.golfwang.ui.subscribe.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthFlowsTest {

    private final UserSteps user = new UserSteps();

    @After
    public void close() {
        user.host.close();
    }

    // A1: subscribe link, the paywall's sign-in, email, password, then the main screen signed in
    @Test
    public void signInWithEmailAndPasswordReturnsToTheMainScreenSignedIn() {
        NavigationActivity navigation = user.start();
        AuthEmailActivity email = user.openSignIn(navigation);
        type(email, R.id.email, "golfer@example.com");
        tap(email, R.id.textAction);

        AuthPasswordActivity password = user.host.waitFor(AuthPasswordActivity.class, 10000);
        type(password, R.id.password, "fairway18");
        tap(password, R.id.textAction);

        user.waitForNew(NavigationActivity.class, navigation, 15000);
        User signedIn = GolfApplication.getInstance().getUser_2();
        assertTrue(signedIn.isAuthorized());
        assertEquals("Gil", signedIn.getFirstName());
        assertFalse(signedIn.isSubscribed());
    }

    // A2: the paywall's subscribe finds the Play purchase (set paid here, by the test alone), the
    // sign-up creates the account, records the purchase and refreshes the token: a subscriber
    @Test
    public void signUpAfterAPurchaseMakesASubscriber() {
        NavigationActivity navigation = user.start();
        navigation.findViewById(R.id.subscribeLink).performClick();
        AuthActivity auth = user.host.waitFor(AuthActivity.class, 5000);
        String token = "play-token-" + System.nanoTime();
        user.buy("gwmonthly", token);
        RecyclerView paywall = auth.findViewById(R.id.recycler);
        user.host.until(() -> paywall.findViewById(R.id.button1) != null, 5000);
        paywall.findViewById(R.id.button1).performClick();

        AuthEmailActivity email = user.host.waitFor(AuthEmailActivity.class, 10000);
        type(email, R.id.email, "new" + System.nanoTime() + "@example.com");
        tap(email, R.id.textAction);
        AuthPasswordActivity password = user.host.waitFor(AuthPasswordActivity.class, 10000);
        type(password, R.id.password, "birdie99");
        type(password, R.id.passwordConfirm, "birdie99");
        tap(password, R.id.textAction);

        NavigationActivity main = user.waitForNew(NavigationActivity.class, navigation, 20000);
        assertTrue(GolfApplication.getInstance().getUser_2().isSubscribed());
        assertEquals(main.getString(R.string.label_pass), ((TextView) main.findViewById(R.id.subscribeLink)).getText());
    }
}
