/*
 * Creates ApiRequestFactory objects from application information, a LocationHandler and a
 * TerminalStatusManager. get() resolves the three providers in that order, and newInstance passes
 * them to the ApiRequestFactory constructor. Nothing is cached here, so every get() yields a new
 * object built from whatever the providers return at that moment.
 */
package com.stripe.stripeterminal.api;

import com.stripe.stripeterminal.LocationHandler;
import com.stripe.stripeterminal.TerminalStatusManager;
import com.stripe.stripeterminal.model.internal.ApplicationInformation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiRequestFactory_Factory implements Factory<ApiRequestFactory> {
  private final Provider<ApplicationInformation> appInfoProvider;

  /**
   * Handlers of this type are built by LocationHandler_Factory in this codebase, which needs an
   * Android Context. Requesting one may therefore also pull in a Context.
   */
  private final Provider<LocationHandler> locationHandlerProvider;

  private final Provider<TerminalStatusManager> statusManagerProvider;

  public ApiRequestFactory_Factory(
      Provider<ApplicationInformation> appInfoProvider,
      Provider<LocationHandler> locationHandlerProvider,
      Provider<TerminalStatusManager> statusManagerProvider) {
    this.appInfoProvider = appInfoProvider;
    this.locationHandlerProvider = locationHandlerProvider;
    this.statusManagerProvider = statusManagerProvider;
  }

  @Override
  public ApiRequestFactory get() {
    // The providers are queried at call time. One that throws aborts creation before the
    // constructor runs, and the providers after it are skipped.
    return newInstance(appInfoProvider.get(), locationHandlerProvider.get(), statusManagerProvider.get());
  }

  public static ApiRequestFactory_Factory create(
      Provider<ApplicationInformation> appInfoProvider,
      Provider<LocationHandler> locationHandlerProvider,
      Provider<TerminalStatusManager> statusManagerProvider) {
    return new ApiRequestFactory_Factory(appInfoProvider, locationHandlerProvider, statusManagerProvider);
  }

  /**
   * The parameter order matches the field order used by get(): app info, location handler, status
   * manager.
   */
  public static ApiRequestFactory newInstance(ApplicationInformation appInfo, LocationHandler locationHandler,
                                              TerminalStatusManager statusManager) {
    return new ApiRequestFactory(appInfo, locationHandler, statusManager);
  }
}
