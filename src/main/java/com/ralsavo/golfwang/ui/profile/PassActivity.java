/*
 * Shows the current user's pass: a check-in count, a QR code revealed only while a button is held,
 * and a profile photo that can be replaced from the camera or gallery. Each resume merges the
 * cached user with a fresh profile request, redraws the screen for every emission and, once both
 * finish, saves the app's current user; pause drops that request. A photo pick flows from a dialog
 * listener through avatarSubscribe to updatePhoto, which uploads the file, deletes it when the
 * upload ends, copies the response into the current user and redraws. ButterKnife.bind in onCreate
 * must run before any view field is used.
 */
package com.ralsavo.golfwang.ui.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.galleto.rx_paparazzo.RxPaparazzo;
import com.galleto.rx_paparazzo.entities.Response;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.UserSource;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.response.auth.GolfProfileModel;
import com.ralsavo.golfwang.network.ErrorHandler;
import com.ralsavo.golfwang.network.ServiceBuilder;
import com.ralsavo.golfwang.network.api.UserApi;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;
import com.ralsavo.golfwang.utils.PhotoUtils;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PassActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and null before it; text1 holds the check-in count,
     * and image2 is the edit view shown only when a photo exists.
     */
    @Bind(R.id.text1) TextView checkinsCount;
    @Bind(R.id.qrCode) ImageView qrCode;
    @Bind(R.id.cancel) View cancel;

    @Bind(R.id.photo) ImageView photo;
    @Bind(R.id.image2) View edit;

    @Bind(R.id.button1) View showQrCode;

    /**
     * The profile request of the last resume, dropped when the screen pauses, and the photo upload,
     * dropped with the screen.
     */
    private Subscription profileSubs;
    /**
     * Set by updatePhoto, so it stays null until a photo is picked, which is why onDestroy checks
     * it.
     */
    private Subscription uploadSubs;

    /**
     * Needs no extras; the screen reads everything from the app's current user and the profile
     * endpoint.
     */
    public static void showPass(@NonNull Context context) {
        Intent intent = new Intent(context, PassActivity.class);
        context.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        ButterKnife.bind(this);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // The photo and the edit view open the same source dialog, handing it takeCamera and
        // takeGallery as its two listeners.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ActionDialog.showChoicePhotoSource(PassActivity.this.getSupportFragmentManager(), takeCamera, takeGallery);
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ActionDialog.showChoicePhotoSource(PassActivity.this.getSupportFragmentManager(), takeCamera, takeGallery);
            }
        });

        // the QR code is shown only while the button is held down for a second
        showQrCode.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press only schedules the reveal 1000 ms later; releasing at 600 ms
                        // removes the pending runnable before it runs, so the code never appears.
                        showQrHandler.postDelayed(showQrRunnable, 1000L);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Hiding here also covers a release after the reveal, and ACTION_CANCEL
                        // handles a gesture taken over by a parent.
                        qrCode.setVisibility(View.INVISIBLE);
                        showQrHandler.removeCallbacks(showQrRunnable);
                        break;
                }
                // Returning true consumes every event, so the view's own click handling never runs
                // for this button.
                return true;
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable runs
     * on the UI thread and may touch qrCode.
     */
    private Handler showQrHandler = new Handler();
    private Runnable showQrRunnable = new Runnable() {
        @Override public void run() {
            qrCode.setVisibility(View.VISIBLE);
        }
    };

    @Override protected void onResume() {
        super.onResume();

        // Captured once, so the profile response is filled into the user that was current at this
        // resume.
        final User currentUser = GolfApplication.getInstance().getCurrentUser();

        // The cached user, read when this chain is built, is emitted at once so the screen fills
        // immediately; the profile response then arrives as a second User, and updateUserInfo runs
        // for each.
        profileSubs = Observable.merge(
                Observable.just(GolfApplication.getInstance().getCurrentUser()),

                UserApi.getApi().requestProfile(ServiceBuilder.getServiceBuilder()
                                                              .getServices()
                                                              .getUser()
                                                              .getEndpoint()
                                                              .getProfile())
                       .map(new Func1<GolfProfileModel, User>() {
                           @Override public User call(GolfProfileModel golfProfileModel) {
                               return currentUser.fillFrom(golfProfileModel);
                           }
                       }))

                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Action1<User>() {
                      @Override public void call(User user) {
                          updateUserInfo(user);
                      }
                  }, new Action1<Throwable>() {
                      @Override public void call(Throwable throwable) {
                          ErrorHandler.showErrorDialog(PassActivity.this, throwable);
                      }
                  }, new Action0() {
                      // Runs only when both merged sources complete; merge stops at the first
                      // error, so a failed request shows the dialog and skips this save.
                      @Override public void call() {
                          UserSource.saveUser(PassActivity.this, GolfApplication.getInstance().getCurrentUser());
                      }
                  });
    }

    @Override protected void onPause() {
        super.onPause();
        // onResume always runs before onPause, so profileSubs is set by this point.
        profileSubs.unsubscribe();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (uploadSubs != null) {
            uploadSubs.unsubscribe();
        }
    }

    final void updateUserInfo(User user) {
        String checkins = getString(R.string.text_checkins);
        // For a template such as "Check-ins: %d" and 12 events, the text is "Check-ins: 12"; the
        // span starts at the colon's index plus 2, that is 11, so only "12" is drawn 1.4 times
        // larger.
        SpannableString checkinsSpan = new SpannableString(String.format(checkins, user.getEventsAttended()));
        // The start is found in the unformatted template, so this relies on the placeholder
        // sitting after the colon and nothing before it changing length.
        checkinsSpan.setSpan(new RelativeSizeSpan(1.4F),
                             checkins.indexOf(":") + 2,
                             checkinsSpan.length(),
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkinsCount.setText(checkinsSpan);

        // The QR image is decoded as a full ARGB_8888 bitmap and fitted inside the view without
        // cropping.
        Glide.with(this)
             .load(user.getQrCode())
             .asBitmap()
             .format(DecodeFormat.PREFER_ARGB_8888)
             .fitCenter()
             .into(qrCode);

        // getPhoto must not be null; an empty string means no photo, so the placeholder shows and
        // the edit view is hidden.
        if (!user.getPhoto().isEmpty()) {
            Glide.with(this)
                 .load(user.getPhoto())
                 .bitmapTransform(new CenterCrop(this), new RoundedCornersTransformation(this, photo.getMeasuredWidth() / 2, 0))
                 .into(photo);
            edit.setVisibility(View.VISIBLE);
        } else {
            edit.setVisibility(View.INVISIBLE);
            photo.setImageResource(R.drawable.photo_placeholder);
        }
    }

    private DialogInterface.OnClickListener takeGallery = new DialogInterface.OnClickListener() {
        @Override public void onClick(final DialogInterface dialog, int which) {

            avatarSubscribe(RxPaparazzo.takeImage(PassActivity.this)
                                       .usingGallery()
                                       .doOnSubscribe(new Action0() {
                                           @Override public void call() {
                                               // The dialog closes when avatarSubscribe subscribes
                                               // to the pick, that is, as soon as the picker is
                                               // started.
                                               dialog.dismiss();
                                           }
                                       }));

        }
    };

    private DialogInterface.OnClickListener takeCamera = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, int which) {

            // Same flow as takeGallery, differing only in taking a new picture with the camera.
            avatarSubscribe(RxPaparazzo.takeImage(PassActivity.this)
                                       .usingCamera()
                                       .doOnSubscribe(new Action0() {
                                           @Override public void call() {
                                               dialog.dismiss();
                                           }
                                       }));
        }
    };

    /**
     * Only RESULT_OK responses reach the upload; a cancelled pick emits nothing, and an error
     * shows the error dialog.
     */
    private Subscription avatarSubscribe(Observable<Response<PassActivity, String>> images) {
        return images.filter(new Func1<Response<PassActivity, String>, Boolean>() {
                         @Override public Boolean call(Response<PassActivity, String> response) {
                             return response.resultCode() == RESULT_OK;
                         }
                     })
                     .flatMap(new Func1<Response<PassActivity, String>, Observable<File>>() {
                         @Override
                         public Observable<File> call(Response<PassActivity, String> response) {
                             // The response's String data locates the picked image, and PhotoUtils
                             // turns it into the File that updatePhoto uploads.
                             return PhotoUtils.requestPhotoFile(PassActivity.this, response.data());
                         }
                     })
                     .subscribe(new Action1<File>() {
                         @Override
                         public void call(File photo) {
                             updatePhoto(photo);
                         }
                     }, new Action1<Throwable>() {
                         @Override
                         public void call(Throwable throwable) {
                             ErrorHandler.showErrorDialog(PassActivity.this, throwable);
                         }
                     });
    }

    final void updatePhoto(final File photo) {
        // The form part is named profile_photo, carries the file's own name and is always sent as
        // image/jpg, whatever the picked format.
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("profile_photo", photo.getName(), RequestBody.create(MediaType.parse("image/jpg"), photo));

        // Captured before the upload, so the response fills the user that was current when it
        // started.
        final User currentUser = GolfApplication.getInstance().getCurrentUser();

        uploadSubs = UserApi.getApi()
               .updateProfileImage(ServiceBuilder.getServiceBuilder()
                                                 .getServices()
                                                 .getUser()
                                                 .getEndpoint()
                                                 .getProfile(), photoPart)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .doOnTerminate(new Action0() {
                   @Override public void call() {
                       //noinspection ResultOfMethodCallIgnored
                       photo.delete();
                   }
               })
               .subscribe(new Action1<GolfProfileModel>() {
                   @Override public void call(GolfProfileModel golfProfileModel) {
                       // The returned model is copied into the current user; the screen is redrawn
                       // only in the completion handler below.
                       currentUser.fillFrom(golfProfileModel);
                   }
               }, new Action1<Throwable>() {
                   @Override public void call(Throwable throwable) {
                       ErrorHandler.showErrorDialog(PassActivity.this, throwable);
                   }
               }, new Action0() {
                   @Override public void call() {
                       // Reads the application's current user again instead of the captured one,
                       // so the redraw shows whatever user is current when the upload completes.
                       updateUserInfo(GolfApplication.getInstance().getCurrentUser());
                   }
               });
    }
}
