package com.galleto.rx_paparazzo.interactors;

import com.galleto.rx_paparazzo.entities.Config;
import com.galleto.rx_paparazzo.entities.TargetUi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a CropImage from 5 dependencies. Each get() asks the providers again, so every
 * call returns a new CropImage.
 */
public final class CropImage_Factory implements Factory<CropImage> {
  private final MembersInjector<CropImage> membersInjector;

  private final Provider<TargetUi> targetUiProvider;

  private final Provider<Config> configProvider;

  private final Provider<StartIntent> startIntentProvider;

  private final Provider<GetPath> getPathProvider;

  private final Provider<GetDimens> getDimensProvider;

  public CropImage_Factory(
      MembersInjector<CropImage> membersInjector,
      Provider<TargetUi> targetUiProvider,
      Provider<Config> configProvider,
      Provider<StartIntent> startIntentProvider,
      Provider<GetPath> getPathProvider,
      Provider<GetDimens> getDimensProvider) {
    // These checks run only with -ea.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert targetUiProvider != null;
    this.targetUiProvider = targetUiProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert startIntentProvider != null;
    this.startIntentProvider = startIntentProvider;
    assert getPathProvider != null;
    this.getPathProvider = getPathProvider;
    assert getDimensProvider != null;
    this.getDimensProvider = getDimensProvider;
  }

  @Override
  public CropImage get() {
    // The arguments follow the order of CropImage's constructor.
    CropImage instance =
        new CropImage(
            targetUiProvider.get(),
            configProvider.get(),
            startIntentProvider.get(),
            getPathProvider.get(),
            getDimensProvider.get());
    // The component passes the noOp injector, so this sets nothing.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /** Static entry point used by the component; same arguments as the constructor. */
  public static Factory<CropImage> create(
      MembersInjector<CropImage> membersInjector,
      Provider<TargetUi> targetUiProvider,
      Provider<Config> configProvider,
      Provider<StartIntent> startIntentProvider,
      Provider<GetPath> getPathProvider,
      Provider<GetDimens> getDimensProvider) {
    return
        new CropImage_Factory(
            membersInjector,
            targetUiProvider,
            configProvider,
            startIntentProvider,
            getPathProvider,
            getDimensProvider);
  }
}
