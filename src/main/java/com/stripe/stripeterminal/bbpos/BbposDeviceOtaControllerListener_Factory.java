/*
 * Hands out BbposDeviceOtaControllerListener objects built with their no-argument constructor.
 * With no fields to vary, one static INSTANCE serves every create() call, yet get() and
 * newInstance() construct a new listener each time.
 */
package com.stripe.stripeterminal.bbpos;

import dagger.internal.Factory;

public final class BbposDeviceOtaControllerListener_Factory
    implements Factory<BbposDeviceOtaControllerListener> {
  private static final BbposDeviceOtaControllerListener_Factory INSTANCE =
      new BbposDeviceOtaControllerListener_Factory();

  @Override
  public BbposDeviceOtaControllerListener get() {
    return newInstance();
  }

  public static BbposDeviceOtaControllerListener_Factory create() {
    return INSTANCE;
  }

  public static BbposDeviceOtaControllerListener newInstance() {
    return new BbposDeviceOtaControllerListener();
  }
}
