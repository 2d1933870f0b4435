package com.galleto.rx_paparazzo.interactors;

import com.galleto.rx_paparazzo.entities.TargetUi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a StartIntent from 1 dependency. Each get() asks the providers again, so every
 * call returns a new StartIntent.
 */
public final class StartIntent_Factory implements Factory<StartIntent> {
  private final MembersInjector<StartIntent> membersInjector;

  private final Provider<TargetUi> targetUiProvider;

  public StartIntent_Factory(
      MembersInjector<StartIntent> membersInjector,
      Provider<TargetUi> targetUiProvider) {
    // These checks run only with -ea.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert targetUiProvider != null;
    this.targetUiProvider = targetUiProvider;
  }

  @Override
  public StartIntent get() {
    // The arguments follow the order of StartIntent's constructor.
    StartIntent instance =
        new StartIntent(
            targetUiProvider.get());
    // The component passes the noOp injector, so this sets nothing.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /** Static entry point used by the component; same arguments as the constructor. */
  public static Factory<StartIntent> create(
      MembersInjector<StartIntent> membersInjector,
      Provider<TargetUi> targetUiProvider) {
    return
        new StartIntent_Factory(
            membersInjector,
            targetUiProvider);
  }
}
