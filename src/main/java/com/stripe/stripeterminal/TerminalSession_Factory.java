/*
 * Assembles a TerminalSession from six collaborators held as Providers. The constructor or
 * create() only stores the providers and resolves nothing. Each get() then fetches one object from
 * every provider and forwards them to newInstance, which calls the TerminalSession constructor in
 * the same order. Because Java evaluates arguments left to right, the providers are asked in field
 * order, from adapterProvider first to tokenManagerProvider last.
 */
package com.stripe.stripeterminal;

import com.stripe.stripeterminal.adapter.Adapter;
import com.stripe.stripeterminal.api.ApiClient;
import com.stripe.stripeterminal.api.ApiRequestFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TerminalSession_Factory implements Factory<TerminalSession> {
  private final Provider<Adapter> adapterProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<ApiRequestFactory> apiRequestFactoryProvider;

  private final Provider<LocationServicesValidator> locationValidatorProvider;

  private final Provider<TerminalStatusManager> statusManagerProvider;

  private final Provider<ConnectionTokenManager> tokenManagerProvider;

  public TerminalSession_Factory(
      Provider<Adapter> adapterProvider,
      Provider<ApiClient> apiClientProvider,
      Provider<ApiRequestFactory> apiRequestFactoryProvider,
      Provider<LocationServicesValidator> locationValidatorProvider,
      Provider<TerminalStatusManager> statusManagerProvider,
      Provider<ConnectionTokenManager> tokenManagerProvider) {
    this.adapterProvider = adapterProvider;
    this.apiClientProvider = apiClientProvider;
    this.apiRequestFactoryProvider = apiRequestFactoryProvider;
    this.locationValidatorProvider = locationValidatorProvider;
    this.statusManagerProvider = statusManagerProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public TerminalSession get() {
    // Builds a new TerminalSession on every call. If any provider throws, the exception
    // propagates, the providers after it are not queried and the constructor never runs.
    return newInstance(
        adapterProvider.get(),
        apiClientProvider.get(),
        apiRequestFactoryProvider.get(),
        locationValidatorProvider.get(),
        statusManagerProvider.get(),
        tokenManagerProvider.get());
  }

  /**
   * Static equivalent of the constructor: it wraps the six providers and does not call any of them
   * yet.
   */
  public static TerminalSession_Factory create(
      Provider<Adapter> adapterProvider,
      Provider<ApiClient> apiClientProvider,
      Provider<ApiRequestFactory> apiRequestFactoryProvider,
      Provider<LocationServicesValidator> locationValidatorProvider,
      Provider<TerminalStatusManager> statusManagerProvider,
      Provider<ConnectionTokenManager> tokenManagerProvider) {
    return new TerminalSession_Factory(
        adapterProvider,
        apiClientProvider,
        apiRequestFactoryProvider,
        locationValidatorProvider,
        statusManagerProvider,
        tokenManagerProvider);
  }

  /**
   * Can be called with objects already built, bypassing the providers. All six parameters have
   * distinct types, so passing them in the wrong order fails to compile instead of silently
   * swapping collaborators.
   */
  public static TerminalSession newInstance(
      Adapter adapter,
      ApiClient apiClient,
      ApiRequestFactory apiRequestFactory,
      LocationServicesValidator locationServicesValidator,
      TerminalStatusManager statusManager,
      ConnectionTokenManager tokenManager) {
    return new TerminalSession(
        adapter,
        apiClient,
        apiRequestFactory,
        locationServicesValidator,
        statusManager,
        tokenManager);
  }
}
