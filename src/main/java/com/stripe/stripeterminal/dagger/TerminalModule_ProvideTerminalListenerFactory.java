/*
 * Lets Dagger obtain a TerminalListener. get() delegates to the static provideTerminalListener,
 * which asks the module and throws NullPointerException on a null answer. The module answers with
 * the proxy it built at construction. So every get() returns that one object, the same one the
 * TerminalListenerProxy binding hands out.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.stripeterminal.callable.TerminalListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the TerminalListener binding, which the module answers with its listener proxy.
 */
public final class TerminalModule_ProvideTerminalListenerFactory implements Factory<TerminalListener> {
  private final TerminalModule module;

  public TerminalModule_ProvideTerminalListenerFactory(TerminalModule module) {
    this.module = module;
  }

  @Override
  public TerminalListener get() {
    return provideTerminalListener(module);
  }

  public static TerminalModule_ProvideTerminalListenerFactory create(TerminalModule module) {
    return new TerminalModule_ProvideTerminalListenerFactory(module);
  }

  public static TerminalListener provideTerminalListener(TerminalModule instance) {
    return Preconditions.checkNotNull(instance.provideTerminalListener(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
