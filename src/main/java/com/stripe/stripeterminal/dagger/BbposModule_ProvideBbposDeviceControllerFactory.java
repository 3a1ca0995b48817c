/*
 * Creates the BbposDeviceController by passing a BBDeviceController and a
 * BbposDeviceControllerListener to BbposModule. get() resolves the controller, then the listener,
 * and forwards both with the module to the static helper. The helper calls
 * provideBbposDeviceController and rejects null with NullPointerException.
 * BbposModule_ProvideBBDeviceControllerFactory takes the same listener type, so whether both
 * receive one shared listener depends on how each listenerProvider is bound.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.bbpos.bbdevice.BBDeviceController;
import com.stripe.stripeterminal.bbpos.BbposDeviceController;
import com.stripe.stripeterminal.bbpos.BbposDeviceControllerListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BbposModule_ProvideBbposDeviceControllerFactory
    implements Factory<BbposDeviceController> {

  private final BbposModule module;

  /**
   * Supplies the BBDeviceController handed to the module together with the listener.
   */
  private final Provider<BBDeviceController> controllerProvider;

  private final Provider<BbposDeviceControllerListener> listenerProvider;

  public BbposModule_ProvideBbposDeviceControllerFactory(
      BbposModule module,
      Provider<BBDeviceController> controllerProvider,
      Provider<BbposDeviceControllerListener> listenerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public BbposDeviceController get() {
    // The controller is resolved before the listener, so a failure building the controller means
    // the listener is never requested here.
    return provideBbposDeviceController(module, controllerProvider.get(), listenerProvider.get());
  }

  public static BbposModule_ProvideBbposDeviceControllerFactory create(
      BbposModule module,
      Provider<BBDeviceController> controllerProvider,
      Provider<BbposDeviceControllerListener> listenerProvider) {
    return new BbposModule_ProvideBbposDeviceControllerFactory(module, controllerProvider, listenerProvider);
  }

  public static BbposDeviceController provideBbposDeviceController(
      BbposModule instance,
      BBDeviceController controller,
      BbposDeviceControllerListener controllerListener) {
    return Preconditions.checkNotNull(instance.provideBbposDeviceController(controller, controllerListener),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
