/*
 * Lets Dagger obtain the module's LocationServicesValidator. get() delegates to the static
 * provideLocationServicesValidator, which asks the module and turns a null answer into a
 * NullPointerException through Preconditions.checkNotNull. Nothing is cached here. The module
 * method builds a new validator object on each call, so each get() on this factory returns a fresh
 * one.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.stripeterminal.LocationServicesValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the validator that checks location services before a card is read.
 */
public final class LocationServicesModule_ProvideLocationServicesValidatorFactory implements Factory<LocationServicesValidator> {
  private final LocationServicesModule module;

  public LocationServicesModule_ProvideLocationServicesValidatorFactory(LocationServicesModule module) {
    this.module = module;
  }

  @Override
  public LocationServicesValidator get() {
    return provideLocationServicesValidator(module);
  }

  public static LocationServicesModule_ProvideLocationServicesValidatorFactory create(LocationServicesModule module) {
    return new LocationServicesModule_ProvideLocationServicesValidatorFactory(module);
  }

  public static LocationServicesValidator provideLocationServicesValidator(LocationServicesModule instance) {
    return Preconditions.checkNotNull(instance.provideLocationServicesValidator(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
