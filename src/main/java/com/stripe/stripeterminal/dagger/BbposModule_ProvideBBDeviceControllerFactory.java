/*
 * Builds the BBDeviceController by delegating to BbposModule. get() first resolves a
 * BbposDeviceControllerListener from listenerProvider, then passes it with the stored module to
 * provideBBDeviceController. That helper calls the module method and throws NullPointerException
 * if the module returns null, so the listener always exists before the controller is requested.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.bbpos.bbdevice.BBDeviceController;
import com.stripe.stripeterminal.bbpos.BbposDeviceControllerListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BbposModule_ProvideBBDeviceControllerFactory
    implements Factory<BBDeviceController> {
  private final BbposModule module;

  /**
   * Queried on each get(), before the module method runs. An exception here means the module is
   * never asked for a controller.
   */
  private final Provider<BbposDeviceControllerListener> listenerProvider;

  public BbposModule_ProvideBBDeviceControllerFactory(
      BbposModule module,
      Provider<BbposDeviceControllerListener> listenerProvider) {
    this.module = module;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public BBDeviceController get() {
    return provideBBDeviceController(module, listenerProvider.get());
  }

  public static BbposModule_ProvideBBDeviceControllerFactory create(
      BbposModule module,
      Provider<BbposDeviceControllerListener> listenerProvider) {
    return new BbposModule_ProvideBBDeviceControllerFactory(module, listenerProvider);
  }

  public static BBDeviceController provideBBDeviceController(
      BbposModule instance,
      BbposDeviceControllerListener deviceControllerListener) {
    // The module receives the listener as an argument, so the listener must already be built by
    // this point. The non-null check applies only to the controller returned.
    return Preconditions.checkNotNull(instance.provideBBDeviceController(deviceControllerListener),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
