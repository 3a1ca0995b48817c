/*
 * Supplies a BbposBluetoothAdapter by taking one instance from each of five providers and passing
 * them to TerminalModule.provideBbposBluetoothAdapter. The component calls create once with its
 * own providers. Each later get resolves all five dependencies and then calls the module, and a
 * null result throws NullPointerException. Nothing is cached here, so repeated get calls go back
 * to the module; the component keeps a single adapter by wrapping this factory in DoubleCheck.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController;
import com.stripe.stripeterminal.TerminalStatusManager;
import com.stripe.stripeterminal.adapter.BbposBluetoothAdapter;
import com.stripe.stripeterminal.bbpos.BbposDeviceController;
import com.stripe.stripeterminal.bbpos.BbposDeviceControllerListener;
import com.stripe.stripeterminal.bbpos.BbposDeviceOtaControllerListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TerminalModule_ProvideBbposBluetoothAdapterFactory implements Factory<BbposBluetoothAdapter> {
  private final TerminalModule module;

  /**
   * Despite the field name, this provides the BbposDeviceController wrapper, not the raw
   * BBDeviceController.
   */
  private final Provider<BbposDeviceController> bbDeviceControllerProvider;

  private final Provider<BbposDeviceControllerListener> bbPosListenerProvider;

  private final Provider<BBDeviceOTAController> bbDeviceOtaControllerProvider;

  private final Provider<BbposDeviceOtaControllerListener> otaListenerProvider;

  private final Provider<TerminalStatusManager> statusManagerProvider;

  public TerminalModule_ProvideBbposBluetoothAdapterFactory(TerminalModule module,
      Provider<BbposDeviceController> bbDeviceControllerProvider,
      Provider<BbposDeviceControllerListener> bbPosListenerProvider,
      Provider<BBDeviceOTAController> bbDeviceOtaControllerProvider,
      Provider<BbposDeviceOtaControllerListener> otaListenerProvider,
      Provider<TerminalStatusManager> statusManagerProvider) {
    this.module = module;
    this.bbDeviceControllerProvider = bbDeviceControllerProvider;
    this.bbPosListenerProvider = bbPosListenerProvider;
    this.bbDeviceOtaControllerProvider = bbDeviceOtaControllerProvider;
    this.otaListenerProvider = otaListenerProvider;
    this.statusManagerProvider = statusManagerProvider;
  }

  @Override
  public BbposBluetoothAdapter get() {
    // Java evaluates the arguments left to right, so the providers are asked in parameter order:
    // device controller, its listener, OTA controller, OTA listener, then status manager.
    return provideBbposBluetoothAdapter(module, bbDeviceControllerProvider.get(), bbPosListenerProvider.get(), bbDeviceOtaControllerProvider.get(), otaListenerProvider.get(), statusManagerProvider.get());
  }

  public static TerminalModule_ProvideBbposBluetoothAdapterFactory create(TerminalModule module,
      Provider<BbposDeviceController> bbDeviceControllerProvider,
      Provider<BbposDeviceControllerListener> bbPosListenerProvider,
      Provider<BBDeviceOTAController> bbDeviceOtaControllerProvider,
      Provider<BbposDeviceOtaControllerListener> otaListenerProvider,
      Provider<TerminalStatusManager> statusManagerProvider) {
    return new TerminalModule_ProvideBbposBluetoothAdapterFactory(module, bbDeviceControllerProvider, bbPosListenerProvider, bbDeviceOtaControllerProvider, otaListenerProvider, statusManagerProvider);
  }

  /**
   * Lets a caller that already holds the five instances skip the providers. The arguments must
   * follow the module method's parameter order, because several of them are similar controller and
   * listener types.
   */
  public static BbposBluetoothAdapter provideBbposBluetoothAdapter(TerminalModule instance,
      BbposDeviceController bbDeviceController, BbposDeviceControllerListener bbPosListener,
      BBDeviceOTAController bbDeviceOtaController,
      BbposDeviceOtaControllerListener otaListener, TerminalStatusManager statusManager) {
    return Preconditions.checkNotNull(instance.provideBbposBluetoothAdapter(bbDeviceController, bbPosListener, bbDeviceOtaController, otaListener, statusManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
