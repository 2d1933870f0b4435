/*
 * Shows and edits the current user's profile: the email, the first and last name, and an avatar
 * picked from the camera or the gallery. On creation it fills the form from the in-memory user. It
 * then starts a load flow that fetches the profile, copies it into that user, saves it and redraws
 * the form. Submitting runs an update flow that sends the names, refreshes the JWT, uploads any
 * picked photo, then reloads and saves the profile. Both flows go through FlowRepeater under fixed
 * keys, which lets the code skip a start while the same flow is running and cancel both on pause.
 */
package com.ralsavo.golfwang.ui.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.galleto.rx_paparazzo.RxPaparazzo;
import com.galleto.rx_paparazzo.entities.Response;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.UserSource;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.request.map.CreateUserRequest;
import com.ralsavo.golfwang.models.request.map.RefreshTokenRequest;
import com.ralsavo.golfwang.models.response.auth.GolfProfileModel;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.network.ErrorHandler;
import com.ralsavo.golfwang.network.FlowRepeater;
import com.ralsavo.golfwang.network.ServiceBuilder;
import com.ralsavo.golfwang.network.api.UcsApi;
import com.ralsavo.golfwang.network.api.UserApi;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;
import com.ralsavo.golfwang.utils.Advertising;
import com.ralsavo.golfwang.utils.PhotoUtils;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class ProfileActivity extends BaseActivity {

    /**
     * The intent carries no extras, because the screen reads everything it shows from the current
     * user.
     */
    public static void showProfile(final @NonNull Context context) {
        context.startActivity(new Intent(context, ProfileActivity.class));
    }

    /**
     * These fields are package-private rather than private so that the generated binder in the
     * same package can assign them during ButterKnife.bind.
     */
    @Bind(R.id.toolbar) Toolbar toolbar;

    @Bind(R.id.image) ImageView avatar;

    @Bind(R.id.email) TextView email;
    @Bind(R.id.first_name) EditText firstName;
    @Bind(R.id.last_name) EditText lastName;

    @Bind(R.id.submit) View submit;

    /**
     * Holds a picked photo not yet uploaded; the update flow deletes it and resets it to null
     * once the upload succeeds, and keeps it for a retry after a failure.
     */
    private File uploadPhoto;

    /**
     * FlowRepeater tracks the update and load flows under these keys. The same string is used to
     * check, start and cancel each flow.
     */
    private static final String FLOW_UPDATE = "update";
    private static final String FLOW_LOAD = "load_profile";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Binding must come before setSupportActionBar and the listeners below, because all of
        // them use the bound fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        }

        setTitle(R.string.profile_link);

        // Draws the form at once from the user already in memory, before the network load
        // refreshes it.
        updateProfile();

        submit.setOnClickListener(v -> submitProfile());

        avatar.setOnClickListener(v ->

            ActionDialog.showChoicePhotoSource(getSupportFragmentManager(),
                takeCamera, takeGallery));

        // Fetches the profile from the server and passes updateProfile to FlowRepeater as this
        // flow's last callback.
        requestProfileInfo();
    }

    private void submitProfile() {
        // The names are read on the main thread before the in-progress check and captured as final
        // values for the request.
        final String newFirstName = firstName.getText().toString();
        final String newLastName = lastName.getText().toString();
        // A tap while an update is still running does nothing, so a double tap does not send two
        // updates.
        if (!FlowRepeater.isFlowInProgress(FLOW_UPDATE)) {

            MultipartBody.Part profileImagePart = null;

            // A picked photo is wrapped as a multipart part named profile_photo that keeps the
            // file's own name. With no photo, the part stays null and the upload step below is
            // skipped.
            if (uploadPhoto != null) {
                final RequestBody file =
                    RequestBody.create(MediaType.parse("image/jpg"), uploadPhoto);
                profileImagePart =
                    MultipartBody.Part.createFormData("profile_photo", uploadPhoto.getName(), file);
            }

            // Copied into a final local because the lambda below can capture only an effectively
            // final value.
            final MultipartBody.Part profileImage = profileImagePart;

            // The steps run in order: update the names and validate; get the advertising id;
            // refresh the JWT using the stored refresh token and that id; validate and store the
            // new JWT; upload the photo if there is one; then fetch the profile, copy it into the
            // user and save it. An error at any step stops all later steps. The work is subscribed
            // on the io scheduler, and results are delivered on the main thread.
            final Observable<GolfProfileModel> flow =
                UcsApi.getApi()
                    .requestProfileUpdate(
                        ServiceBuilder.getServiceBuilder()
                            .getServices()
                            .getUcs()
                            .getEndpoint()
                            .getCreateUpdateUser(), new CreateUserRequest(newFirstName, newLastName))
                    .map(MapResponse::validate)
                    .flatMap(r -> Advertising.retrieveAdvertisingId(this))
                    .flatMap(k -> UcsApi.getApi()
                        .requestTokenRefresh(ServiceBuilder.getServiceBuilder()
                                .getServices()
                                .getUcs()
                                .getEndpoint()
                                .getRefreshJwt(),
                            new RefreshTokenRequest(
                                GolfApplication.getInstance().getCurrentUser().getJwtRefresh(), k)))
                    .map(MapResponse::validate)
                    .doOnNext(i ->
                        GolfApplication.getInstance()
                            .getCurrentUser()
                            .setJwtToken(i.getData().getJwt()))
                    .flatMap(k ->
                        profileImage != null ? UserApi.getApi()
                            .updateProfileImage(ServiceBuilder.getServiceBuilder()
                                .getServices()
                                .getUser()
                                .getEndpoint()
                                .getProfile(), profileImage)
                            // the picked photo is a temporary file, drop it once the upload succeeds
                            .doOnCompleted(() -> {
                                uploadPhoto.delete();
                                uploadPhoto = null;
                            })
                            : Observable.just(null))

                    .flatMap(k -> UserApi.getApi()
                        .requestProfile(ServiceBuilder.getServiceBuilder()
                            .getServices()
                            .getUser()
                            .getEndpoint()
                            .getProfile()))
                    .doOnNext(
                        s -> GolfApplication.getInstance().getCurrentUser().fillFrom(s))
                    .doOnCompleted(
                        () -> UserSource.saveUser(this,
                            GolfApplication.getInstance().getCurrentUser()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            // Passes two no-op actions and then updateProfile, so redrawing the form is the only
            // screen work this flow hands to FlowRepeater.
            FlowRepeater.executeRepeatableFlow(flow, FLOW_UPDATE, this,
                Actions.empty(),
                Actions.empty(),
                this::updateProfile);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both flows are cancelled whenever the screen is paused, so neither keeps running against
        // an activity that has left the foreground.
        FlowRepeater.cancelFlow(this, FLOW_UPDATE);
        FlowRepeater.cancelFlow(this, FLOW_LOAD);
    }

    /**
     * Repeats the tail of the update flow: fetch the profile, copy it into the current user, save
     * it on completion, then pass updateProfile to FlowRepeater. It is skipped while a load is
     * already in progress.
     */
    private void requestProfileInfo() {
        if (!FlowRepeater.isFlowInProgress(FLOW_LOAD)) {

            final Observable<GolfProfileModel> flow =
                UserApi.getApi()
                    .requestProfile(
                        ServiceBuilder.getServiceBuilder()
                            .getServices()
                            .getUser()
                            .getEndpoint()
                            .getProfile())
                    .doOnNext(
                        s -> GolfApplication.getInstance().getCurrentUser().fillFrom(s))
                    .doOnCompleted(
                        () -> UserSource.saveUser(this,
                            GolfApplication.getInstance().getCurrentUser()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            FlowRepeater.executeRepeatableFlow(flow, FLOW_LOAD, this,
                Actions.empty(),
                Actions.empty(),
                this::updateProfile);

        }
    }

    /**
     * The server photo wins: a non-empty photo URL is loaded, and a locally picked file is shown
     * only when that URL is empty. The image is sized to the dimension resource, and the corner
     * radius is set to half that size, which turns the square crop into a circle. For example, a
     * size of 336 px gives a radius of 168 px.
     */
    final void updateProfile() {
        final User user = GolfApplication.getInstance().getCurrentUser();

        email.setText(user.getEmail());
        firstName.setText(user.getFirstName());
        lastName.setText(user.getLastName());

        final int size = getResources().getDimensionPixelSize(R.dimen.value_112_dp);
        // Cancels any pending load into the avatar first, so an earlier request cannot finish
        // later and overwrite this one. If neither branch below runs, the avatar stays cleared.
        Glide.clear(avatar);

        // getPhoto must not return null here, because isEmpty is called on its result directly.
        if (!user.getPhoto().isEmpty()) {
            Glide.with(this)
                .load(user.getPhoto())
                .override(size, size)
                .placeholder(R.drawable.photo_placeholder)
                .bitmapTransform(new CenterCrop(this),
                    new RoundedCornersTransformation(this, size / 2, 0))
                .into(avatar);
        } else if (uploadPhoto != null) {
            Glide.with(this)
                .load(uploadPhoto)
                .override(size, size)
                .placeholder(R.drawable.photo_placeholder)
                .bitmapTransform(new CenterCrop(this),
                    new RoundedCornersTransformation(this, size / 2, 0))
                .into(avatar);
        }

    }


    /**
     * Each listener starts an RxPaparazzo pick, dismisses the dialog once the pick is subscribed,
     * and hands the result stream to avatarSubscribe.
     */
    private DialogInterface.OnClickListener takeGallery =
        (dialog, which)
            -> avatarSubscribe(
            RxPaparazzo.takeImage(this)
                .usingGallery()
                .doOnSubscribe(dialog::dismiss));

    /**
     * Works like the gallery listener but uses the camera as the source.
     */
    private DialogInterface.OnClickListener takeCamera =
        (dialog, which)
            -> avatarSubscribe(
            RxPaparazzo.takeImage(this)
                .usingCamera()
                .doOnSubscribe(dialog::dismiss));


    /**
     * Stores the picked file and shows it on the avatar; with no file picked, the avatar stays as
     * it is. Callers drop the returned Subscription.
     */
    private Subscription avatarSubscribe(Observable<Response<ProfileActivity, String>> rs) {

        // Read before subscribing, so the completion step uses the same pixel size, and the same
        // half-size radius, as updateProfile.
        int size = getResources().getDimensionPixelSize(R.dimen.value_112_dp);

        // Picks whose result code is not RESULT_OK are dropped, so the stream completes without
        // changing uploadPhoto. Each accepted pick is turned into a file by PhotoUtils, and the
        // last file emitted becomes uploadPhoto.
        return rs.filter(response -> response.resultCode() == RESULT_OK)
            .flatMap(status -> PhotoUtils.requestPhotoFile(this, status.data()))
            .subscribe(
                file -> uploadPhoto = file,
                throwable -> ErrorHandler.showErrorDialog(this, throwable),
                () -> {
                    // Memory and disk caching are turned off so the newly written file is read
                    // fresh instead of being served from Glide's caches. After a cancelled pick,
                    // an earlier file still held in uploadPhoto is drawn again here.
                    if (uploadPhoto != null) {
                        Glide.with(this)
                            .load(uploadPhoto)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .bitmapTransform(new CenterCrop(this),
                                new RoundedCornersTransformation(this, size / 2, 0))
                            .into(avatar);
                    }
                });
    }
}
