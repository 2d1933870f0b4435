package com.galleto.rx_paparazzo.interactors;

import com.galleto.rx_paparazzo.entities.TargetUi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a TakePhoto from 2 dependencies. Each get() asks the providers again, so every
 * call returns a new TakePhoto.
 */
public final class TakePhoto_Factory implements Factory<TakePhoto> {
  private final MembersInjector<TakePhoto> membersInjector;

  private final Provider<StartIntent> startIntentProvider;

  private final Provider<TargetUi> targetUiProvider;

  public TakePhoto_Factory(
      MembersInjector<TakePhoto> membersInjector,
      Provider<StartIntent> startIntentProvider,
      Provider<TargetUi> targetUiProvider) {
    // These checks run only with -ea.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert startIntentProvider != null;
    this.startIntentProvider = startIntentProvider;
    assert targetUiProvider != null;
    this.targetUiProvider = targetUiProvider;
  }

  @Override
  public TakePhoto get() {
    // The arguments follow the order of TakePhoto's constructor.
    TakePhoto instance =
        new TakePhoto(
            startIntentProvider.get(),
            targetUiProvider.get());
    // The component passes the noOp injector, so this sets nothing.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /** Static entry point used by the component; same arguments as the constructor. */
  public static Factory<TakePhoto> create(
      MembersInjector<TakePhoto> membersInjector,
      Provider<StartIntent> startIntentProvider,
      Provider<TargetUi> targetUiProvider) {
    return
        new TakePhoto_Factory(
            membersInjector,
            startIntentProvider,
            targetUiProvider);
  }
}
