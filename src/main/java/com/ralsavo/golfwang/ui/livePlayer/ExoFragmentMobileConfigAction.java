/*
 * An Action1 that holds one fragment and passes each value it receives, cast to MobileConfig, to
 * that fragment's _lambda$onCreateView$1. A new instance is created for each fragment, unlike the
 * shared stateless actions.
 */
package com.ralsavo.golfwang.ui.livePlayer;

import com.ralsavo.golfwang.models.response.config.MobileConfig;

import rx.functions.Action1;

final class ExoFragmentMobileConfigAction implements Action1 {
    private final ExoFragment fragment;

    private ExoFragmentMobileConfigAction(ExoFragment fragment) {

        this.fragment = fragment;
    }

    private static Action1 get(ExoFragment fragment) {
        return new ExoFragmentMobileConfigAction(fragment);
    }

    public static Action1 create(ExoFragment fragment) {
        return get(fragment);
    }

    @Override
    public void call(Object o) {
        fragment._lambda$onCreateView$1((MobileConfig) o);
    }
}
