/*
 * Checks that a User built from a JWT made by TestTokens.jwt reads its authorization,
 * subscription, names and id from the token's claims, and that unreadable tokens give an empty,
 * unsubscribed user. Each test builds a fresh User through chained setters, so the tests share no
 * state.
 */
package com.ralsavo.golfwang.models;

import com.ralsavo.golfwang.TestTokens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The user's state comes from the claims of its JWT (JavaJWTParser).
 */
@RunWith(RobolectricTestRunner.class)
public class UserTokenTest {

    @Test
    public void subscriberTokenGivesNamesIdAndSubscription() {
        // "ü" and the "?" / ">" characters make base64url differ from plain base64.
        User user = new User()
                .setJwtToken(TestTokens.jwt("{\"iss\":\"ucs\",\"exp\":4102444800,"
                        + "\"entitlements\":[\"premium_content\"],"
                        + "\"profile\":{\"first_name\":\"Jürgen??\",\"last_name\":\"Lee>>\",\"user_id\":\"42\"}}"))
                .setJwtRefresh("refresh");

        // Authorized because both the token and the refresh token are set; subscribed because the
        // entitlements list contains premium_content.
        assertTrue(user.isAuthorized());
        assertTrue(user.isSubscribed());
        assertEquals("Jürgen?? Lee>>", user.getName());
        assertEquals("42", user.getUserId());
    }

    @Test
    public void tokenWithoutPremiumEntitlementIsNotSubscribed() {
        User user = new User()
                .setJwtToken(TestTokens.jwt("{\"entitlements\":[\"basic\"],\"profile\":{\"first_name\":\"Ann\"}}"))
                .setJwtRefresh("refresh");

        assertTrue(user.isAuthorized());
        assertFalse(user.isSubscribed());
        assertEquals("Ann", user.getFirstName());
        // A profile without last_name gives an empty string, not null.
        assertEquals("", user.getLastName());
    }

    @Test
    public void malformedTokensGiveAnEmptyFreeUser() {
        // The cases are an empty string, a string with no dots, a middle part that is not
        // base64url, and a well-formed token whose payload is a JSON array instead of an object.
        for (String token : new String[]{"", "not-a-jwt", "a.%%%.c", TestTokens.jwt("[1,2]")}) {
            User user = new User().setJwtToken(token);
            assertFalse(token, user.isSubscribed());
            // With both names empty, getName still returns the single space that joins first and
            // last name.
            assertEquals(token, " ", user.getName());
            assertEquals(token, "", user.getUserId());
        }
        // Only one of the two tokens set is not a signed-in user.
        assertFalse(new User().setJwtToken(TestTokens.jwt("{}")).isAuthorized());
    }
}
