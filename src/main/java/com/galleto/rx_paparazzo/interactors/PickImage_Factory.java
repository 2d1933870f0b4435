package com.galleto.rx_paparazzo.interactors;

import com.galleto.rx_paparazzo.entities.TargetUi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a PickImage from 2 dependencies. Each get() asks the providers again, so every
 * call returns a new PickImage.
 */
public final class PickImage_Factory implements Factory<PickImage> {
  private final MembersInjector<PickImage> membersInjector;

  private final Provider<StartIntent> startIntentProvider;

  private final Provider<TargetUi> targetUiProvider;

  public PickImage_Factory(
      MembersInjector<PickImage> membersInjector,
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
  public PickImage get() {
    // The arguments follow the order of PickImage's constructor.
    PickImage instance =
        new PickImage(
            startIntentProvider.get(),
            targetUiProvider.get());
    // The component passes the noOp injector, so this sets nothing.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /** Static entry point used by the component; same arguments as the constructor. */
  public static Factory<PickImage> create(
      MembersInjector<PickImage> membersInjector,
      Provider<StartIntent> startIntentProvider,
      Provider<TargetUi> targetUiProvider) {
    return
        new PickImage_Factory(
            membersInjector,
            startIntentProvider,
            targetUiProvider);
  }
}
