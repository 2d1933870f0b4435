package com.ralsavo.golfwang.ui.navigation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.content.activities.AskQuestionActivity;
import com.ralsavo.golfwang.ui.subscribe.UserSteps;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    @Rule
    public final AppHost host = new AppHost();

    // N6: a Q&A page lists the answered questions; a subscriber asks one and sees it confirmed
    @Test
    public void aSubscriberAsksAQuestionOnTheQAPage() throws IOException {
        MainScreen screen = becomeSubscriber(MainScreen.start(host, null));
        screen.expand(0);
        // a subscriber's feed comes from the premium content service: the members' article is open
        assertFalse(ContentPageTest.blockHolders(screen, 102).contains("RestrictedHolder"));
        ContentPageTest.openPage(screen, 112);
        screen.waitForText("How often should I regrip my clubs?");
        assertTrue(screen.texts().contains("Once a year, or every 40 rounds."));

        host.current().findViewById(R.id.button1).performClick();
        AskQuestionActivity ask = host.waitFor(AskQuestionActivity.class, 5000);
        ((EditText) ask.findViewById(R.id.question)).setText("Is a 3-wood better than a 5-wood off the tee?");
        ask.findViewById(R.id.button1).performClick();
        host.until(() -> dialog(ask, "ActionDialog_question_submitted") != null, 10000);
    }

    // an empty question is not sent; a submit the server refuses (no one signed in) offers a retry
    @Test
    public void anEmptyQuestionIsNotSentAndAFailedOneOffersARetry() {
        MainScreen.start(host, null);
        AskQuestionActivity.showAskQuestion(host.current());
        AskQuestionActivity ask = host.waitFor(AskQuestionActivity.class, 5000);
        EditText question = ask.findViewById(R.id.question);
        question.setText("   ");
        ask.findViewById(R.id.button1).performClick();
        host.run(1000);
        assertSame(ask, host.current());
        assertNull(dialog(ask, "ActionDialog_question_submitted"));
        assertNull(dialog(ask, "ActionDialog_error_retry"));
        assertTrue(question.hasFocus());

        question.setText("Where do members park?");
        ask.findViewById(R.id.button1).performClick();
        host.until(() -> dialog(ask, "ActionDialog_error_retry") != null, 10000);
        assertNull(dialog(ask, "ActionDialog_question_submitted"));
    }

    /**
     * Signs a new account in through the paywall of a members' article, with a purchase that Google Play
     * holds for this device: subscribing there records it for the account (scs) and refreshes the token.
     */
    private MainScreen becomeSubscriber(MainScreen screen) throws IOException {
        String address = UserSteps.newAccount("fairway18");
        host.billing.buy("gwmonthly", "token-" + System.nanoTime());

        screen.expand(0);
        ContentPageTest.block(screen, 102, 1).findViewById(R.id.button2).performClick();
        UserSteps.signIn(host, address, "fairway18");
        host.until(() -> GolfApplication.getInstance().getCurrentUser().isAuthorized() && host.current() instanceof NavigationActivity, 15000);

        // back on the main screen, the subscription offer finds the purchase that Play holds and records it
        host.until(() -> GolfApplication.getInstance().getCurrentUser().isSubscribed(), 15000);
        host.run(500);
        return MainScreen.shown(host);
    }

    private static android.support.v4.app.DialogFragment dialog(AppCompatActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded() ? (android.support.v4.app.DialogFragment) fragment : null;
    }
}
