/*
 * Builds the terminal's object graph from seven modules. The Builder supplies default HTTP, API
 * URL and encoder modules and requires the other four, then the private constructor hands all
 * seven to initialize. initialize creates one provider per binding, each built from providers
 * assigned before it. All but two providers are wrapped in DoubleCheck, so each object is made on
 * the first get and reused for this component's lifetime; the API URL and flush delay providers
 * are not wrapped and call their module on every get. The accessors only call get on the matching
 * provider, so the first call to one builds its whole dependency chain.
 */
package com.stripe.stripeterminal.dagger;

import android.content.Context;

import com.stripe.bbpos.bbdevice.BBDeviceController;
import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController;
import okhttp3.OkHttpClient;
import com.stripe.stripeterminal.ConnectionTokenManager;
import com.stripe.stripeterminal.ConnectionTokenManager_Factory;
import com.stripe.stripeterminal.HttpModule;
import com.stripe.stripeterminal.HttpModule_ProvideOkHttpClientFactory;
import com.stripe.stripeterminal.LocationHandler;
import com.stripe.stripeterminal.LocationHandler_Factory;
import com.stripe.stripeterminal.LocationServicesValidator;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.TerminalListenerProxy;
import com.stripe.stripeterminal.TerminalSession;
import com.stripe.stripeterminal.TerminalSession_Factory;
import com.stripe.stripeterminal.TerminalStatusManager;
import com.stripe.stripeterminal.TerminalStatusManager_Factory;
import com.stripe.stripeterminal.Terminal_Factory;
import com.stripe.stripeterminal.adapter.Adapter;
import com.stripe.stripeterminal.adapter.BbposBluetoothAdapter;
import com.stripe.stripeterminal.adapter.SimulatedBbposAdapter;
import com.stripe.stripeterminal.adapter.SimulatedBbposAdapter_Factory;
import com.stripe.stripeterminal.api.ApiClient;
import com.stripe.stripeterminal.api.ApiClient_Factory;
import com.stripe.stripeterminal.api.ApiRequestFactory;
import com.stripe.stripeterminal.api.ApiRequestFactory_Factory;
import com.stripe.stripeterminal.bbpos.BbposDeviceController;
import com.stripe.stripeterminal.bbpos.BbposDeviceControllerListener;
import com.stripe.stripeterminal.bbpos.BbposDeviceControllerListener_Factory;
import com.stripe.stripeterminal.bbpos.BbposDeviceOtaControllerListener;
import com.stripe.stripeterminal.bbpos.BbposDeviceOtaControllerListener_Factory;
import com.stripe.stripeterminal.callable.ConnectionTokenProvider;
import com.stripe.stripeterminal.callable.TerminalListener;
import com.stripe.stripeterminal.log.EventFactory;
import com.stripe.stripeterminal.log.EventFactory_Factory;
import com.stripe.stripeterminal.log.LogFlusher;
import com.stripe.stripeterminal.log.LogFlusher_Factory;
import com.stripe.stripeterminal.log.TraceFactory;
import com.stripe.stripeterminal.log.TraceFactory_Factory;
import com.stripe.stripeterminal.model.internal.ApplicationInformation;
import com.stripe.stripeterminal.model.internal.Base64Encoder;
import com.stripe.stripeterminal.model.internal.Clock;
import com.stripe.stripeterminal.rpc.RpcService;
import com.stripe.stripeterminal.rpc.RpcService_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTerminalComponent implements TerminalComponent {
  /**
   * Each provider field is assigned exactly once in initialize. After that it is either read by an
   * accessor or passed into factories created later in initialize.
   */
  private Provider<ApiClient> apiClientProvider;

  private Provider<ApiRequestFactory> apiRequestFactoryProvider;

  private Provider<BbposDeviceControllerListener> bbposDeviceControllerListenerProvider;

  private Provider<BbposDeviceOtaControllerListener> bbposDeviceOtaControllerListenerProvider;

  private Provider<ConnectionTokenManager> connectionTokenManagerProvider;

  private Provider<TerminalSession> terminalSessionProvider;

  private Provider<TerminalStatusManager> terminalStatusManagerProvider;

  private Provider<EventFactory> eventFactoryProvider;

  private Provider<TraceFactory> traceFactoryProvider;

  private Provider<LogFlusher> logFlusherProvider;

  private Provider<LocationHandler> locationHandlerProvider;

  /**
   * Not wrapped in DoubleCheck, so each get asks ApiUrlModule again instead of returning a cached
   * string.
   */
  private Provider<String> provideApiUrlProvider;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<ApplicationInformation> provideApplicationInformationProvider;

  private Provider<BBDeviceController> provideBBDeviceControllerProvider;

  private Provider<BBDeviceOTAController> provideBBDeviceOTAControllerProvider;

  private Provider<Base64Encoder> provideBase64EncoderProvider;

  private Provider<BbposBluetoothAdapter> provideBbposBluetoothAdapterProvider;

  private Provider<BbposDeviceController> provideBbposDeviceControllerProvider;

  private Provider<Clock> provideClockProvider;

  private Provider<ConnectionTokenProvider> provideConnectionTokenProvider;

  /**
   * Not wrapped in DoubleCheck, so each get calls TerminalModule for the delay again; the value
   * arrives boxed as a Long.
   */
  private Provider<Long> provideFlushDelayProvider;

  private Provider<LocationServicesValidator> provideLocationServicesValidatorProvider;

  private Provider<Adapter> provideMasterAdapterProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<TerminalListener> provideTerminalListenerProvider;

  private Provider<TerminalListenerProxy> provideTerminalListenerProxyProvider;

  private Provider<RpcService> rpcServiceProvider;

  private Provider<SimulatedBbposAdapter> simulatedBbposAdapterProvider;

  private Provider<Terminal> terminalProvider;

  /**
   * Only reached through Builder.build, which has already defaulted or checked every module, so
   * none of these parameters is null here.
   */
  private DaggerTerminalComponent(
      TerminalModule terminalModuleParam,
      HttpModule httpModuleParam,
      ApiUrlModule apiUrlModuleParam,
      ApplicationInfoModule applicationInfoModuleParam,
      BbposModule bbposModuleParam,
      EncoderModule encoderModuleParam,
      LocationServicesModule locationServicesModuleParam) {
    initialize(
        terminalModuleParam,
        httpModuleParam,
        apiUrlModuleParam,
        applicationInfoModuleParam,
        bbposModuleParam,
        encoderModuleParam,
        locationServicesModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of assignments matters: each create call reads provider fields that must already be
   * set. Moving a line above a field it uses would hand a null provider to that factory, which
   * fails only later, on get.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final TerminalModule terminalModuleParam,
      final HttpModule httpModuleParam,
      final ApiUrlModule apiUrlModuleParam,
      final ApplicationInfoModule applicationInfoModuleParam,
      final BbposModule bbposModuleParam,
      final EncoderModule encoderModuleParam,
      final LocationServicesModule locationServicesModuleParam) {
    // Created first because the event factory, simulated adapter, trace factory and log flusher
    // all take the clock provider.
    this.provideClockProvider =
        DoubleCheck.provider(ApplicationInfoModule_ProvideClockFactory.create(applicationInfoModuleParam));
    this.eventFactoryProvider = DoubleCheck.provider(EventFactory_Factory.create(provideClockProvider));
    this.provideLocationServicesValidatorProvider =
        DoubleCheck.provider(LocationServicesModule_ProvideLocationServicesValidatorFactory.create(locationServicesModuleParam));
    this.provideTerminalListenerProxyProvider = DoubleCheck.provider(TerminalModule_ProvideTerminalListenerProxyFactory.create(terminalModuleParam
    ));
    // Because this provider is wrapped in DoubleCheck, the BBDeviceController, the
    // BbposDeviceController and the Bluetooth adapter factory all receive the same listener
    // instance.
    this.bbposDeviceControllerListenerProvider = DoubleCheck.provider(BbposDeviceControllerListener_Factory.create());
    this.provideBBDeviceControllerProvider =
        DoubleCheck.provider(BbposModule_ProvideBBDeviceControllerFactory.create(bbposModuleParam, bbposDeviceControllerListenerProvider));
    this.provideBbposDeviceControllerProvider =
        DoubleCheck.provider(BbposModule_ProvideBbposDeviceControllerFactory.create(bbposModuleParam, provideBBDeviceControllerProvider, bbposDeviceControllerListenerProvider));
    this.bbposDeviceOtaControllerListenerProvider = DoubleCheck.provider(BbposDeviceOtaControllerListener_Factory.create());
    // Built from the same cached BBDeviceController provider as the BbposDeviceController, so the
    // OTA controller and the device controller wrap one shared device controller instance.
    this.provideBBDeviceOTAControllerProvider =
        DoubleCheck.provider(BbposModule_ProvideBBDeviceOTAControllerFactory.create(bbposModuleParam, provideBBDeviceControllerProvider, bbposDeviceOtaControllerListenerProvider));
    this.provideTerminalListenerProvider = DoubleCheck.provider(TerminalModule_ProvideTerminalListenerFactory.create(terminalModuleParam
    ));
    // One status manager, made from the TerminalModule listener, is shared by the Bluetooth
    // adapter, the simulated adapter, the API request factory and the terminal session.
    this.terminalStatusManagerProvider = DoubleCheck.provider(TerminalStatusManager_Factory.create(provideTerminalListenerProvider));
    this.provideBbposBluetoothAdapterProvider =
        DoubleCheck.provider(TerminalModule_ProvideBbposBluetoothAdapterFactory.create(terminalModuleParam, provideBbposDeviceControllerProvider, bbposDeviceControllerListenerProvider, provideBBDeviceOTAControllerProvider, bbposDeviceOtaControllerListenerProvider, terminalStatusManagerProvider));
    this.simulatedBbposAdapterProvider = DoubleCheck.provider(SimulatedBbposAdapter_Factory.create(provideClockProvider, terminalStatusManagerProvider));
    // The master adapter factory resolves both the Bluetooth and the simulated adapter on get. As
    // a result, both are constructed the first time the master adapter is needed, whichever one
    // the module returns.
    this.provideMasterAdapterProvider =
        DoubleCheck.provider(TerminalModule_ProvideMasterAdapterFactory.create(terminalModuleParam, provideBbposBluetoothAdapterProvider, simulatedBbposAdapterProvider));
    this.provideApiUrlProvider = ApiUrlModule_ProvideApiUrlFactory.create(apiUrlModuleParam);
    // A single cached OkHttpClient is passed to both ApiClient and RpcService, so they share one
    // HTTP client.
    this.provideOkHttpClientProvider = DoubleCheck.provider(HttpModule_ProvideOkHttpClientFactory.create(httpModuleParam));
    this.apiClientProvider = DoubleCheck.provider(ApiClient_Factory.create(provideApiUrlProvider, provideOkHttpClientProvider));
    this.provideApplicationInformationProvider =
        DoubleCheck.provider(ApplicationInfoModule_ProvideApplicationInformationFactory.create(applicationInfoModuleParam));
    this.provideApplicationContextProvider =
        DoubleCheck.provider(ApplicationInfoModule_ProvideApplicationContextFactory.create(applicationInfoModuleParam));
    // The location handler is scoped, so the instance given to the API request factory is the same
    // one that getLocationHandler returns.
    this.locationHandlerProvider = DoubleCheck.provider(LocationHandler_Factory.create(provideApplicationContextProvider));
    this.apiRequestFactoryProvider =
        DoubleCheck.provider(ApiRequestFactory_Factory.create(provideApplicationInformationProvider, locationHandlerProvider, terminalStatusManagerProvider));
    this.provideConnectionTokenProvider = DoubleCheck.provider(TerminalModule_ProvideConnectionTokenProviderFactory.create(terminalModuleParam
    ));
    this.connectionTokenManagerProvider = DoubleCheck.provider(ConnectionTokenManager_Factory.create(provideConnectionTokenProvider));
    // The session gathers the adapter, API client, request factory, location validator, status
    // manager and token manager. Because it is cached, Terminal, TraceFactory and LogFlusher all
    // see the same session.
    this.terminalSessionProvider =
        DoubleCheck.provider(TerminalSession_Factory.create(provideMasterAdapterProvider, apiClientProvider, apiRequestFactoryProvider, provideLocationServicesValidatorProvider, terminalStatusManagerProvider, connectionTokenManagerProvider));
    // Terminal and TerminalSession take the same cached ConnectionTokenManager, so both work with
    // one token manager.
    this.terminalProvider =
        DoubleCheck.provider(Terminal_Factory.create(provideTerminalListenerProxyProvider, terminalSessionProvider, connectionTokenManagerProvider));
    // Assigned after the session provider because TraceFactory_Factory needs it; putting this line
    // before the session assignment would pass a null provider.
    this.traceFactoryProvider = DoubleCheck.provider(TraceFactory_Factory.create(provideClockProvider, terminalSessionProvider));
    this.provideBase64EncoderProvider = DoubleCheck.provider(EncoderModule_ProvideBase64EncoderFactory.create(encoderModuleParam));
    this.rpcServiceProvider = DoubleCheck.provider(RpcService_Factory.create(provideOkHttpClientProvider, provideBase64EncoderProvider));
    this.provideFlushDelayProvider = TerminalModule_ProvideFlushDelayFactory.create(terminalModuleParam);
    // Last step: the log flusher depends on the application info, clock, RPC service, session and
    // flush delay providers, all assigned above.
    this.logFlusherProvider =
        DoubleCheck.provider(LogFlusher_Factory.create(provideApplicationInformationProvider, provideClockProvider, rpcServiceProvider, terminalSessionProvider, provideFlushDelayProvider));
  }

  /**
   * Each accessor returns the instance cached by its DoubleCheck provider. Repeated calls on one
   * component therefore return the same object.
   */
  @Override
  public Clock getClock() {
    return provideClockProvider.get();
  }

  @Override
  public EventFactory getEventFactory() {
    return eventFactoryProvider.get();
  }

  @Override
  public LocationServicesValidator getLocationValidator() {
    return provideLocationServicesValidatorProvider.get();
  }

  @Override
  public Terminal getTerminal() {
    return terminalProvider.get();
  }

  @Override
  public TraceFactory getTraceFactory() {
    return traceFactoryProvider.get();
  }

  @Override
  public LogFlusher getTraceFlusher() {
    return logFlusherProvider.get();
  }

  @Override
  public LocationHandler getLocationHandler() {
    return locationHandlerProvider.get();
  }

  /**
   * Collects modules before construction. Each setter rejects null through checkNotNull, and
   * calling a setter twice keeps the last module passed.
   */
  public static final class Builder {
    private TerminalModule terminalModule;

    private HttpModule httpModule;

    private ApiUrlModule apiUrlModule;

    private ApplicationInfoModule applicationInfoModule;

    private BbposModule bbposModule;

    private EncoderModule encoderModule;

    private LocationServicesModule locationServicesModule;

    private Builder() {
    }

    public Builder terminalModule(TerminalModule terminalModule) {
      this.terminalModule = Preconditions.checkNotNull(terminalModule);
      return this;
    }

    public Builder httpModule(HttpModule httpModule) {
      this.httpModule = Preconditions.checkNotNull(httpModule);
      return this;
    }

    public Builder apiUrlModule(ApiUrlModule apiUrlModule) {
      this.apiUrlModule = Preconditions.checkNotNull(apiUrlModule);
      return this;
    }

    public Builder applicationInfoModule(ApplicationInfoModule applicationInfoModule) {
      this.applicationInfoModule = Preconditions.checkNotNull(applicationInfoModule);
      return this;
    }

    public Builder bbposModule(BbposModule bbposModule) {
      this.bbposModule = Preconditions.checkNotNull(bbposModule);
      return this;
    }

    public Builder encoderModule(EncoderModule encoderModule) {
      this.encoderModule = Preconditions.checkNotNull(encoderModule);
      return this;
    }

    public Builder locationServicesModule(LocationServicesModule locationServicesModule) {
      this.locationServicesModule = Preconditions.checkNotNull(locationServicesModule);
      return this;
    }

    /**
     * Throws if the terminal, application info, BBPOS or location services module was never set.
     * Each call creates a new component with fresh providers, so two builds produce two separate
     * sets of cached objects.
     */
    public TerminalComponent build() {
      Preconditions.checkBuilderRequirement(terminalModule, TerminalModule.class);
      // The default module is stored back into the builder, so a later build on the same Builder
      // reuses this instance.
      if (httpModule == null) {
        this.httpModule = new HttpModule();
      }
      if (apiUrlModule == null) {
        this.apiUrlModule = new ApiUrlModule();
      }
      Preconditions.checkBuilderRequirement(applicationInfoModule, ApplicationInfoModule.class);
      Preconditions.checkBuilderRequirement(bbposModule, BbposModule.class);
      if (encoderModule == null) {
        this.encoderModule = new EncoderModule();
      }
      Preconditions.checkBuilderRequirement(locationServicesModule, LocationServicesModule.class);
      return new DaggerTerminalComponent(terminalModule, httpModule, apiUrlModule, applicationInfoModule, bbposModule, encoderModule, locationServicesModule);
    }
  }
}
