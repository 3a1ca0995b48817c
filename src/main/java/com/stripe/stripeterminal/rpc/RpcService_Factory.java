/*
 * Builds RpcService objects for Dagger: on each get call it takes an OkHttpClient and a
 * Base64Encoder from the stored providers and passes them to newInstance, which calls the
 * RpcService constructor.
 */
package com.stripe.stripeterminal.rpc;

import okhttp3.OkHttpClient;
import com.stripe.stripeterminal.model.internal.Base64Encoder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RpcService_Factory implements Factory<RpcService> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Base64Encoder> encoderProvider;

  public RpcService_Factory(Provider<OkHttpClient> clientProvider,
      Provider<Base64Encoder> encoderProvider) {
    this.clientProvider = clientProvider;
    this.encoderProvider = encoderProvider;
  }

  @Override
  public RpcService get() {
    // Each call produces a new RpcService; the client is shared across them only if its provider
    // returns the same instance.
    return newInstance(clientProvider.get(), encoderProvider.get());
  }

  public static RpcService_Factory create(Provider<OkHttpClient> clientProvider,
      Provider<Base64Encoder> encoderProvider) {
    return new RpcService_Factory(clientProvider, encoderProvider);
  }

  public static RpcService newInstance(OkHttpClient client, Base64Encoder encoder) {
    return new RpcService(client, encoder);
  }
}
