/*
 * Produces ApiClient objects from a base URL string and an OkHttpClient. get() resolves both
 * through their Providers, the URL first, and newInstance hands them to the ApiClient constructor,
 * giving a new ApiClient per call.
 */
package com.stripe.stripeterminal.api;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiClient_Factory implements Factory<ApiClient> {
  /**
   * Typed only as String, so which string arrives here is decided entirely by how this Provider is
   * bound.
   */
  private final Provider<String> baseUrlProvider;

  private final Provider<OkHttpClient> clientProvider;

  public ApiClient_Factory(
      Provider<String> baseUrlProvider,
      Provider<OkHttpClient> clientProvider) {
    this.baseUrlProvider = baseUrlProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public ApiClient get() {
    return newInstance(baseUrlProvider.get(), clientProvider.get());
  }

  public static ApiClient_Factory create(
      Provider<String> baseUrlProvider,
      Provider<OkHttpClient> clientProvider) {
    return new ApiClient_Factory(baseUrlProvider, clientProvider);
  }

  public static ApiClient newInstance(String baseUrl, OkHttpClient client) {
    return new ApiClient(baseUrl, client);
  }
}
