/*
 * Wraps TerminalModule.provideTerminalListenerProxy as a Factory with no dependencies. Each get
 * calls the module again and rejects a null return with NullPointerException, while the
 * component's DoubleCheck wrapper keeps one proxy for Terminal.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.stripeterminal.TerminalListenerProxy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TerminalModule_ProvideTerminalListenerProxyFactory implements Factory<TerminalListenerProxy> {
  private final TerminalModule module;

  public TerminalModule_ProvideTerminalListenerProxyFactory(TerminalModule module) {
    this.module = module;
  }

  @Override
  public TerminalListenerProxy get() {
    return provideTerminalListenerProxy(module);
  }

  public static TerminalModule_ProvideTerminalListenerProxyFactory create(TerminalModule module) {
    return new TerminalModule_ProvideTerminalListenerProxyFactory(module);
  }

  public static TerminalListenerProxy provideTerminalListenerProxy(TerminalModule instance) {
    return Preconditions.checkNotNull(instance.provideTerminalListenerProxy(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
