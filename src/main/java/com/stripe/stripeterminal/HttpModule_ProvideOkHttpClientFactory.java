/*
 * Dagger's factory for the HTTP client binding. get and the static provideOkHttpClient both call
 * HttpModule.provideOkHttpClient, so each call builds a new client with 30-second connect and read
 * timeouts.
 */
package com.stripe.stripeterminal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Factory for the OkHttpClient binding; the component's DoubleCheck makes it one shared client.
 */
public final class HttpModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final HttpModule module;

  public HttpModule_ProvideOkHttpClientFactory(HttpModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }

  public static HttpModule_ProvideOkHttpClientFactory create(HttpModule module) {
    return new HttpModule_ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(HttpModule instance) {
    // A null from the module fails here with a NullPointerException instead of reaching an
    // injected field.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
