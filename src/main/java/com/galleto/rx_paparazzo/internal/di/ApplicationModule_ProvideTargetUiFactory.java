package com.galleto.rx_paparazzo.internal.di;

import com.galleto.rx_paparazzo.entities.TargetUi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the module's TargetUi. The module returns the same instance every time, so all
 * interactors of one component share it.
 */
public final class ApplicationModule_ProvideTargetUiFactory implements Factory<TargetUi> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideTargetUiFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TargetUi get() {
    return Preconditions.checkNotNull(
        module.provideTargetUi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TargetUi> create(ApplicationModule module) {
    return new ApplicationModule_ProvideTargetUiFactory(module);
  }
}
