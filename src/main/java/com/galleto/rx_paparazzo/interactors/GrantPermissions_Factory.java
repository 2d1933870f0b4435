package com.galleto.rx_paparazzo.interactors;

import com.galleto.rx_paparazzo.entities.TargetUi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a GrantPermissions from 1 dependency. Each get() asks the providers again, so every
 * call returns a new GrantPermissions.
 */
public final class GrantPermissions_Factory implements Factory<GrantPermissions> {
  private final MembersInjector<GrantPermissions> membersInjector;

  private final Provider<TargetUi> targetUiProvider;

  public GrantPermissions_Factory(
      MembersInjector<GrantPermissions> membersInjector,
      Provider<TargetUi> targetUiProvider) {
    // These checks run only with -ea.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert targetUiProvider != null;
    this.targetUiProvider = targetUiProvider;
  }

  @Override
  public GrantPermissions get() {
    // The arguments follow the order of GrantPermissions's constructor.
    GrantPermissions instance =
        new GrantPermissions(
            targetUiProvider.get());
    // The component passes the noOp injector, so this sets nothing.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /** Static entry point used by the component; same arguments as the constructor. */
  public static Factory<GrantPermissions> create(
      MembersInjector<GrantPermissions> membersInjector,
      Provider<TargetUi> targetUiProvider) {
    return
        new GrantPermissions_Factory(
            membersInjector,
            targetUiProvider);
  }
}
