package com.ralsavo.golfwang.ui.livePlayer;

import android.content.Intent;
import android.view.View;

import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.TestBilling;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.subscribe.UserSteps;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.UUID;


/**
 * Makes a new account a subscriber the app's way: Play billing holds a gwmonthly purchase, the user
 * signs in from the screen a free user is sent to, and the main screen's subscription offer records the
 * purchase through scs and refreshes the token.
 */
final class LiveSubscriber {

    private LiveSubscriber() {
    }

    /** Taps the view that sends a free user to sign in, signs in, and waits for the subscribed user. */
    static void subscribe(AppHost host, TestBilling billing, View toSignIn) throws IOException {
        String address = UserSteps.newAccount("fairway18");
        billing.buy("gwmonthly", "live-" + UUID.randomUUID());

        toSignIn.performClick();
        AuthActivity auth = host.waitFor(AuthActivity.class, 5000);
        host.until(() -> auth.findViewById(R.id.button2) != null && auth.findViewById(R.id.button2).isShown(), 5000);
        auth.findViewById(R.id.button2).performClick();
        UserSteps.signIn(host, address, "fairway18");
        host.until(() -> GolfApplication.getInstance().getCurrentUser().isSubscribed(), 20000);
    }
}
