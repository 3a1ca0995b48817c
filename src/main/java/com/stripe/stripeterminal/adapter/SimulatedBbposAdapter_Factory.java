/*
 * Creates SimulatedBbposAdapter instances from a Clock and a TerminalStatusManager. The
 * constructor or create() captures both providers. get() queries clockProvider before
 * statusManagerProvider, then passes the results through newInstance to the adapter constructor.
 * Each get() returns a new adapter.
 */
package com.stripe.stripeterminal.adapter;

import com.stripe.stripeterminal.TerminalStatusManager;
import com.stripe.stripeterminal.model.internal.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimulatedBbposAdapter_Factory implements Factory<SimulatedBbposAdapter> {
  private final Provider<Clock> clockProvider;

  private final Provider<TerminalStatusManager> statusManagerProvider;

  public SimulatedBbposAdapter_Factory(Provider<Clock> clockProvider,
      Provider<TerminalStatusManager> statusManagerProvider) {
    this.clockProvider = clockProvider;
    this.statusManagerProvider = statusManagerProvider;
  }

  @Override
  public SimulatedBbposAdapter get() {
    // Left-to-right argument evaluation resolves the clock first. A failure there means the status
    // manager is never requested.
    return newInstance(clockProvider.get(), statusManagerProvider.get());
  }

  public static SimulatedBbposAdapter_Factory create(Provider<Clock> clockProvider,
      Provider<TerminalStatusManager> statusManagerProvider) {
    return new SimulatedBbposAdapter_Factory(clockProvider, statusManagerProvider);
  }

  public static SimulatedBbposAdapter newInstance(Clock clock,
      TerminalStatusManager statusManager) {
    return new SimulatedBbposAdapter(clock, statusManager);
  }
}
