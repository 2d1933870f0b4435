/*
 * Describes a read-only user whose seven getters each promise a non-null string, so callers need
 * no null checks.
 */
package com.ralsavo.golfwang.models;

import android.support.annotation.NonNull;

public interface IUser {
    @NonNull
    String getPhoneCode();

    @NonNull
    String getPhoneNumber();

    @NonNull
    String getEmail();

    @NonNull
    String getShirtSize();

    @NonNull
    String getPhoto();

    @NonNull
    String getFirstName();

    @NonNull
    String getLastName();
}
