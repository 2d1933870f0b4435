package com.galleto.rx_paparazzo.internal.di;

import com.galleto.rx_paparazzo.entities.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the module's Config. The module returns the same instance every time, so all
 * interactors of one component share it.
 */
public final class ApplicationModule_ProvideConfigFactory implements Factory<Config> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideConfigFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Config get() {
    return Preconditions.checkNotNull(
        module.provideConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Config> create(ApplicationModule module) {
    return new ApplicationModule_ProvideConfigFactory(module);
  }
}
