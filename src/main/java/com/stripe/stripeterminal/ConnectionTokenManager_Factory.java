/*
 * Builds ConnectionTokenManager objects for the injection graph. get() pulls a
 * ConnectionTokenProvider from the stored Provider and hands it to newInstance, which calls the
 * constructor, so each get() returns a new manager.
 */
package com.stripe.stripeterminal;

import com.stripe.stripeterminal.callable.ConnectionTokenProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionTokenManager_Factory implements Factory<ConnectionTokenManager> {
  /**
   * Queried again on every get(); this factory keeps no provider instance of its own, so whether
   * the same ConnectionTokenProvider comes back depends only on this Provider.
   */
  private final Provider<ConnectionTokenProvider> tokenProvider;

  public ConnectionTokenManager_Factory(Provider<ConnectionTokenProvider> tokenProvider) {
    this.tokenProvider = tokenProvider;
  }

  @Override
  public ConnectionTokenManager get() {
    return newInstance(tokenProvider.get());
  }

  public static ConnectionTokenManager_Factory create(
      Provider<ConnectionTokenProvider> tokenProvider) {
    return new ConnectionTokenManager_Factory(tokenProvider);
  }

  public static ConnectionTokenManager newInstance(ConnectionTokenProvider tokenProvider) {
    return new ConnectionTokenManager(tokenProvider);
  }
}
