/*
 * Exposes ApiUrlModule's provideApiUrl result as a Factory<String>. get() delegates to the static
 * provideApiUrl helper, which calls the module method and rejects a null result with a
 * NullPointerException carrying the given message.
 */
package com.stripe.stripeterminal.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiUrlModule_ProvideApiUrlFactory implements Factory<String> {
  private final ApiUrlModule module;

  public ApiUrlModule_ProvideApiUrlFactory(ApiUrlModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideApiUrl(module);
  }

  public static ApiUrlModule_ProvideApiUrlFactory create(ApiUrlModule module) {
    return new ApiUrlModule_ProvideApiUrlFactory(module);
  }

  public static String provideApiUrl(ApiUrlModule instance) {
    // A null URL fails here, when the string is requested, instead of being passed on to whatever
    // consumes it.
    return Preconditions.checkNotNull(instance.provideApiUrl(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
