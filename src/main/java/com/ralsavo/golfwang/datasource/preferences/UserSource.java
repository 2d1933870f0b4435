/*
 * Saves the User as JSON in the "user" preferences file and reads it back. Both methods are static
 * synchronized, so they lock on the class and a load and a save never run at the same time.
 */
package com.ralsavo.golfwang.datasource.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.utils.LogUtils;

public class UserSource {

    private static final String USER_PREF = "user";

    private static final String KEY_USER_JSON = "user_json";

    public static synchronized User loadUser(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREF, 0);
        // This blank User is returned when no JSON is stored, and it is also kept when parsing
        // throws.
        User user = new User();

        if (preferences.contains(KEY_USER_JSON)) {
            try {
                Gson gson = new Gson();
                user = gson.fromJson(preferences.getString(KEY_USER_JSON, ""), User.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return user;
    }

    public static synchronized void saveUser(@NonNull Context context, @NonNull User user) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_PREF, 0).edit();
        Gson gson = new Gson();
        String stringUser = gson.toJson(user);

        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.putString(KEY_USER_JSON, stringUser).apply();

        LogUtils.log(UserSource.class.getSimpleName(), "Saved user %s", stringUser);

    }


}
