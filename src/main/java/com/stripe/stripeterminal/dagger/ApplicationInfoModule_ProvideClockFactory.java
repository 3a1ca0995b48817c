/*
 * Turns ApplicationInfoModule.provideClock into a Factory<Clock>. Each get() asks the stored
 * module for a Clock and passes the result through Preconditions.checkNotNull, so a null Clock
 * raises NullPointerException here.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.stripeterminal.model.internal.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationInfoModule_ProvideClockFactory implements Factory<Clock> {
  private final ApplicationInfoModule module;

  public ApplicationInfoModule_ProvideClockFactory(ApplicationInfoModule module) {
    this.module = module;
  }

  @Override
  public Clock get() {
    return provideClock(module);
  }

  public static ApplicationInfoModule_ProvideClockFactory create(ApplicationInfoModule module) {
    return new ApplicationInfoModule_ProvideClockFactory(module);
  }

  public static Clock provideClock(ApplicationInfoModule instance) {
    // Whether callers receive one Clock or a new one per call is decided by the module method, not
    // by this factory.
    return Preconditions.checkNotNull(instance.provideClock(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
