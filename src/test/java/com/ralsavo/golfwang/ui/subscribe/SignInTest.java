package com.ralsavo.golfwang.ui.subscribe;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.User;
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
public class SignInTest {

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
}
