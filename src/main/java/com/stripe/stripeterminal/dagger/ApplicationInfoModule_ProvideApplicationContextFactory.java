/*
 * Wraps ApplicationInfoModule.provideApplicationContext as a Factory<Context>. get() calls the
 * static helper with the stored module. The helper checks the returned Context for null and throws
 * NullPointerException with the shown message rather than handing null onward.
 */
package com.stripe.stripeterminal.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationInfoModule_ProvideApplicationContextFactory
    implements Factory<Context> {
  /**
   * Held directly rather than through a Provider, so every get() asks this same module instance.
   */
  private final ApplicationInfoModule module;

  public ApplicationInfoModule_ProvideApplicationContextFactory(
      ApplicationInfoModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideApplicationContext(module);
  }

  public static ApplicationInfoModule_ProvideApplicationContextFactory create(
      ApplicationInfoModule module) {
    return new ApplicationInfoModule_ProvideApplicationContextFactory(module);
  }

  public static Context provideApplicationContext(ApplicationInfoModule instance) {
    return Preconditions.checkNotNull(instance.provideApplicationContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
