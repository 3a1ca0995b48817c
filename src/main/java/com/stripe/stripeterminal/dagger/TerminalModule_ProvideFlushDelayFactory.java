/*
 * Lets Dagger obtain the flush delay as a boxed Long, through get() and the static
 * provideFlushDelay. The Kotlin method returns a primitive long that is boxed on the way out. So
 * checkNotNull never sees null, and every call returns 10_000.
 */
package com.stripe.stripeterminal.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the delay between trace flushes, in milliseconds; unscoped, so re-read on each get().
 */
public final class TerminalModule_ProvideFlushDelayFactory implements Factory<Long> {
  private final TerminalModule module;

  public TerminalModule_ProvideFlushDelayFactory(TerminalModule module) {
    this.module = module;
  }

  @Override
  public Long get() {
    return provideFlushDelay(module);
  }

  public static TerminalModule_ProvideFlushDelayFactory create(TerminalModule module) {
    return new TerminalModule_ProvideFlushDelayFactory(module);
  }

  public static Long provideFlushDelay(TerminalModule instance) {
    return Preconditions.checkNotNull(instance.provideFlushDelay(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
