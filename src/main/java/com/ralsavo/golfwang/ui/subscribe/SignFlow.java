package com.ralsavo.golfwang.ui.subscribe;

/**
 * Which flow the email, password and PIN screens run; passed between them as the "flow" extra.
 */
public enum SignFlow {
    /** An existing account signs in with email and password. */
    SignIn,
    /** A new account is created after a purchase. */
    SignUp,
    /** A password is set anew after a PIN check (legacy account or forgotten password). */
    ResetBoom
}
