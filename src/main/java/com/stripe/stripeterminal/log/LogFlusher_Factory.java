/*
 * Builds LogFlusher objects for Dagger from five providers held in final fields. Each get call
 * asks every provider for a value, in the order app info, clock, RPC service, terminal session and
 * delay. It then passes them to newInstance, which calls the LogFlusher constructor. The
 * constructor and create only store the providers.
 */
package com.stripe.stripeterminal.log;

import com.stripe.stripeterminal.TerminalSession;
import com.stripe.stripeterminal.model.internal.ApplicationInformation;
import com.stripe.stripeterminal.model.internal.Clock;
import com.stripe.stripeterminal.rpc.RpcService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogFlusher_Factory implements Factory<LogFlusher> {
  private final Provider<ApplicationInformation> appInfoProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<RpcService> rpcServiceProvider;

  private final Provider<TerminalSession> terminalSessionProvider;

  /**
   * Boxed Long provider whose value is unboxed to the long delayMs parameter of newInstance, so a
   * null from this provider makes get throw NullPointerException.
   */
  private final Provider<Long> delayMsProvider;

  public LogFlusher_Factory(Provider<ApplicationInformation> appInfoProvider,
      Provider<Clock> clockProvider, Provider<RpcService> rpcServiceProvider,
      Provider<TerminalSession> terminalSessionProvider, Provider<Long> delayMsProvider) {
    this.appInfoProvider = appInfoProvider;
    this.clockProvider = clockProvider;
    this.rpcServiceProvider = rpcServiceProvider;
    this.terminalSessionProvider = terminalSessionProvider;
    this.delayMsProvider = delayMsProvider;
  }

  @Override
  public LogFlusher get() {
    return newInstance(appInfoProvider.get(), clockProvider.get(), rpcServiceProvider.get(), terminalSessionProvider.get(), delayMsProvider.get());
  }

  public static LogFlusher_Factory create(Provider<ApplicationInformation> appInfoProvider,
      Provider<Clock> clockProvider, Provider<RpcService> rpcServiceProvider,
      Provider<TerminalSession> terminalSessionProvider, Provider<Long> delayMsProvider) {
    return new LogFlusher_Factory(appInfoProvider, clockProvider, rpcServiceProvider, terminalSessionProvider, delayMsProvider);
  }

  /**
   * Static path that skips the providers, for callers that already hold the five values; argument
   * order must match the LogFlusher constructor.
   */
  public static LogFlusher newInstance(ApplicationInformation appInfo, Clock clock,
      RpcService rpcService, TerminalSession terminalSession, long delayMs) {
    return new LogFlusher(appInfo, clock, rpcService, terminalSession, delayMs);
  }
}
