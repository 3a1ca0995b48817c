/*
 * Adapts EncoderModule.provideBase64Encoder to a Factory. Each get calls the module again and
 * throws NullPointerException if it returns null; the component adds caching by wrapping this
 * factory in DoubleCheck.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.stripeterminal.model.internal.Base64Encoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EncoderModule_ProvideBase64EncoderFactory implements Factory<Base64Encoder> {
  private final EncoderModule module;

  public EncoderModule_ProvideBase64EncoderFactory(EncoderModule module) {
    this.module = module;
  }

  @Override
  public Base64Encoder get() {
    return provideBase64Encoder(module);
  }

  public static EncoderModule_ProvideBase64EncoderFactory create(EncoderModule module) {
    return new EncoderModule_ProvideBase64EncoderFactory(module);
  }

  public static Base64Encoder provideBase64Encoder(EncoderModule instance) {
    return Preconditions.checkNotNull(instance.provideBase64Encoder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
