package com.ralsavo.golfwang.ui.livePlayer;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.widget.EditText;

import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.TestBilling;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.subscribe.AuthEmailActivity;
import com.ralsavo.golfwang.ui.subscribe.AuthPasswordActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Makes golfer@example.com a subscriber the app's way: Play billing holds a gwmonthly purchase, the user
 * signs in from the screen a free user is sent to, and the main screen's subscription offer records the
 * purchase through scs and refreshes the token.
 */
final class LiveSubscriber {

    private LiveSubscriber() {
    }

    /** Taps the view that sends a free user to sign in, signs in, and waits for the subscribed user. */
    static void subscribe(AppHost host, TestBilling billing, View toSignIn) {
        String token = "live-" + UUID.randomUUID();
        billing.purchases.add("{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.ralsavo.golfwang\","
                + "\"productId\":\"gwmonthly\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\",\"autoRenewing\":true}");
        billing.signatures.add("");
        // the billing library looks the Play billing service up before it buys or reuses a purchase
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = "InAppBillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                service);

        toSignIn.performClick();
        AuthActivity auth = host.waitFor(AuthActivity.class, 5000);
        host.until(() -> auth.findViewById(R.id.button2) != null && auth.findViewById(R.id.button2).isShown(), 5000);
        auth.findViewById(R.id.button2).performClick();
        AuthEmailActivity email = host.waitFor(AuthEmailActivity.class, 5000);
        ((EditText) email.findViewById(R.id.email)).setText("golfer@example.com");
        email.findViewById(R.id.textAction).performClick();
        AuthPasswordActivity password = host.waitFor(AuthPasswordActivity.class, 10000);
        ((EditText) password.findViewById(R.id.password)).setText("fairway18");
        password.findViewById(R.id.textAction).performClick();
        host.until(() -> GolfApplication.getInstance().getUser_2().isSubscribed(), 20000);
    }
}
