/*
 * Lets Dagger obtain ApplicationInformation from an ApplicationInfoModule. get() hands the held
 * module to the static provideApplicationInformation, which asks the module and passes the answer
 * through Preconditions.checkNotNull. A null answer becomes a NullPointerException with the
 * message shown. Nothing is cached here, so each get() asks the module again.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.stripeterminal.model.internal.ApplicationInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Exposes the module's ApplicationInformation as a Factory.
 */
public final class ApplicationInfoModule_ProvideApplicationInformationFactory implements Factory<ApplicationInformation> {
  private final ApplicationInfoModule module;

  public ApplicationInfoModule_ProvideApplicationInformationFactory(ApplicationInfoModule module) {
    this.module = module;
  }

  @Override
  public ApplicationInformation get() {
    return provideApplicationInformation(module);
  }

  /**
   * Static entry point with the same effect as the constructor.
   */
  public static ApplicationInfoModule_ProvideApplicationInformationFactory create(ApplicationInfoModule module) {
    return new ApplicationInfoModule_ProvideApplicationInformationFactory(module);
  }

  public static ApplicationInformation provideApplicationInformation(ApplicationInfoModule instance) {
    return Preconditions.checkNotNull(instance.provideApplicationInformation(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
