package com.galleto.rx_paparazzo.interactors;

import com.galleto.rx_paparazzo.entities.Config;
import com.galleto.rx_paparazzo.entities.TargetUi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SaveImage from 4 dependencies. Each get() asks the providers again, so every
 * call returns a new SaveImage.
 */
public final class SaveImage_Factory implements Factory<SaveImage> {
  private final MembersInjector<SaveImage> membersInjector;

  private final Provider<TargetUi> targetUiProvider;

  private final Provider<Config> configProvider;

  private final Provider<GetPath> getPathProvider;

  private final Provider<GetDimens> getDimensProvider;

  public SaveImage_Factory(
      MembersInjector<SaveImage> membersInjector,
      Provider<TargetUi> targetUiProvider,
      Provider<Config> configProvider,
      Provider<GetPath> getPathProvider,
      Provider<GetDimens> getDimensProvider) {
    // These checks run only with -ea.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert targetUiProvider != null;
    this.targetUiProvider = targetUiProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert getPathProvider != null;
    this.getPathProvider = getPathProvider;
    assert getDimensProvider != null;
    this.getDimensProvider = getDimensProvider;
  }

  @Override
  public SaveImage get() {
    // The arguments follow the order of SaveImage's constructor.
    SaveImage instance =
        new SaveImage(
            targetUiProvider.get(),
            configProvider.get(),
            getPathProvider.get(),
            getDimensProvider.get());
    // The component passes the noOp injector, so this sets nothing.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /** Static entry point used by the component; same arguments as the constructor. */
  public static Factory<SaveImage> create(
      MembersInjector<SaveImage> membersInjector,
      Provider<TargetUi> targetUiProvider,
      Provider<Config> configProvider,
      Provider<GetPath> getPathProvider,
      Provider<GetDimens> getDimensProvider) {
    return
        new SaveImage_Factory(
            membersInjector,
            targetUiProvider,
            configProvider,
            getPathProvider,
            getDimensProvider);
  }
}
