/*
 * Checks the input rules of the sign-in and sign-up screens. UserUtils.isEmailValid is called
 * directly, then the errors set on the fields are checked after each refused submit. After a
 * refusal the host runs for a second and the same activity must still be current, which shows that
 * the submit moved the flow nowhere.
 */
package com.ralsavo.golfwang.ui.subscribe;

import android.widget.EditText;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralsavo.golfwang.ui.subscribe.UserSteps.tap;
import static com.ralsavo.golfwang.ui.subscribe.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {

    /**
     * The UserSteps rule sets up its AppHost for each test.
     */
    @Rule
    public final UserSteps user = new UserSteps();

    // an empty or malformed address is marked on the field and sends no check
    @Test
    public void emailIsValidatedBeforeItIsChecked() {
        // The samples are a full address, one with nothing after the at sign, and one with a space
        // in place of the at sign.
        assertTrue(UserUtils.isEmailValid("golfer@example.com"));
        assertFalse(UserUtils.isEmailValid("golfer@"));
        assertFalse(UserUtils.isEmailValid("golfer example.com"));

        AuthEmailActivity email = user.openSignIn(user.start());
        EditText field = email.findViewById(R.id.email);
        // Submitting the empty field sets txt_status_email_empty on it; the malformed address then
        // sets txt_status_email_invalid.
        tap(email, R.id.textAction);
        assertEquals(email.getString(R.string.txt_status_email_empty), field.getError().toString());
        type(email, R.id.email, "golfer@");
        tap(email, R.id.textAction);
        assertEquals(email.getString(R.string.txt_status_email_invalid), field.getError().toString());
        user.host.run(1000);
        // assertSame, not a type check: the same email screen must still be on top, with no next
        // screen opened.
        assertSame(email, user.host.current());
    }

    // sign-up: a registered address offers sign-in instead; a new one asks for the password twice,
    // and a confirmation that differs is cleared and sends nothing
    @Test
    public void signUpRefusesARegisteredEmailAndAMismatchedConfirmation() {
        NavigationActivity navigation = user.start();
        // signUp opens the email screen in sign-up mode directly, with a product id and a unique
        // token, so neither the paywall nor billing is involved.
        AuthEmailActivity.signUp(navigation, "gwmonthly", "play-token-" + System.nanoTime());
        AuthEmailActivity email = user.host.waitFor(AuthEmailActivity.class, 5000);
        // The seeded account is already registered, so the check answers with the
        // alreadyRegistered dialog.
        type(email, R.id.email, "golfer@example.com");
        tap(email, R.id.textAction);
        // The dialog's button1 empties the email field, leaving the screen ready for another
        // address.
        tap(user.dialog(email, "alreadyRegistered", 10000).getView(), R.id.button1);
        assertEquals("", ((EditText) email.findViewById(R.id.email)).getText().toString());

        type(email, R.id.email, "fresh" + System.nanoTime() + "@example.com");
        tap(email, R.id.textAction);
        AuthPasswordActivity password = user.host.waitFor(AuthPasswordActivity.class, 10000);
        type(password, R.id.password, "birdie99");
        // The confirmation differs by its last character, which is enough for a mismatch.
        type(password, R.id.passwordConfirm, "birdie98");
        tap(password, R.id.textAction);
        // The mismatch error is set on the first password field, while the confirmation field is
        // cleared.
        assertEquals(password.getString(R.string.password_not_equals), ((EditText) password.findViewById(R.id.password)).getError().toString());
        assertEquals("", ((EditText) password.findViewById(R.id.passwordConfirm)).getText().toString());
        user.host.run(1000);
        assertSame(password, user.host.current());
    }
}
