package com.ralsavo.golfwang.ui.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;

import java.util.Arrays;

/**
 * Hosts the full profile form (view_profile, bound by ProfileView) for ProfilePresenter, which
 * needs the support fragment for its dialogs and the photo picker.
 */
public class ProfileFragment extends Fragment {

    /** Shows the form over the activity's content; Back closes it. */
    public static void show(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ProfileFragment())
                .addToBackStack(ProfileFragment.class.getSimpleName())
                .commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProfileView form = new ProfileView(view);
        form.setShirtSizes(Arrays.asList(getResources().getStringArray(R.array.shirt_sizes)));
        new ProfilePresenter(form, this, false).updateUserProfile(GolfApplication.getInstance().getCurrentUser());
    }
}
