package com.ralsavo.golfwang.ui.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.TestServers;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * What a user does on the app's screens, for the account tests: start the app, type, tap, answer
 * dialogs. Dialogs are fragments with their own windows, so they are found by their tags. As a test's
 * rule, it is its host's rule.
 */
public final class UserSteps implements TestRule {

    public final AppHost host = new AppHost();

    @Override
    public Statement apply(Statement base, Description description) {
        return host.apply(base, description);
    }

    /** Starts the app from its launcher and waits for the main screen. */
    public NavigationActivity start() {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        return host.waitFor(NavigationActivity.class, 20000);
    }

    /** From the main screen: the bottom bar's subscribe link, then the paywall's sign-in. */
    public AuthEmailActivity openSignIn(NavigationActivity navigation) {
        tapOnThePaywall(navigation, R.id.button2);
        return host.waitFor(AuthEmailActivity.class, 5000);
    }

    /** From the main screen: the bottom bar's subscribe link, then the paywall's button (button1 subscribes). */
    public void tapOnThePaywall(NavigationActivity navigation, int button) {
        navigation.findViewById(R.id.subscribeLink).performClick();
        AuthActivity auth = host.waitFor(AuthActivity.class, 5000);
        RecyclerView recycler = auth.findViewById(R.id.recycler);
        host.until(() -> recycler.findViewById(button) != null, 5000);
        recycler.findViewById(button).performClick();
    }

    /** From the sign-in email screen: types the email, then the password, and submits each. */
    public static void signIn(AppHost host, String email, String password) {
        AuthEmailActivity emailScreen = host.waitFor(AuthEmailActivity.class, 5000);
        type(emailScreen, R.id.email, email);
        tap(emailScreen, R.id.textAction);
        AuthPasswordActivity passwordScreen = host.waitFor(AuthPasswordActivity.class, 10000);
        type(passwordScreen, R.id.password, password);
        tap(passwordScreen, R.id.textAction);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static void tap(View view, int id) {
        view.findViewById(id).performClick();
    }

    /**
     * Types the PIN digit by digit where the keyboard would: the field the app moved the focus to,
     * that is the last enabled field holding a digit, else the first enabled one (the host gives
     * no window focus, so the focus itself cannot be read).
     */
    public void enterPin(Activity pinScreen, String pin) {
        int[] ids = {R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4, R.id.edit5};
        for (char digit : pin.toCharArray()) {
            EditText target = null;
            for (int id : ids) {
                EditText field = pinScreen.findViewById(id);
                if (field.isEnabled() && (target == null || field.length() > 0)) {
                    target = field;
                }
            }
            target.append(String.valueOf(digit));
            host.run(20);
        }
    }

    /** Runs until a new activity of the type is on top (not the one given). */
    public <T extends Activity> T waitForNew(Class<T> type, Activity old, long millis) {
        host.until(() -> type.isInstance(host.current()) && host.current() != old, millis);
        return type.cast(host.current());
    }

    /** Runs until the dialog with the tag shows on the activity, and gives it. */
    public DialogFragment dialog(FragmentActivity activity, String tag, long millis) {
        host.until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isAdded() && f.getView() != null;
        }, millis);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** The last PIN the backend mailed to the address. */
    public static String lastPin(String email) throws java.io.IOException {
        String log = new String(java.nio.file.Files.readAllBytes(TestServers.start().mailLog().toPath()), "UTF-8");
        Matcher m = Pattern.compile("To: " + Pattern.quote(email) + "\\n(?:[^\\n]*\\n){1,4}?[^\\n]*code is (\\d{5})").matcher(log);
        String pin = null;
        while (m.find()) {
            pin = m.group(1);
        }
        return pin;
    }

    /** Whether the backend's receipt log holds the event for the user, with the purchase token and the advertising id. */
    public static boolean receiptLogged(String event, String userId, String token, String advertisingId) {
        java.io.File log = TestServers.start().receiptLog();
        try {
            for (String line : log.exists() ? java.nio.file.Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)
                    : java.util.Collections.<String>emptyList()) {
                JsonObject receipt = new JsonParser().parse(line).getAsJsonObject();
                if (receipt.get("event_name").getAsString().equals(event) && receipt.get("map_user_id").getAsString().equals(userId)
                        && receipt.get("receipt").getAsString().equals(token) && receipt.get("idfa").getAsString().equals(advertisingId)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A new (unpaid) account, made on the account service past the app; gives its email. */
    public static String newAccount(String password) throws IOException {
        String email = "player" + System.nanoTime() + "@example.com";
        post("ucs/users", email, password);
        return email;
    }

    /** The account signs in on another device, past the app; gives that session's tokens. */
    public static JsonObject signInElsewhere(String email, String password) throws IOException {
        return post("ucs/users/authenticate", email, password);
    }

    private static JsonObject post(String path, String email, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServers.start().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Starts the app for a user who signed in on an earlier run (the stored tokens of a session). */
    public NavigationActivity startSignedIn(String email, String password) throws IOException {
        JsonObject session = signInElsewhere(email, password);
        GolfApplication.getInstance().getCurrentUser().setJwtToken(session.get("jwt").getAsString())
                .setJwtRefresh(session.get("refresh_token").getAsString());
        return start();
    }
}
