/*
 * Builds a Terminal from a TerminalListenerProxy, a TerminalSession and a ConnectionTokenManager,
 * each held as a Provider. get() resolves the three, listener proxy first and token manager last,
 * and passes them to newInstance, which calls the Terminal constructor. A ConnectionTokenManager
 * provider appears here and also in TerminalSession_Factory, so a token manager is wired both into
 * the session and directly into the terminal.
 */
package com.stripe.stripeterminal;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Terminal_Factory implements Factory<Terminal> {
  private final Provider<TerminalListenerProxy> terminalListenerProvider;

  private final Provider<TerminalSession> terminalSessionProvider;

  private final Provider<ConnectionTokenManager> tokenManagerProvider;

  public Terminal_Factory(
      Provider<TerminalListenerProxy> terminalListenerProvider,
      Provider<TerminalSession> terminalSessionProvider,
      Provider<ConnectionTokenManager> tokenManagerProvider) {
    this.terminalListenerProvider = terminalListenerProvider;
    this.terminalSessionProvider = terminalSessionProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public Terminal get() {
    // The arguments are evaluated left to right, so resolving the session, and with it anything
    // the session needs, happens after the listener proxy and before the token manager.
    return newInstance(
        terminalListenerProvider.get(), terminalSessionProvider.get(), tokenManagerProvider.get());
  }

  public static Terminal_Factory create(
      Provider<TerminalListenerProxy> terminalListenerProvider,
      Provider<TerminalSession> terminalSessionProvider,
      Provider<ConnectionTokenManager> tokenManagerProvider) {
    return new Terminal_Factory(
        terminalListenerProvider, terminalSessionProvider, tokenManagerProvider);
  }

  /**
   * Takes already-built objects, so a Terminal can be made without any Provider.
   */
  public static Terminal newInstance(
      TerminalListenerProxy terminalListener,
      TerminalSession terminalSession,
      ConnectionTokenManager tokenManager) {
    return new Terminal(terminalListener, terminalSession, tokenManager);
  }
}
