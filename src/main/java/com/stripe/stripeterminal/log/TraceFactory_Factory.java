/*
 * Builds TraceFactory objects for Dagger: get reads a Clock and a TerminalSession from the two
 * stored providers, in that order, and passes them to newInstance, which calls the TraceFactory
 * constructor.
 */
package com.stripe.stripeterminal.log;

import com.stripe.stripeterminal.TerminalSession;
import com.stripe.stripeterminal.model.internal.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TraceFactory_Factory implements Factory<TraceFactory> {
  private final Provider<Clock> clockProvider;

  private final Provider<TerminalSession> terminalSessionProvider;

  public TraceFactory_Factory(Provider<Clock> clockProvider,
      Provider<TerminalSession> terminalSessionProvider) {
    this.clockProvider = clockProvider;
    this.terminalSessionProvider = terminalSessionProvider;
  }

  @Override
  public TraceFactory get() {
    return newInstance(clockProvider.get(), terminalSessionProvider.get());
  }

  /**
   * Static equivalent of the constructor; it keeps the providers without calling them, so nothing
   * is resolved until get runs.
   */
  public static TraceFactory_Factory create(Provider<Clock> clockProvider,
      Provider<TerminalSession> terminalSessionProvider) {
    return new TraceFactory_Factory(clockProvider, terminalSessionProvider);
  }

  public static TraceFactory newInstance(Clock clock, TerminalSession terminalSession) {
    return new TraceFactory(clock, terminalSession);
  }
}
