/*
 * Supplies EventFactory objects to Dagger's dependency graph: each get call pulls a Clock from the
 * stored provider and hands it to newInstance, which runs the EventFactory constructor.
 */
package com.stripe.stripeterminal.log;

import com.stripe.stripeterminal.model.internal.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventFactory_Factory implements Factory<EventFactory> {
  private final Provider<Clock> clockProvider;

  public EventFactory_Factory(Provider<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public EventFactory get() {
    return newInstance(clockProvider.get());
  }

  public static EventFactory_Factory create(Provider<Clock> clockProvider) {
    return new EventFactory_Factory(clockProvider);
  }

  public static EventFactory newInstance(Clock clock) {
    return new EventFactory(clock);
  }
}
