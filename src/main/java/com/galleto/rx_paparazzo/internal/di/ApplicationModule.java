/*
 * Dagger module that keeps one Config and one TargetUi, given at construction, and returns those
 * same instances from its two provider methods, so everything one component builds shares them.
 */
package com.galleto.rx_paparazzo.internal.di;

import com.galleto.rx_paparazzo.entities.Config;
import com.galleto.rx_paparazzo.entities.TargetUi;

import dagger.Module;
import dagger.Provides;

@Module
public final class ApplicationModule {
    private final Config config;
    private final TargetUi targetUi;

    public ApplicationModule(Config config, TargetUi targetUi) {
        this.config = config;
        this.targetUi = targetUi;
    }

    @Provides
    Config provideConfig() {
        return config;
    }

    @Provides
    TargetUi provideTargetUi() {
        return targetUi;
    }
}
