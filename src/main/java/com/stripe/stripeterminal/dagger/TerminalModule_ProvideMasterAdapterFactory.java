/*
 * Supplies the Adapter used by the terminal session. It passes a Bluetooth adapter and a simulated
 * adapter to TerminalModule.provideMasterAdapter, and a null return from the module throws
 * NullPointerException.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.stripeterminal.adapter.Adapter;
import com.stripe.stripeterminal.adapter.BbposBluetoothAdapter;
import com.stripe.stripeterminal.adapter.SimulatedBbposAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TerminalModule_ProvideMasterAdapterFactory implements Factory<Adapter> {
  private final TerminalModule module;

  private final Provider<BbposBluetoothAdapter> bbposAdapterProvider;

  private final Provider<SimulatedBbposAdapter> simulatedBbposAdapterProvider;

  public TerminalModule_ProvideMasterAdapterFactory(TerminalModule module,
      Provider<BbposBluetoothAdapter> bbposAdapterProvider,
      Provider<SimulatedBbposAdapter> simulatedBbposAdapterProvider) {
    this.module = module;
    this.bbposAdapterProvider = bbposAdapterProvider;
    this.simulatedBbposAdapterProvider = simulatedBbposAdapterProvider;
  }

  @Override
  public Adapter get() {
    // Both adapter providers are resolved before the module is called. This means both adapter
    // types, and their dependencies, are built on every get, even if the module returns only one
    // of them.
    return provideMasterAdapter(module, bbposAdapterProvider.get(), simulatedBbposAdapterProvider.get());
  }

  public static TerminalModule_ProvideMasterAdapterFactory create(TerminalModule module,
      Provider<BbposBluetoothAdapter> bbposAdapterProvider,
      Provider<SimulatedBbposAdapter> simulatedBbposAdapterProvider) {
    return new TerminalModule_ProvideMasterAdapterFactory(module, bbposAdapterProvider, simulatedBbposAdapterProvider);
  }

  public static Adapter provideMasterAdapter(TerminalModule instance,
      BbposBluetoothAdapter bbposAdapter, SimulatedBbposAdapter simulatedBbposAdapter) {
    return Preconditions.checkNotNull(instance.provideMasterAdapter(bbposAdapter, simulatedBbposAdapter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
