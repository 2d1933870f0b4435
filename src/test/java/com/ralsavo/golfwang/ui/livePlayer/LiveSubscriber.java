package com.ralsavo.golfwang.ui.livePlayer;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.TestBilling;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.subscribe.AuthEmailActivity;
import com.ralsavo.golfwang.ui.subscribe.AuthPasswordActivity;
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
        AuthEmailActivity email = host.waitFor(AuthEmailActivity.class, 5000);
        ((EditText) email.findViewById(R.id.email)).setText(address);
        email.findViewById(R.id.textAction).performClick();
        AuthPasswordActivity password = host.waitFor(AuthPasswordActivity.class, 10000);
        ((EditText) password.findViewById(R.id.password)).setText("fairway18");
        password.findViewById(R.id.textAction).performClick();
        host.until(() -> GolfApplication.getInstance().getUser_2().isSubscribed(), 20000);
    }
}
