package com.galleto.rx_paparazzo.interactors;

import com.galleto.rx_paparazzo.entities.Config;
import com.galleto.rx_paparazzo.entities.TargetUi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a GetDimens from 3 dependencies. Each get() asks the providers again, so every
 * call returns a new GetDimens.
 */
public final class GetDimens_Factory implements Factory<GetDimens> {
  private final MembersInjector<GetDimens> membersInjector;

  private final Provider<TargetUi> targetUiProvider;

  private final Provider<Config> configProvider;

  private final Provider<GetPath> getPathProvider;

  public GetDimens_Factory(
      MembersInjector<GetDimens> membersInjector,
      Provider<TargetUi> targetUiProvider,
      Provider<Config> configProvider,
      Provider<GetPath> getPathProvider) {
    // These checks run only with -ea.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert targetUiProvider != null;
    this.targetUiProvider = targetUiProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert getPathProvider != null;
    this.getPathProvider = getPathProvider;
  }

  @Override
  public GetDimens get() {
    // The arguments follow the order of GetDimens's constructor.
    GetDimens instance =
        new GetDimens(
            targetUiProvider.get(),
            configProvider.get(),
            getPathProvider.get());
    // The component passes the noOp injector, so this sets nothing.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /** Static entry point used by the component; same arguments as the constructor. */
  public static Factory<GetDimens> create(
      MembersInjector<GetDimens> membersInjector,
      Provider<TargetUi> targetUiProvider,
      Provider<Config> configProvider,
      Provider<GetPath> getPathProvider) {
    return
        new GetDimens_Factory(
            membersInjector,
            targetUiProvider,
            configProvider,
            getPathProvider);
  }
}
