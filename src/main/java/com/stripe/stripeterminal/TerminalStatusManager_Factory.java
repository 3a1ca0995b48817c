/*
 * Builds TerminalStatusManager objects around a TerminalListener. get() resolves the listener
 * through listenerProvider, and newInstance passes it to the constructor.
 */
package com.stripe.stripeterminal;

import com.stripe.stripeterminal.callable.TerminalListener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TerminalStatusManager_Factory implements Factory<TerminalStatusManager> {
  private final Provider<TerminalListener> listenerProvider;

  public TerminalStatusManager_Factory(Provider<TerminalListener> listenerProvider) {
    this.listenerProvider = listenerProvider;
  }

  @Override
  public TerminalStatusManager get() {
    // Returns a new manager on every call. Whether the listener inside is shared between managers
    // depends on what listenerProvider returns.
    return newInstance(listenerProvider.get());
  }

  public static TerminalStatusManager_Factory create(
      Provider<TerminalListener> listenerProvider) {
    return new TerminalStatusManager_Factory(listenerProvider);
  }

  public static TerminalStatusManager newInstance(TerminalListener listener) {
    return new TerminalStatusManager(listener);
  }
}
