/*
 * Shows a sign-up banner once, after a config request made on resume. onResume fetches the config
 * on an IO thread. On the main thread it fills the banner text from two config strings and runs
 * one animation set. The set slides the banner down, holds it, then slides it back up. The request
 * clears the show flag when it completes or fails. onPause cancels a request still in flight.
 */
package com.ralsavo.golfwang.ui.navigation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.ConfigStore;
import com.ralsavo.golfwang.models.UserUtils;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class BannerManager {
  private static final int TRANSITION_TIME = 300;
  private static final int SHOW_DELAY = 1000;
  private static final int DEFAULT_SHOW_TIME = 3000;

  /**
   * Weak, so this manager does not keep the view alive; if the view is collected, nothing is
   * shown.
   */
  private WeakReference<View> bannerRef;
  private Subscription configSubscription;

  BannerManager(View toBind) {
    bannerRef = new WeakReference<>(toBind);
  }

  void onResume() {
    if (UserUtils.isShowSignUpBanner()) {
      // Unsubscribing in onPause skips doOnTerminate, so the flag stays set and the request runs
      // again on the next resume.
      configSubscription = ConfigStore.requestConfig()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .doOnTerminate(() -> UserUtils.setShowSignUpBanner(false))
              .subscribe(config ->
                              showAndHideBanner(config.getOnboardingInfo().getBannerTime(),
                                      config.getSubFlow().getRegisteredLoginSuccessBanner1(),
                                      config.getSubFlow().getRegisteredLoginSuccessBanner2()),
                      error -> error.printStackTrace()
              );
    }
  }

  void onPause() {
    if (configSubscription != null && !configSubscription.isUnsubscribed()) {
      configSubscription.unsubscribe();
    }
  }

  private void showAndHideBanner(int time, String banner1, String banner2) {
    if (bannerRef.get() != null) {
      // The bound view must be a TextView or this cast fails.
      final TextView banner = (TextView) bannerRef.get();
      banner.setText(banner.getContext().getString(R.string.banner_placeholder, banner1, banner2));

      // A banner time of 0 falls back to 3000 ms.
      final int showTime = time != 0 ? time : DEFAULT_SHOW_TIME;

      final AnimationSet animationSet = new AnimationSet(true);
      final TranslateAnimation show = new TranslateAnimation(0, 0, -banner.getMeasuredHeight(), 0);
      show.setDuration(TRANSITION_TIME);
      show.setStartOffset(SHOW_DELAY);

      final TranslateAnimation hide = new TranslateAnimation(0, 0, 0, -banner.getMeasuredHeight());
      hide.setDuration(TRANSITION_TIME);
      // The hide slide is offset past the show slide and the hold. With showTime 3000 it starts at
      // 1000+300+3000 = 4300 ms and ends at 4600 ms.
      hide.setStartOffset(SHOW_DELAY + TRANSITION_TIME + showTime);

      animationSet.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          // The set starts at time 0, so the banner becomes visible at the start of the 1000 ms
          // delay.
          banner.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          banner.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });

      animationSet.addAnimation(show);
      animationSet.addAnimation(hide);

      banner.startAnimation(animationSet);
    }
  }
}
