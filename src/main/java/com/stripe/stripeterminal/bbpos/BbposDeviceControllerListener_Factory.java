/*
 * Supplies new BbposDeviceControllerListener objects through their no-argument constructor. The
 * factory has no state, so create() returns one shared INSTANCE while each get() still builds a
 * new listener.
 */
package com.stripe.stripeterminal.bbpos;

import dagger.internal.Factory;

public final class BbposDeviceControllerListener_Factory
    implements Factory<BbposDeviceControllerListener> {
  /**
   * A single shared factory is enough because there are no fields that could differ between
   * instances.
   */
  private static final BbposDeviceControllerListener_Factory INSTANCE = new BbposDeviceControllerListener_Factory();

  @Override
  public BbposDeviceControllerListener get() {
    return newInstance();
  }

  public static BbposDeviceControllerListener_Factory create() {
    return INSTANCE;
  }

  public static BbposDeviceControllerListener newInstance() {
    return new BbposDeviceControllerListener();
  }
}
