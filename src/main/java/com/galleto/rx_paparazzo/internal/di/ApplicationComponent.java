package com.galleto.rx_paparazzo.internal.di;

import com.galleto.rx_paparazzo.interactors.GetPath;
import com.galleto.rx_paparazzo.workers.Camera;
import com.galleto.rx_paparazzo.workers.Gallery;

import dagger.Component;

/**
 * One graph per take: the module carries that take's TargetUi and Config
 * (DaggerApplicationComponent is its generated implementation).
 */
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    Camera camera();

    Gallery gallery();

    GetPath getPath();
}
