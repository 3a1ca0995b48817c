/*
 * Produces the BBDeviceOTAController through BbposModule from an already-built BBDeviceController
 * and a BbposDeviceOtaControllerListener. get() resolves the controller first, then the OTA
 * listener, and hands both with the module to provideBBDeviceOTAController. That helper invokes
 * the module method and turns a null result into a NullPointerException with the shown message.
 * Any failure while obtaining the BBDeviceController therefore stops the OTA controller from being
 * made.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.bbpos.bbdevice.BBDeviceController;
import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController;
import com.stripe.stripeterminal.bbpos.BbposDeviceOtaControllerListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BbposModule_ProvideBBDeviceOTAControllerFactory
    implements Factory<BBDeviceOTAController> {
  private final BbposModule module;

  /**
   * Supplies the base BBDeviceController that the module needs in order to create the OTA
   * controller.
   */
  private final Provider<BBDeviceController> controllerProvider;

  private final Provider<BbposDeviceOtaControllerListener> listenerProvider;

  public BbposModule_ProvideBBDeviceOTAControllerFactory(
      BbposModule module,
      Provider<BBDeviceController> controllerProvider,
      Provider<BbposDeviceOtaControllerListener> listenerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public BBDeviceOTAController get() {
    // Arguments are evaluated left to right, so controllerProvider.get() runs before
    // listenerProvider.get().
    return provideBBDeviceOTAController(module, controllerProvider.get(), listenerProvider.get());
  }

  public static BbposModule_ProvideBBDeviceOTAControllerFactory create(
      BbposModule module,
      Provider<BBDeviceController> controllerProvider,
      Provider<BbposDeviceOtaControllerListener> listenerProvider) {
    return new BbposModule_ProvideBBDeviceOTAControllerFactory(module, controllerProvider, listenerProvider);
  }

  public static BBDeviceOTAController provideBBDeviceOTAController(
      BbposModule instance,
      BBDeviceController controller,
      BbposDeviceOtaControllerListener otaControllerListener) {
    return Preconditions.checkNotNull(instance.provideBBDeviceOTAController(controller, otaControllerListener),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
