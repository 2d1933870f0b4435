package com.galleto.rx_paparazzo.interactors;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a PickImages from 1 dependency. Each get() asks the providers again, so every
 * call returns a new PickImages.
 */
public final class PickImages_Factory implements Factory<PickImages> {
  private final MembersInjector<PickImages> membersInjector;

  private final Provider<StartIntent> startIntentProvider;

  public PickImages_Factory(
      MembersInjector<PickImages> membersInjector,
      Provider<StartIntent> startIntentProvider) {
    // These checks run only with -ea.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert startIntentProvider != null;
    this.startIntentProvider = startIntentProvider;
  }

  @Override
  public PickImages get() {
    // The arguments follow the order of PickImages's constructor.
    PickImages instance =
        new PickImages(
            startIntentProvider.get());
    // The component passes the noOp injector, so this sets nothing.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /** Static entry point used by the component; same arguments as the constructor. */
  public static Factory<PickImages> create(
      MembersInjector<PickImages> membersInjector,
      Provider<StartIntent> startIntentProvider) {
    return
        new PickImages_Factory(
            membersInjector,
            startIntentProvider);
  }
}
