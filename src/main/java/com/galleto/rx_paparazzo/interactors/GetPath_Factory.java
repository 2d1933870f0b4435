package com.galleto.rx_paparazzo.interactors;

import com.galleto.rx_paparazzo.entities.TargetUi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a GetPath from 1 dependency. Each get() asks the providers again, so every
 * call returns a new GetPath.
 */
public final class GetPath_Factory implements Factory<GetPath> {
  private final MembersInjector<GetPath> membersInjector;

  private final Provider<TargetUi> targetUiProvider;

  public GetPath_Factory(
      MembersInjector<GetPath> membersInjector,
      Provider<TargetUi> targetUiProvider) {
    // These checks run only with -ea.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert targetUiProvider != null;
    this.targetUiProvider = targetUiProvider;
  }

  @Override
  public GetPath get() {
    // The arguments follow the order of GetPath's constructor.
    GetPath instance =
        new GetPath(
            targetUiProvider.get());
    // The component passes the noOp injector, so this sets nothing.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /** Static entry point used by the component; same arguments as the constructor. */
  public static Factory<GetPath> create(
      MembersInjector<GetPath> membersInjector,
      Provider<TargetUi> targetUiProvider) {
    return
        new GetPath_Factory(
            membersInjector,
            targetUiProvider);
  }
}
