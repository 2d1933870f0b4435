package com.galleto.rx_paparazzo;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.galleto.rx_paparazzo.entities.Config;
import com.galleto.rx_paparazzo.entities.Response;
import com.galleto.rx_paparazzo.entities.TargetUi;
import com.galleto.rx_paparazzo.internal.di.ApplicationComponent;
import com.galleto.rx_paparazzo.internal.di.ApplicationModule;
import com.galleto.rx_paparazzo.internal.di.DaggerApplicationComponent;

import rx.Observable;

/**
 * Entry point: RxPaparazzo.takeImage(activityOrFragment).usingCamera() / .usingGallery() emits one
 * Response with the image's path. Nothing needs registering: each take builds its own component
 * from its target, whose activity hosts the library's headless result fragment. Subscribe on the
 * main thread.
 */
public final class RxPaparazzo {

    private RxPaparazzo() {
    }

    public static <T extends Activity> Builder<T> takeImage(T activity) {
        return new Builder<>(activity);
    }

    public static <T extends Fragment> Builder<T> takeImage(T fragment) {
        return new Builder<>(fragment);
    }

    public static final class Builder<T> {
        private final Config config = new Config();
        private final TargetUi targetUi;

        Builder(T ui) {
            this.targetUi = new TargetUi(ui);
        }

        public Observable<Response<T, String>> usingCamera() {
            return Observable.defer(() -> component().camera().takePhoto());
        }

        public Observable<Response<T, String>> usingGallery() {
            return Observable.defer(() -> component().gallery().pickImage());
        }

        private ApplicationComponent component() {
            return DaggerApplicationComponent.builder()
                                             .applicationModule(new ApplicationModule(config, targetUi))
                                             .build();
        }
    }
}
