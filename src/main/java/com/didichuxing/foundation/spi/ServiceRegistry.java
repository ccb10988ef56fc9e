/*
 * Keeps a static, in-memory table that maps service types to the provider classes that implement
 * them, plus a factory per provider class, all filled by the static initializer when the class is
 * first loaded. Registration goes through the private three-argument register, which appends the
 * provider to the ordered set for its service key and stores its Callable keyed by the provider
 * class. A caller first asks get for the provider classes of a service, then passes each class to
 * newProvider, which runs the stored Callable to build an instance. Every method is static and
 * synchronized on ServiceRegistry.class, so registration and lookup share one lock.
 * Insertion-ordered collections keep providers in the order of the register calls below.
 */
package com.didichuxing.foundation.spi;

import com.didi.aoe.bankocr.BankOcrInterceptor;
import com.didi.aoe.core.Interceptor;
import com.didi.beatles.im.access.IMNetAddHeaderTokenInterceptor;
import com.didi.beatles.im.access.IMNetAddHeaderTokenInterceptorRabbit;
import com.didi.beatles.im.glide4.BtsImageLoaderGlideModule;
import com.didi.beatles.im.plugin.IMHostServiceImpl;
import com.didi.beatles.im.plugin.dbcipher.IMDbCipherService;
import com.didi.beatles.im.plugin.location.IMBottomBarTopBarLCService;
import com.didi.beatles.im.plugin.location.IMDidiLocationService;
import com.didi.beatles.im.plugin.robot.IMRobotPluginService;
import com.didi.beatles.im.plugin.street.IMGetStreetPluginService;
import com.didi.beatles.im.protocol.db.IIMDbCipherService;
import com.didi.beatles.im.protocol.host.IMHostService;
import com.didi.beatles.im.protocol.other.IMBottomBarTopTabService;
import com.didi.beatles.im.protocol.other.IMFloatBarTopService;
import com.didi.beatles.im.protocol.plugin.IMPluginService;
import com.didi.beatles.im.utils.IMViewUtilImpl;
import com.didi.beatles.im.utils.imageloader.IBtsImageLoader;
import com.didi.beatles.im.utils.view.IMCmViewUtil;
import com.didi.bizsafety.ocr.greatwall.SafetyOcrComponent;
import com.didi.common.map.DiDiCreateMapProvider;
import com.didi.common.map.adapter.didiadapter.DiDiMapProvider;
import com.didi.common.map.adapter.emptymapadapter.EmptyMapProvider;
import com.didi.commoninterfacelib.IEmergencyContactChangeListener;
import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didi.commoninterfacelib.web.IPlatformWebPageActionRegister;
import com.didi.didipay.pay.function.DidipayRouter;
import com.didi.didipay.pay.function.IDidipayKeyBoardService;
import com.didi.didipay.pay.service.DidiPayServiceImpl;
import com.didi.didipay.pay.service.DidipayKeyBoardImpl;
import com.didi.didipay.pay.service.DidipayRouterImpl;
import com.didi.didipay.pay.service.DidipayTaskInfoServiceImpl;
import com.didi.didipay.pay.service.IDidiPayService;
import com.didi.didipay.pay.service.IDidipayTaskInfoService;
import com.didi.drn.api.core.DRNReactPackageProvider;
import com.didi.express.ps_foundation.fusionbridge.IFusionModuleRegister;
import com.didi.express.ps_foundation.fusionbridge.InvoiceModuleImpl;
import com.didi.express.ps_foundation.fusionbridge.module.InvoiceModule;
import com.didi.express.ps_foundation.pay.IPayProxy;
import com.didi.express.ps_foundation.pay.PayProxy;
import com.didi.express.ps_foundation.push.PushServiceImpl;
import com.didi.express.ps_foundation.push.PushServiceProvider;
import com.didi.express.ps_foundation.push.datagen.CustomDiDiPushDataGenerator;
import com.didi.express.ps_foundation.webview.util.webxnasdk.WebxLaunchServiceImpl;
import com.didi.express.pulsar.fusion.FreightNavigationRegister;
import com.didi.express.pulsar.im.IMPulsarFloatBarTopServiceImpl;
import com.didi.express.pulsar.person.setting.BaseCardProvider;
import com.didi.express.pulsar.person.setting.PermissionCardProvider;
import com.didi.express.pulsar.push.ThirdPushConfigService;
import com.didi.express.pulsar.safetyguard.DiDISafetyDataGenerator;
import com.didi.express.pulsar.offline.PulsarPkgDownloadProvider;
import com.didi.express.pulsar.thanos.PulsarThanosContextProvider;
import com.didi.flp.v3.VDRLocationPlugin;
import com.didi.greatwall.protocol.Component;
import com.didi.hydra.HydraInterceptor2;
import com.didi.map.sdk.assistant.orange.OrangeFactoryProxyImpl;
import com.didi.map.sdk.assistant.orangeproxy.IOrangeFactoryProvider;
import com.didi.map.turbo.renderView.provider.RenderViewProvider;
import com.didi.onekeyshare.wrapper.CopyLinkSystemPlatform;
import com.didi.onekeyshare.wrapper.EmailPlatform;
import com.didi.onekeyshare.wrapper.IPlatform;
import com.didi.onekeyshare.wrapper.SaveImagePlatForm;
import com.didi.onekeyshare.wrapper.SmsPlatform;
import com.didi.onekeyshare.wrapper.SystemSharePlatform;
import com.didi.onekeyshare.wrapper.WXMomentShareViewAdapter;
import com.didi.onekeyshare.wrapper.WXShareViewAdapter;
import com.didi.onekeyshare.wrapper.WechatPlatform;
import com.didi.onekeyshare.wrapper.WhatsAppSystemShare;
import com.didi.pay.TestEnvTool;
import com.didi.pay.app.CashierApplication;
import com.didi.pay.app.CashierDeferTask;
import com.didi.pay.net.CashierInterception;
import com.didi.pay.net.Ok3CashierInterception;
import com.didi.pay.web.CMBWebIntent;
import com.didi.pay.web.CouponWebIntent;
import com.didi.pay.web.EnterpriseWebIntent;
import com.didi.pay.web.WebActivityIntent;
import com.didi.payment.wallet.china.web.WalletWebActivityIntent;
import com.didi.payment.wallet.china.web.WalletWebPageActionRegisterImpl;
import com.didi.safety.god.greatwall.SafetyGodComponent;
import com.didi.safety.god2020.greatwall.SafetyGodComponent2;
import com.didi.safety.onesdk.encrypt.interceptor.InterfaceEncryptOkHttpInterceptor;
import com.didi.safety.onesdk.encrypt.interceptor.InterfaceEncryptRpcInterceptor;
import com.didi.sdk.apollo.ApolloIncubator;
import com.didi.sdk.app.delegate.ApplicationDelegate;
import com.didi.sdk.app.initialize.idle.DeferTask;
import com.didi.sdk.app.scheme.SchemeEndProcessor;
import com.didi.sdk.app.swarm.OmegaServiceImpl;
import com.didi.sdk.audiorecorder.AudioRecordContext;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.component.protocol.IPushDispatcher;
import com.didi.sdk.component.protocol.IThirdPushExtendConfigService;
import com.didi.sdk.component.share.IShareViewAdapter;
import com.didi.sdk.data.Incubator;
import com.didi.sdk.envsetbase.toolbase.IEnvTool;
import com.didi.sdk.map.element.MyLocationMarker;
import com.didi.sdk.messagecenter.dispatcher.PushDispatcherImpl;
import com.didi.sdk.messagecenter.init.PushIncubator;
import com.didi.sdk.omega.OmegaIncubator;
import com.didi.sdk.push.Dns;
import com.didi.sdk.push.HwPushComponent;
import com.didi.sdk.push.ISetting;
import com.didi.sdk.push.LogEventHandler;
import com.didi.sdk.push.LogUploadHandler;
import com.didi.sdk.push.PushAuxiliaryController;
import com.didi.sdk.push.PushCommonAdapterSetting;
import com.didi.sdk.push.PushConnectionListener;
import com.didi.sdk.push.PushReConnectionHandler;
import com.didi.sdk.push.SocketHttpDns;
import com.didi.sdk.push.dpush.DiDiPushComponent;
import com.didi.sdk.push.dpush.DiDiPushDataGenerator;
import com.didi.sdk.push.log.LogEventListener;
import com.didi.sdk.push.mi.MiPushComponent;
import com.didi.sdk.push.oppo.OppoPushComponent;
import com.didi.sdk.push.proxy.LogupBindListener;
import com.didi.sdk.push.ui.LogEventStateHandler;
import com.didi.sdk.push.vivo.VivoPushComponent;
import com.didi.sdk.safety.SafetyDataGenerator;
import com.didi.sdk.safety.onealarm.record.AudioRecordContextImpl;
import com.didi.sdk.safetyguard.business.SgEmergencyContactChangeListener;
import com.didi.security.wireless.adapter.AuthInterceptor;
import com.didi.security.wireless.adapter.AuthInterceptorRabbit;
import com.didi.security.wireless.adapter.SignInterceptor;
import com.didi.security.wireless.adapter.SignInterceptorRabbit;
import com.didi.thanos.weex.ThanosContext;
import com.didi.unifylogin.api.ILoginActionApi;
import com.didi.unifylogin.api.ILoginConfigApi;
import com.didi.unifylogin.api.ILoginFacade;
import com.didi.unifylogin.api.ILoginFunctionApi;
import com.didi.unifylogin.api.ILoginStoreApi;
import com.didi.unifylogin.api.LoginActionApi;
import com.didi.unifylogin.api.LoginConfigApi;
import com.didi.unifylogin.api.LoginFacadeApi;
import com.didi.unifylogin.api.LoginFunctionApi;
import com.didi.unifylogin.api.LoginStoreApi;
import com.didi.unifylogin.base.net.LoginNetInterceptor;
import com.didi.universal.pay.biz.hybird.UniversalCouponsIntent;
import com.didi.universal.pay.biz.hybird.UniversalEnterprisePayIntent;
import com.didi.universal.pay.sdk.method.bankPay.BankPayIntent;
import com.didi.universal.pay.sdk.web.UniversalWebPageActionRegisterImpl;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin;
import com.didichuxing.bigdata.dp.locsdk.common.DefaultDLocationPlugin;
import com.didichuxing.carface.greatwall.CarFaceComponentImpl;
import com.didichuxing.diface.greatwall.DFComponentImpl;
import com.didichuxing.foundation.net.rpc.http.HttpClientConverter;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory;
import com.didichuxing.foundation.net.rpc.http.InterceptorConverter;
import com.didichuxing.foundation.rpc.RpcClientFactory;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.util.Converter;
import com.didichuxing.security.challenge.DiChallengeInterceptor;
import com.didichuxing.security.challenge.DiChallengeInterceptorRabbit;
import com.didichuxing.swarm.toolkit.OmegaService;
import com.didichuxing.unifybridge.adapter.rn.IRNUniBridge;
import com.didichuxing.unifybridge.adapter.rn.RNUniBridge;
import com.didichuxing.unifybridge.core.impl.IFakeFusionBridge;
import com.didichuxing.unifybridge.fakefusion.FakeFusionBridge;
import com.didiglobal.domainservice.ApiDomainService;
import com.didiglobal.domainservice.IDomainService;
import com.valrelin.adapter.psnger.apollo.MFEApolloService;
import com.valrelin.adapter.psnger.bridge.hummer.MFENetworkService;
import com.valrelin.adapter.psnger.bridge.hummer.MFETrackService;
import com.valrelin.adapter.psnger.log.MFELoggerService;
import com.valrelin.adapter.psnger.store.MFEStoreService;
import com.valrelin.service.IMFEApolloService;
import com.valrelin.service.IMFELoggerService;
import com.valrelin.service.IMFENetworkService;
import com.valrelin.service.IMFEStoreService;
import com.valrelin.service.IMFETrackService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * SPI 操作的静态注册类
 */
public abstract class ServiceRegistry {
    
    /**
     * Service class to its provider classes. It must be declared above the static block: static
     * initializers run in textual order, so moving it below would leave it null when the first
     * register call runs. LinkedHashMap and the LinkedHashSet values keep registration order,
     * which is the order get hands back.
     */
    private static final Map<Class<?>, Set<Class<?>>> sServices       = new LinkedHashMap<Class<?>, Set<Class<?>>>();
    /**
     * Factories are keyed by provider class, not by service class. A provider registered under two
     * services therefore has one entry, and the later registration replaces the earlier Callable.
     */
    private static final Map<Class<?>, Callable<?>>   sInstantiators  = new LinkedHashMap<Class<?>, Callable<?>>();
    
    static {
        // SPI
        register(com.didi.aoe.core.Interceptor.class, com.didi.aoe.bankocr.BankOcrInterceptor.class,
                new Callable<BankOcrInterceptor>() {
            // Each registration here passes its own Callable that calls the provider's constructor
            // directly instead of using reflection. A provider without an accessible no-argument
            // constructor then fails at compile time, not when newProvider runs.
            @Override
            public BankOcrInterceptor call() throws Exception {
                // Each call builds a fresh object, so every newProvider call for
                // BankOcrInterceptor returns a new instance; nothing in this class caches it. This
                // is the only provider under com.didi.aoe.core.Interceptor, a different Class key
                // from okhttp3.Interceptor further down.
                return new BankOcrInterceptor();
            }
        });
        
        // SPI
        register(com.didi.beatles.im.protocol.db.IIMDbCipherService.class,
                com.didi.beatles.im.plugin.dbcipher.IMDbCipherService.class,
                new Callable<IMDbCipherService>() {
            // IIMDbCipherService has one provider, so get returns a one-element set holding
            // IMDbCipherService.
            @Override
            public IMDbCipherService call() throws Exception {
                return new IMDbCipherService();
            }
        });
        
        // SPI
        register(com.didi.beatles.im.protocol.host.IMHostService.class,
                com.didi.beatles.im.plugin.IMHostServiceImpl.class,
                new Callable<IMHostServiceImpl>() {
            // IMHostService maps to IMHostServiceImpl alone; a second register call with the same
            // key would add to the set rather than replace this entry.
            @Override
            public IMHostServiceImpl call() throws Exception {
                return new IMHostServiceImpl();
            }
        });
        
        // SPI
        register(com.didi.beatles.im.protocol.other.IMBottomBarTopTabService.class,
                com.didi.beatles.im.plugin.location.IMBottomBarTopBarLCService.class,
                new Callable<IMBottomBarTopBarLCService>() {
            // The service is IMBottomBarTopTabService and the provider is
            // IMBottomBarTopBarLCService; the key is the service type passed first, not the
            // provider's name.
            @Override
            public IMBottomBarTopBarLCService call() throws Exception {
                return new IMBottomBarTopBarLCService();
            }
        });
        
        // SPIs
        register(com.didi.beatles.im.protocol.other.IMFloatBarTopService.class,
                com.didi.express.pulsar.im.IMPulsarFloatBarTopServiceImpl.class,
                new Callable<IMPulsarFloatBarTopServiceImpl>() {
            // The provider comes from a different package tree than its service type; the registry
            // only needs the provider to be a subtype of the key, which the P extends S bound
            // checks at compile time.
            @Override
            public IMPulsarFloatBarTopServiceImpl call() throws Exception {
                return new IMPulsarFloatBarTopServiceImpl();
            }
        });
        // First of three providers under IMPluginService. get(IMPluginService.class) yields them
        // in call order: IMDidiLocationService, IMRobotPluginService, IMGetStreetPluginService.
        register(com.didi.beatles.im.protocol.plugin.IMPluginService.class,
                com.didi.beatles.im.plugin.location.IMDidiLocationService.class,
                new Callable<IMDidiLocationService>() {
            @Override
            public IMDidiLocationService call() throws Exception {
                return new IMDidiLocationService();
            }
        });
        // The key already exists from the previous call, so the existing LinkedHashSet is reused
        // and this class is appended as its second element.
        register(com.didi.beatles.im.protocol.plugin.IMPluginService.class,
                com.didi.beatles.im.plugin.robot.IMRobotPluginService.class,
                new Callable<IMRobotPluginService>() {
            @Override
            public IMRobotPluginService call() throws Exception {
                return new IMRobotPluginService();
            }
        });
        // Third and last IMPluginService provider; swapping these three calls would change the
        // order get returns them in.
        register(com.didi.beatles.im.protocol.plugin.IMPluginService.class,
                com.didi.beatles.im.plugin.street.IMGetStreetPluginService.class,
                new Callable<IMGetStreetPluginService>() {
            @Override
            public IMGetStreetPluginService call() throws Exception {
                return new IMGetStreetPluginService();
            }
        });
        
        // SPI
        register(com.didi.beatles.im.utils.imageloader.IBtsImageLoader.class,
                com.didi.beatles.im.glide4.BtsImageLoaderGlideModule.class,
                new Callable<BtsImageLoaderGlideModule>() {
            // Single provider for IBtsImageLoader; a lookup of that key gives a one-element set
            // holding BtsImageLoaderGlideModule.
            @Override
            public BtsImageLoaderGlideModule call() throws Exception {
                return new BtsImageLoaderGlideModule();
            }
        });
        
        // SPI
        register(com.didi.beatles.im.utils.view.IMCmViewUtil.class,
                com.didi.beatles.im.utils.IMViewUtilImpl.class,
                new Callable<IMViewUtilImpl>() {
            // IMCmViewUtil is served by IMViewUtilImpl alone.
            @Override
            public IMViewUtilImpl call() throws Exception {
                return new IMViewUtilImpl();
            }
        });
        
        // SPIs
        register(com.didi.common.map.DiDiCreateMapProvider.class,
                com.didi.common.map.adapter.didiadapter.DiDiMapProvider.class,
                new Callable<DiDiMapProvider>() {
            // DiDiCreateMapProvider has two providers; DiDiMapProvider is registered first, so it
            // is the first element get returns for this key.
            @Override
            public DiDiMapProvider call() throws Exception {
                return new DiDiMapProvider();
            }
        });
        // Second DiDiCreateMapProvider provider; the set now holds DiDiMapProvider then
        // EmptyMapProvider.
        register(com.didi.common.map.DiDiCreateMapProvider.class,
                com.didi.common.map.adapter.emptymapadapter.EmptyMapProvider.class,
                new Callable<EmptyMapProvider>() {
            @Override
            public EmptyMapProvider call() throws Exception {
                return new EmptyMapProvider();
            }
        });
        
        // SPI
        register(com.didi.commoninterfacelib.IEmergencyContactChangeListener.class,
                com.didi.sdk.safetyguard.business.SgEmergencyContactChangeListener.class,
                new Callable<SgEmergencyContactChangeListener>() {
            // IEmergencyContactChangeListener has one provider here,
            // SgEmergencyContactChangeListener.
            @Override
            public SgEmergencyContactChangeListener call() throws Exception {
                return new SgEmergencyContactChangeListener();
            }
        });
        
        // SPIs
        register(com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy.class,
                com.didi.pay.web.CMBWebIntent.class,
                new Callable<CMBWebIntent>() {
            // First of nine providers under AbsPlatformWebPageProxy, running through BankPayIntent
            // and the second WebActivityIntent below; get returns all nine in this order.
            @Override
            public CMBWebIntent call() throws Exception {
                return new CMBWebIntent();
            }
        });
        register(com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy.class,
                com.didi.pay.web.CouponWebIntent.class,
                new Callable<CouponWebIntent>() {
            // Second AbsPlatformWebPageProxy provider, appended after CMBWebIntent.
            @Override
            public CouponWebIntent call() throws Exception {
                return new CouponWebIntent();
            }
        });
        register(com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy.class,
                com.didi.pay.web.EnterpriseWebIntent.class,
                new Callable<EnterpriseWebIntent>() {
            // Third AbsPlatformWebPageProxy provider.
            @Override
            public EnterpriseWebIntent call() throws Exception {
                return new EnterpriseWebIntent();
            }
        });
        // This is the imported com.didi.pay.web.WebActivityIntent. A class with the same simple
        // name from another package is registered a few entries later; both stay in the set
        // because set membership compares Class objects, not names.
        register(com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy.class,
                com.didi.pay.web.WebActivityIntent.class,
                new Callable<WebActivityIntent>() {
            @Override
            public WebActivityIntent call() throws Exception {
                return new WebActivityIntent();
            }
        });
        register(com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy.class,
                com.didi.payment.wallet.china.web.WalletWebActivityIntent.class,
                new Callable<WalletWebActivityIntent>() {
            // WalletWebActivityIntent is fifth in the AbsPlatformWebPageProxy set.
            @Override
            public WalletWebActivityIntent call() throws Exception {
                return new WalletWebActivityIntent();
            }
        });
        register(com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy.class,
                com.didi.universal.pay.biz.hybird.UniversalCouponsIntent.class,
                new Callable<UniversalCouponsIntent>() {
            // Sixth AbsPlatformWebPageProxy provider.
            @Override
            public UniversalCouponsIntent call() throws Exception {
                return new UniversalCouponsIntent();
            }
        });
        register(com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy.class,
                com.didi.universal.pay.biz.hybird.UniversalEnterprisePayIntent.class,
                new Callable<UniversalEnterprisePayIntent>() {
            // Seventh AbsPlatformWebPageProxy provider.
            @Override
            public UniversalEnterprisePayIntent call() throws Exception {
                return new UniversalEnterprisePayIntent();
            }
        });
        register(com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy.class,
                com.didi.universal.pay.sdk.method.bankPay.BankPayIntent.class,
                new Callable<BankPayIntent>() {
            // Eighth AbsPlatformWebPageProxy provider.
            @Override
            public BankPayIntent call() throws Exception {
                return new BankPayIntent();
            }
        });
        // The simple name WebActivityIntent already refers to the imported com.didi.pay.web class,
        // so this ninth provider, its Callable type and its constructor call are all written fully
        // qualified. Its factory gets its own entry in sInstantiators because the key is a
        // different Class object.
        register(com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy.class,
                com.didi.universal.pay.sdk.web.WebActivityIntent.class,
                new Callable<com.didi.universal.pay.sdk.web.WebActivityIntent>() {
            @Override
            public com.didi.universal.pay.sdk.web.WebActivityIntent call() throws Exception {
                return new com.didi.universal.pay.sdk.web.WebActivityIntent();
            }
        });
        // IPlatformWebPageActionRegister gets two providers, the wallet one first and then the
        // universal one.
        register(com.didi.commoninterfacelib.web.IPlatformWebPageActionRegister.class,
                com.didi.payment.wallet.china.web.WalletWebPageActionRegisterImpl.class,
                new Callable<WalletWebPageActionRegisterImpl>() {
            @Override
            public WalletWebPageActionRegisterImpl call() throws Exception {
                return new WalletWebPageActionRegisterImpl();
            }
        });
        // Second IPlatformWebPageActionRegister provider, appended after
        // WalletWebPageActionRegisterImpl.
        register(com.didi.commoninterfacelib.web.IPlatformWebPageActionRegister.class,
                com.didi.universal.pay.sdk.web.UniversalWebPageActionRegisterImpl.class,
                new Callable<UniversalWebPageActionRegisterImpl>() {
            @Override
            public UniversalWebPageActionRegisterImpl call() throws Exception {
                return new UniversalWebPageActionRegisterImpl();
            }
        });
        
        // SPI
        register(com.didi.didipay.pay.function.DidipayRouter.class,
                com.didi.didipay.pay.service.DidipayRouterImpl.class,
                new Callable<DidipayRouterImpl>() {
            // DidipayRouter maps to DidipayRouterImpl only.
            @Override
            public DidipayRouterImpl call() throws Exception {
                return new DidipayRouterImpl();
            }
        });
        
        // SPI
        register(com.didi.didipay.pay.function.IDidipayKeyBoardService.class,
                com.didi.didipay.pay.service.DidipayKeyBoardImpl.class,
                new Callable<DidipayKeyBoardImpl>() {
            // IDidipayKeyBoardService is served by DidipayKeyBoardImpl only.
            @Override
            public DidipayKeyBoardImpl call() throws Exception {
                return new DidipayKeyBoardImpl();
            }
        });

        // SPI
        register(com.didi.didipay.pay.service.IDidiPayService.class,
                com.didi.didipay.pay.service.DidiPayServiceImpl.class,
                new Callable<DidiPayServiceImpl>() {
            // IDidiPayService and DidiPayServiceImpl come from the same package; one provider.
            @Override
            public DidiPayServiceImpl call() throws Exception {
                return new DidiPayServiceImpl();
            }
        });
        
        // SPI
        register(com.didi.didipay.pay.service.IDidipayTaskInfoService.class,
                com.didi.didipay.pay.service.DidipayTaskInfoServiceImpl.class,
                new Callable<DidipayTaskInfoServiceImpl>() {
            // One provider for IDidipayTaskInfoService.
            @Override
            public DidipayTaskInfoServiceImpl call() throws Exception {
                return new DidipayTaskInfoServiceImpl();
            }
        });
        
        // SPI
        register(com.didi.drn.api.core.DRNReactPackageProvider.class,
                com.didi.map.turbo.renderView.provider.RenderViewProvider.class,
                new Callable<RenderViewProvider>() {
            // DRNReactPackageProvider is served here by RenderViewProvider from a separate
            // package; it is the only provider for that key.
            @Override
            public RenderViewProvider call() throws Exception {
                return new RenderViewProvider();
            }
        });
        
        // SPI
        register(com.didi.express.ps_foundation.fusionbridge.IFusionModuleRegister.class,
                com.didi.express.pulsar.fusion.FreightNavigationRegister.class,
                new Callable<FreightNavigationRegister>() {
            // IFusionModuleRegister maps to FreightNavigationRegister alone.
            @Override
            public FreightNavigationRegister call() throws Exception {
                return new FreightNavigationRegister();
            }
        });
        
        // SPI
        register(com.didi.express.ps_foundation.fusionbridge.module.InvoiceModule.class,
                com.didi.express.ps_foundation.fusionbridge.InvoiceModuleImpl.class,
                new Callable<InvoiceModuleImpl>() {
            // InvoiceModule maps to InvoiceModuleImpl alone.
            @Override
            public InvoiceModuleImpl call() throws Exception {
                return new InvoiceModuleImpl();
            }
        });
        
        // SPI
        register(com.didi.express.ps_foundation.pay.IPayProxy.class,
                com.didi.express.ps_foundation.pay.PayProxy.class,
                new Callable<PayProxy>() {
            // IPayProxy maps to PayProxy alone.
            @Override
            public PayProxy call() throws Exception {
                return new PayProxy();
            }
        });
        
        // SPI
        register(com.didi.express.ps_foundation.push.PushServiceProvider.class,
                com.didi.express.ps_foundation.push.PushServiceImpl.class,
                new Callable<PushServiceImpl>() {
            // PushServiceProvider maps to PushServiceImpl alone.
            @Override
            public PushServiceImpl call() throws Exception {
                return new PushServiceImpl();
            }
        });
        
        // SPI
        register(com.didi.express.pulsar.person.setting.BaseCardProvider.class,
                com.didi.express.pulsar.person.setting.PermissionCardProvider.class,
                new Callable<PermissionCardProvider>() {
            // BaseCardProvider is served by PermissionCardProvider only.
            @Override
            public PermissionCardProvider call() throws Exception {
                return new PermissionCardProvider();
            }
        });
        
        // SPIs
        register(com.didi.greatwall.protocol.Component.class,
                com.didi.bizsafety.ocr.greatwall.SafetyOcrComponent.class,
                new Callable<SafetyOcrComponent>() {
            // First of five providers under com.didi.greatwall.protocol.Component, in order:
            // SafetyOcrComponent, SafetyGodComponent, SafetyGodComponent2, DFComponentImpl,
            // CarFaceComponentImpl.
            @Override
            public SafetyOcrComponent call() throws Exception {
                return new SafetyOcrComponent();
            }
        });
        register(com.didi.greatwall.protocol.Component.class,
                com.didi.safety.god.greatwall.SafetyGodComponent.class,
                new Callable<SafetyGodComponent>() {
            // Second Component provider.
            @Override
            public SafetyGodComponent call() throws Exception {
                return new SafetyGodComponent();
            }
        });
        register(com.didi.greatwall.protocol.Component.class,
                com.didi.safety.god2020.greatwall.SafetyGodComponent2.class,
                new Callable<SafetyGodComponent2>() {
            // Third Component provider.
            @Override
            public SafetyGodComponent2 call() throws Exception {
                return new SafetyGodComponent2();
            }
        });
        register(com.didi.greatwall.protocol.Component.class,
                com.didichuxing.diface.greatwall.DFComponentImpl.class,
                new Callable<DFComponentImpl>() {
            // Fourth Component provider.
            @Override
            public DFComponentImpl call() throws Exception {
                return new DFComponentImpl();
            }
        });
        register(com.didi.greatwall.protocol.Component.class,
                com.didichuxing.carface.greatwall.CarFaceComponentImpl.class,
                new Callable<CarFaceComponentImpl>() {
            // Fifth and last Component provider; new ones added after this call go to the end of
            // the set.
            @Override
            public CarFaceComponentImpl call() throws Exception {
                return new CarFaceComponentImpl();
            }
        });
        
        // SPI
        register(com.didi.map.sdk.assistant.orangeproxy.IOrangeFactoryProvider.class,
                com.didi.map.sdk.assistant.orange.OrangeFactoryProxyImpl.class,
                new Callable<OrangeFactoryProxyImpl>() {
            // IOrangeFactoryProvider maps to OrangeFactoryProxyImpl alone.
            @Override
            public OrangeFactoryProxyImpl call() throws Exception {
                return new OrangeFactoryProxyImpl();
            }
        });
        // Neither OrangePresenterProvider nor SugOrangePresenterProvider is imported, so both are
        // written fully qualified; this registers one provider under that key.
        register(com.didi.map.sdk.assistant.spi.OrangePresenterProvider.class,
                com.didi.map.sdk.assistant.orange.SugOrangePresenterProvider.class,
                new Callable<com.didi.map.sdk.assistant.orange.SugOrangePresenterProvider>() {
            @Override
            public com.didi.map.sdk.assistant.orange.SugOrangePresenterProvider call() throws Exception {
                return new com.didi.map.sdk.assistant.orange.SugOrangePresenterProvider();
            }
        });
        // VATtsDelegate maps to SystemTtsDelegate alone; both are written fully qualified as they
        // are not imported.
        register(com.didi.map.sdk.assistant.tts.VATtsDelegate.class,
                com.didi.map.sdk.assistant.tts.SystemTtsDelegate.class,
                new Callable<com.didi.map.sdk.assistant.tts.SystemTtsDelegate>() {
            @Override
            public com.didi.map.sdk.assistant.tts.SystemTtsDelegate call() throws Exception {
                return new com.didi.map.sdk.assistant.tts.SystemTtsDelegate();
            }
        });
        
        // SPIs
        register(com.didi.onekeyshare.wrapper.IPlatform.class,
                com.didi.onekeyshare.wrapper.CopyLinkSystemPlatform.class,
                new Callable<CopyLinkSystemPlatform>() {
            // First of seven IPlatform providers: CopyLinkSystemPlatform, EmailPlatform,
            // SaveImagePlatForm, SmsPlatform, SystemSharePlatform, WhatsAppSystemShare,
            // WechatPlatform, in that order.
            @Override
            public CopyLinkSystemPlatform call() throws Exception {
                return new CopyLinkSystemPlatform();
            }
        });
        register(com.didi.onekeyshare.wrapper.IPlatform.class,
                com.didi.onekeyshare.wrapper.EmailPlatform.class,
                new Callable<EmailPlatform>() {
            // Second IPlatform provider.
            @Override
            public EmailPlatform call() throws Exception {
                return new EmailPlatform();
            }
        });
        register(com.didi.onekeyshare.wrapper.IPlatform.class,
                com.didi.onekeyshare.wrapper.SaveImagePlatForm.class,
                new Callable<SaveImagePlatForm>() {
            // Third IPlatform provider; SaveImagePlatForm is spelled as the class is named.
            @Override
            public SaveImagePlatForm call() throws Exception {
                return new SaveImagePlatForm();
            }
        });
        register(com.didi.onekeyshare.wrapper.IPlatform.class,
                com.didi.onekeyshare.wrapper.SmsPlatform.class,
                new Callable<SmsPlatform>() {
            // Fourth IPlatform provider.
            @Override
            public SmsPlatform call() throws Exception {
                return new SmsPlatform();
            }
        });
        register(com.didi.onekeyshare.wrapper.IPlatform.class,
                com.didi.onekeyshare.wrapper.SystemSharePlatform.class,
                new Callable<SystemSharePlatform>() {
            // Fifth IPlatform provider.
            @Override
            public SystemSharePlatform call() throws Exception {
                return new SystemSharePlatform();
            }
        });
        register(com.didi.onekeyshare.wrapper.IPlatform.class,
                com.didi.onekeyshare.wrapper.WhatsAppSystemShare.class,
                new Callable<WhatsAppSystemShare>() {
            // Sixth IPlatform provider.
            @Override
            public WhatsAppSystemShare call() throws Exception {
                return new WhatsAppSystemShare();
            }
        });
        register(com.didi.onekeyshare.wrapper.IPlatform.class,
                com.didi.onekeyshare.wrapper.WechatPlatform.class,
                new Callable<WechatPlatform>() {
            // Seventh and last IPlatform provider.
            @Override
            public WechatPlatform call() throws Exception {
                return new WechatPlatform();
            }
        });
        
        // SPI
        register(com.didi.sdk.app.delegate.ApplicationDelegate.class,
                com.didi.pay.app.CashierApplication.class,
                new Callable<CashierApplication>() {
            // ApplicationDelegate has one provider, CashierApplication.
            @Override
            public CashierApplication call() throws Exception {
                return new CashierApplication();
            }
        });
        
        // SPI
        register(com.didi.sdk.app.initialize.idle.DeferTask.class,
                com.didi.pay.app.CashierDeferTask.class,
                new Callable<CashierDeferTask>() {
            // DeferTask has one provider, CashierDeferTask.
            @Override
            public CashierDeferTask call() throws Exception {
                return new CashierDeferTask();
            }
        });
        
        // SPI
        register(com.didi.sdk.app.scheme.IEndProcessor.class,
                com.didi.sdk.app.scheme.SchemeEndProcessor.class,
                new Callable<SchemeEndProcessor>() {
            // IEndProcessor is named only here, fully qualified, and is served by
            // SchemeEndProcessor.
            @Override
            public SchemeEndProcessor call() throws Exception {
                return new SchemeEndProcessor();
            }
        });
        
        // SPI
        register(com.didi.sdk.app.scheme.IWebxLaunchService.class,
                com.didi.express.ps_foundation.webview.util.webxnasdk.WebxLaunchServiceImpl.class,
                new Callable<WebxLaunchServiceImpl>() {
            // IWebxLaunchService is named fully qualified and is served by WebxLaunchServiceImpl.
            @Override
            public WebxLaunchServiceImpl call() throws Exception {
                return new WebxLaunchServiceImpl();
            }
        });
        
        // SPI
        register(AudioRecordContext.class, AudioRecordContextImpl.class, new Callable<AudioRecordContextImpl>() {
            // AudioRecordContext and AudioRecordContextImpl are both imported, so simple names
            // work as keys; the resulting entries match those of a fully qualified call.
            @Override
            public AudioRecordContextImpl call() throws Exception {
                return new AudioRecordContextImpl();
            }
        });
        
        // SPI
        register(com.didi.sdk.component.protocol.IPushComponent.class,
                com.didi.sdk.push.dpush.DiDiPushComponent.class,
                new Callable<DiDiPushComponent>() {
            // First of five IPushComponent providers. Each sits in its own block with its own
            // comment, but all use the same key, so they merge into one set ordered
            // DiDiPushComponent, HwPushComponent, MiPushComponent, VivoPushComponent,
            // OppoPushComponent.
            @Override
            public DiDiPushComponent call() throws Exception {
                return new DiDiPushComponent();
            }
        });
        
        // SPI
        register(com.didi.sdk.component.protocol.IPushComponent.class,
                com.didi.sdk.push.HwPushComponent.class,
                new Callable<HwPushComponent>() {
            // Second IPushComponent provider.
            @Override
            public HwPushComponent call() throws Exception {
                return new HwPushComponent();
            }
        });
        
        // SPI
        register(com.didi.sdk.component.protocol.IPushComponent.class,
                com.didi.sdk.push.mi.MiPushComponent.class,
                new Callable<MiPushComponent>() {
            // Third IPushComponent provider.
            @Override
            public MiPushComponent call() throws Exception {
                return new MiPushComponent();
            }
        });
        
        // SPI
        register(com.didi.sdk.component.protocol.IPushComponent.class,
                com.didi.sdk.push.vivo.VivoPushComponent.class,
                new Callable<VivoPushComponent>() {
            // Fourth IPushComponent provider.
            @Override
            public VivoPushComponent call() throws Exception {
                return new VivoPushComponent();
            }
        });
        
        // SPI
        register(com.didi.sdk.component.protocol.IPushComponent.class,
                com.didi.sdk.push.oppo.OppoPushComponent.class,
                new Callable<OppoPushComponent>() {
            // Fifth and last IPushComponent provider.
            @Override
            public OppoPushComponent call() throws Exception {
                return new OppoPushComponent();
            }
        });
        
        // SPI
        register(com.didi.sdk.component.protocol.IPushDispatcher.class,
                com.didi.sdk.messagecenter.dispatcher.PushDispatcherImpl.class,
                new Callable<PushDispatcherImpl>() {
            // IPushDispatcher maps to PushDispatcherImpl alone.
            @Override
            public PushDispatcherImpl call() throws Exception {
                return new PushDispatcherImpl();
            }
        });
        
        // SPI
        register(com.didi.sdk.component.protocol.IThirdPushExtendConfigService.class,
                com.didi.express.pulsar.push.ThirdPushConfigService.class,
                new Callable<ThirdPushConfigService>() {
            // IThirdPushExtendConfigService is served by ThirdPushConfigService only.
            @Override
            public ThirdPushConfigService call() throws Exception {
                return new ThirdPushConfigService();
            }
        });
        
        // SPIs
        register(com.didi.sdk.component.share.IShareViewAdapter.class,
                com.didi.onekeyshare.wrapper.WXMomentShareViewAdapter.class,
                new Callable<WXMomentShareViewAdapter>() {
            // IShareViewAdapter has two providers; WXMomentShareViewAdapter is first.
            @Override
            public WXMomentShareViewAdapter call() throws Exception {
                return new WXMomentShareViewAdapter();
            }
        });
        register(com.didi.sdk.component.share.IShareViewAdapter.class,
                com.didi.onekeyshare.wrapper.WXShareViewAdapter.class,
                new Callable<WXShareViewAdapter>() {
            // Second IShareViewAdapter provider, after WXMomentShareViewAdapter.
            @Override
            public WXShareViewAdapter call() throws Exception {
                return new WXShareViewAdapter();
            }
        });
        
        // SPI
        register(Incubator.class, PushIncubator.class, new Callable<PushIncubator>() {
            // Incubator gets three providers across three blocks, in order PushIncubator,
            // OmegaIncubator, ApolloIncubator.
            @Override
            public PushIncubator call() throws Exception {
                return new PushIncubator();
            }
        });
        
        // SPI
        register(Incubator.class, OmegaIncubator.class, new Callable<OmegaIncubator>() {
            // Second Incubator provider.
            @Override
            public OmegaIncubator call() throws Exception {
                return new OmegaIncubator();
            }
        });
        
        // SPI
        register(Incubator.class, ApolloIncubator.class, new Callable<ApolloIncubator>() {
            // Third Incubator provider.
            @Override
            public ApolloIncubator call() throws Exception {
                return new ApolloIncubator();
            }
        });
        
        // SPI
        register(com.didi.sdk.envsetbase.toolbase.IEnvTool.class,
                com.didi.pay.TestEnvTool.class,
                new Callable<TestEnvTool>() {
            // IEnvTool maps to TestEnvTool only.
            @Override
            public TestEnvTool call() throws Exception {
                return new TestEnvTool();
            }
        });
        
        // SPI
        register(com.didi.sdk.map.element.MyLocationMarker.class,
                com.didi.sdk.map.element.MyLocationMarker.class,
                new Callable<MyLocationMarker>() {
            // Service key and provider are the same class, so get(MyLocationMarker.class) returns
            // a set containing MyLocationMarker itself. The P extends S bound accepts a class as a
            // subtype of itself.
            @Override
            public MyLocationMarker call() throws Exception {
                return new MyLocationMarker();
            }
        });
        
        // SPI
        register(com.didi.sdk.push.Dns.class, com.didi.sdk.push.SocketHttpDns.class,
                new Callable<SocketHttpDns>() {
            // Dns maps to SocketHttpDns alone.
            @Override
            public SocketHttpDns call() throws Exception {
                return new SocketHttpDns();
            }
        });
        
        // SPI
        register(com.didi.sdk.push.ISetting.class,
                com.didi.sdk.push.PushCommonAdapterSetting.class,
                new Callable<PushCommonAdapterSetting>() {
            // ISetting maps to PushCommonAdapterSetting alone.
            @Override
            public PushCommonAdapterSetting call() throws Exception {
                return new PushCommonAdapterSetting();
            }
        });
        
        // SPI
        register(com.didi.sdk.push.PushConnectionListener.class,
                com.didi.sdk.push.PushAuxiliaryController.class,
                new Callable<PushAuxiliaryController>() {
            // PushConnectionListener gets two providers from two blocks: PushAuxiliaryController,
            // then PushReConnectionHandler.
            @Override
            public PushAuxiliaryController call() throws Exception {
                return new PushAuxiliaryController();
            }
        });
        
        // SPI
        register(com.didi.sdk.push.PushConnectionListener.class,
                com.didi.sdk.push.PushReConnectionHandler.class,
                new Callable<PushReConnectionHandler>() {
            // Second PushConnectionListener provider.
            @Override
            public PushReConnectionHandler call() throws Exception {
                return new PushReConnectionHandler();
            }
        });
        
        // SPI
        register(com.didi.sdk.push.dpush.DiDiPushDataGenerator.class,
                com.didi.express.ps_foundation.push.datagen.CustomDiDiPushDataGenerator.class,
                new Callable<CustomDiDiPushDataGenerator>() {
            // DiDiPushDataGenerator is served by CustomDiDiPushDataGenerator from another package.
            @Override
            public CustomDiDiPushDataGenerator call() throws Exception {
                return new CustomDiDiPushDataGenerator();
            }
        });
        
        // SPI
        register(com.didi.sdk.push.log.LogEventListener.class,
                com.didi.sdk.push.ui.LogEventStateHandler.class,
                new Callable<LogEventStateHandler>() {
            // First of three LogEventListener providers: LogEventStateHandler, LogEventHandler,
            // then LogUploadHandler.
            @Override
            public LogEventStateHandler call() throws Exception {
                return new LogEventStateHandler();
            }
        });
        
        // SPI
        register(com.didi.sdk.push.log.LogEventListener.class,
                com.didi.sdk.push.LogEventHandler.class,
                new Callable<LogEventHandler>() {
            // Second LogEventListener provider.
            @Override
            public LogEventHandler call() throws Exception {
                return new LogEventHandler();
            }
        });
        
        // SPI
        register(LogEventListener.class, LogUploadHandler.class, new Callable<LogUploadHandler>() {
            // Third LogEventListener provider. LogUploadHandler is registered again under
            // LogupBindListener just below.
            @Override
            public LogUploadHandler call() throws Exception {
                return new LogUploadHandler();
            }
        });
        
        // SPI
        register(LogupBindListener.class, LogUploadHandler.class, new Callable<LogUploadHandler>() {
            // Same provider class under a second key. The sServices entries stay separate, but
            // sInstantiators holds one factory per provider class, so this Callable replaces the
            // one stored just above. Both build a new LogUploadHandler, so
            // newProvider(LogUploadHandler.class) gives the same kind of object either way.
            @Override
            public LogUploadHandler call() throws Exception {
                return new LogUploadHandler();
            }
        });
        
        // SPI
        register(com.didi.sdk.safety.SafetyDataGenerator.class,
                com.didi.express.pulsar.safetyguard.DiDISafetyDataGenerator.class,
                new Callable<DiDISafetyDataGenerator>() {
            // SafetyDataGenerator is served by DiDISafetyDataGenerator only.
            @Override
            public DiDISafetyDataGenerator call() throws Exception {
                return new DiDISafetyDataGenerator();
            }
        });
        
        // SPI
        register(com.didi.thanos.weex.ThanosContext.class,
                com.didi.express.pulsar.thanos.PulsarThanosContextProvider.class,
                new Callable<PulsarThanosContextProvider>() {
            // ThanosContext maps to PulsarThanosContextProvider alone.
            @Override
            public PulsarThanosContextProvider call() throws Exception {
                return new PulsarThanosContextProvider();
            }
        });
        
        // SPI
        register(com.didichuxing.pkg.download.config.PkgDownloadProvider.class,
                com.didi.express.pulsar.offline.PulsarPkgDownloadProvider.class,
                new Callable<PulsarPkgDownloadProvider>() {
            // PkgDownloadProvider is not imported and appears only here, fully qualified; its one
            // provider is PulsarPkgDownloadProvider.
            @Override
            public PulsarPkgDownloadProvider call() throws Exception {
                return new PulsarPkgDownloadProvider();
            }
        });
        
        // SPI
        register(com.didi.unifylogin.api.ILoginActionApi.class,
                com.didi.unifylogin.api.LoginActionApi.class,
                new Callable<LoginActionApi>() {
            // Five login keys follow, ILoginActionApi through ILoginStoreApi, each paired
            // one-to-one with the class of the same name minus the leading I (LoginFacadeApi for
            // ILoginFacade).
            @Override
            public LoginActionApi call() throws Exception {
                return new LoginActionApi();
            }
        });
        
        // SPI
        register(com.didi.unifylogin.api.ILoginConfigApi.class,
                com.didi.unifylogin.api.LoginConfigApi.class,
                new Callable<LoginConfigApi>() {
            // One provider for ILoginConfigApi.
            @Override
            public LoginConfigApi call() throws Exception {
                return new LoginConfigApi();
            }
        });
        
        // SPI
        register(com.didi.unifylogin.api.ILoginFacade.class,
                com.didi.unifylogin.api.LoginFacadeApi.class,
                new Callable<LoginFacadeApi>() {
            // ILoginFacade is served by LoginFacadeApi, whose name does not simply drop the I.
            @Override
            public LoginFacadeApi call() throws Exception {
                return new LoginFacadeApi();
            }
        });
        
        // SPI
        register(com.didi.unifylogin.api.ILoginFunctionApi.class,
                com.didi.unifylogin.api.LoginFunctionApi.class,
                new Callable<LoginFunctionApi>() {
            // One provider for ILoginFunctionApi.
            @Override
            public LoginFunctionApi call() throws Exception {
                return new LoginFunctionApi();
            }
        });
        
        // SPI
        register(com.didi.unifylogin.api.ILoginStoreApi.class,
                com.didi.unifylogin.api.LoginStoreApi.class,
                new Callable<LoginStoreApi>() {
            // One provider for ILoginStoreApi.
            @Override
            public LoginStoreApi call() throws Exception {
                return new LoginStoreApi();
            }
        });
        
        // SPI
        register(com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin.class,
                com.didi.flp.v3.VDRLocationPlugin.class,
                new Callable<VDRLocationPlugin>() {
            // DLocationPlugin has two providers; VDRLocationPlugin is registered first and
            // DefaultDLocationPlugin second, so that is their order in get's result.
            @Override
            public VDRLocationPlugin call() throws Exception {
                return new VDRLocationPlugin();
            }
        });
        
        // SPI
        register(com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin.class,
                com.didichuxing.bigdata.dp.locsdk.common.DefaultDLocationPlugin.class,
                new Callable<DefaultDLocationPlugin>() {
            // Second DLocationPlugin provider.
            @Override
            public DefaultDLocationPlugin call() throws Exception {
                return new DefaultDLocationPlugin();
            }
        });
        
        // SPI
        register(com.didichuxing.foundation.rpc.RpcClientFactory.class,
                com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory.class,
                new Callable<HttpRpcClientFactory>() {
            // RpcClientFactory maps to HttpRpcClientFactory alone.
            @Override
            public HttpRpcClientFactory call() throws Exception {
                return new HttpRpcClientFactory();
            }
        });
        
        // SPIs
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class,
                com.didi.security.wireless.adapter.AuthInterceptor.class,
                new Callable<AuthInterceptor>() {
            // First of eight RpcInterceptor providers, in order: AuthInterceptor,
            // IMNetAddHeaderTokenInterceptor, CashierInterception, InterfaceEncryptRpcInterceptor,
            // HydraInterceptor2, LoginNetInterceptor, DiChallengeInterceptor, SignInterceptor.
            // Callers that apply them in iteration order see this sequence, so reordering these
            // calls changes it.
            @Override
            public AuthInterceptor call() throws Exception {
                return new AuthInterceptor();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class,
                com.didi.beatles.im.access.IMNetAddHeaderTokenInterceptor.class,
                new Callable<IMNetAddHeaderTokenInterceptor>() {
            // Second RpcInterceptor provider.
            @Override
            public IMNetAddHeaderTokenInterceptor call() throws Exception {
                return new IMNetAddHeaderTokenInterceptor();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class,
                com.didi.pay.net.CashierInterception.class,
                new Callable<CashierInterception>() {
            // Third RpcInterceptor provider.
            @Override
            public CashierInterception call() throws Exception {
                return new CashierInterception();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class,
                com.didi.safety.onesdk.encrypt.interceptor.InterfaceEncryptRpcInterceptor.class,
                new Callable<InterfaceEncryptRpcInterceptor>() {
            // Fourth RpcInterceptor provider.
            @Override
            public InterfaceEncryptRpcInterceptor call() throws Exception {
                return new InterfaceEncryptRpcInterceptor();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class,
                com.didi.hydra.HydraInterceptor2.class,
                new Callable<HydraInterceptor2>() {
            // Fifth RpcInterceptor provider.
            @Override
            public HydraInterceptor2 call() throws Exception {
                return new HydraInterceptor2();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class,
                com.didi.unifylogin.base.net.LoginNetInterceptor.class,
                new Callable<LoginNetInterceptor>() {
            // Sixth RpcInterceptor provider.
            @Override
            public LoginNetInterceptor call() throws Exception {
                return new LoginNetInterceptor();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class,
                com.didichuxing.security.challenge.DiChallengeInterceptor.class,
                new Callable<DiChallengeInterceptor>() {
            // Seventh RpcInterceptor provider.
            @Override
            public DiChallengeInterceptor call() throws Exception {
                return new DiChallengeInterceptor();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class,
                com.didi.security.wireless.adapter.SignInterceptor.class,
                new Callable<SignInterceptor>() {
            // Eighth and last RpcInterceptor provider.
            @Override
            public SignInterceptor call() throws Exception {
                return new SignInterceptor();
            }
        });
        
        // SPIs
        register(com.didichuxing.foundation.util.Converter.class,
                com.didichuxing.foundation.net.rpc.http.HttpClientConverter.class,
                new Callable<HttpClientConverter>() {
            // Converter gets two providers: HttpClientConverter first, then InterceptorConverter.
            @Override
            public HttpClientConverter call() throws Exception {
                return new HttpClientConverter();
            }
        });
        register(com.didichuxing.foundation.util.Converter.class,
                com.didichuxing.foundation.net.rpc.http.InterceptorConverter.class,
                new Callable<InterceptorConverter>() {
            // Second Converter provider.
            @Override
            public InterceptorConverter call() throws Exception {
                return new InterceptorConverter();
            }
        });
        
        // SPI
        register(com.didichuxing.swarm.toolkit.OmegaService.class,
                com.didi.sdk.app.swarm.OmegaServiceImpl.class,
                new Callable<OmegaServiceImpl>() {
            // OmegaService maps to OmegaServiceImpl alone.
            @Override
            public OmegaServiceImpl call() throws Exception {
                return new OmegaServiceImpl();
            }
        });
        
        // SPI
        register(com.didichuxing.unifybridge.adapter.rn.IRNUniBridge.class,
                com.didichuxing.unifybridge.adapter.rn.RNUniBridge.class,
                new Callable<RNUniBridge>() {
            // IRNUniBridge maps to RNUniBridge alone.
            @Override
            public RNUniBridge call() throws Exception {
                return new RNUniBridge();
            }
        });
        
        // SPI
        register(com.didichuxing.unifybridge.core.impl.IFakeFusionBridge.class,
                com.didichuxing.unifybridge.fakefusion.FakeFusionBridge.class,
                new Callable<FakeFusionBridge>() {
            // IFakeFusionBridge maps to FakeFusionBridge alone.
            @Override
            public FakeFusionBridge call() throws Exception {
                return new FakeFusionBridge();
            }
        });
        
        // SPI
        register(com.didiglobal.domainservice.IDomainService.class,
                com.didiglobal.domainservice.ApiDomainService.class,
                new Callable<ApiDomainService>() {
            // IDomainService maps to ApiDomainService alone.
            @Override
            public ApiDomainService call() throws Exception {
                return new ApiDomainService();
            }
        });

        // SPI
        register(IMFEApolloService.class,
                MFEApolloService.class,
                new Callable<MFEApolloService>() {
                    // Five keys, IMFEApolloService through IMFETrackService, each get one provider
                    // whose name drops the leading I.
                    @Override
                    public MFEApolloService call() throws Exception {
                        return new MFEApolloService();
                    }
                });

        register(IMFELoggerService.class,
                MFELoggerService.class,
                new Callable<MFELoggerService>() {
                    // One provider for IMFELoggerService.
                    @Override
                    public MFELoggerService call() throws Exception {
                        return new MFELoggerService();
                    }
                });

        register(IMFENetworkService.class,
                MFENetworkService.class,
                new Callable<MFENetworkService>() {
                    // One provider for IMFENetworkService.
                    @Override
                    public MFENetworkService call() throws Exception {
                        return new MFENetworkService();
                    }
                });

        register(IMFEStoreService.class,
                MFEStoreService.class,
                new Callable<MFEStoreService>() {
                    // One provider for IMFEStoreService.
                    @Override
                    public MFEStoreService call() throws Exception {
                        return new MFEStoreService();
                    }
                });

        register(IMFETrackService.class,
                MFETrackService.class,
                new Callable<MFETrackService>() {
                    // One provider for IMFETrackService.
                    @Override
                    public MFETrackService call() throws Exception {
                        return new MFETrackService();
                    }
                });

        // Six providers go under OkHttp's okhttp3.Interceptor, a separate Class key from
        // RpcInterceptor and from com.didi.aoe.core.Interceptor. Order:
        // IMNetAddHeaderTokenInterceptorRabbit, Ok3CashierInterception, AuthInterceptorRabbit,
        // SignInterceptorRabbit, InterfaceEncryptOkHttpInterceptor, DiChallengeInterceptorRabbit.
        register(okhttp3.Interceptor.class,
                IMNetAddHeaderTokenInterceptorRabbit.class,
                new Callable<IMNetAddHeaderTokenInterceptorRabbit>() {
                    @Override
                    public IMNetAddHeaderTokenInterceptorRabbit call() throws Exception {
                        return new IMNetAddHeaderTokenInterceptorRabbit();
                    }
                });

        // Second okhttp3.Interceptor provider.
        register(okhttp3.Interceptor.class,
                Ok3CashierInterception.class,
                new Callable<Ok3CashierInterception>() {
                    @Override
                    public Ok3CashierInterception call() throws Exception {
                        return new Ok3CashierInterception();
                    }
                });

        // Third okhttp3.Interceptor provider.
        register(okhttp3.Interceptor.class,
                AuthInterceptorRabbit.class,
                new Callable<AuthInterceptorRabbit>() {
                    @Override
                    public AuthInterceptorRabbit call() throws Exception {
                        return new AuthInterceptorRabbit();
                    }
                });

        // Fourth okhttp3.Interceptor provider.
        register(okhttp3.Interceptor.class,
                SignInterceptorRabbit.class,
                new Callable<SignInterceptorRabbit>() {
                    @Override
                    public SignInterceptorRabbit call() throws Exception {
                        return new SignInterceptorRabbit();
                    }
                });

        // Fifth okhttp3.Interceptor provider.
        register(okhttp3.Interceptor.class,
                InterfaceEncryptOkHttpInterceptor.class,
                new Callable<InterfaceEncryptOkHttpInterceptor>() {
                    @Override
                    public InterfaceEncryptOkHttpInterceptor call() throws Exception {
                        return new InterfaceEncryptOkHttpInterceptor();
                    }
                });

        // Sixth and last okhttp3.Interceptor provider; this is the final registration made by the
        // static block.
        register(okhttp3.Interceptor.class,
                DiChallengeInterceptorRabbit.class,
                new Callable<DiChallengeInterceptorRabbit>() {
                    @Override
                    public DiChallengeInterceptorRabbit call() throws Exception {
                        return new DiChallengeInterceptorRabbit();
                    }
                });
    }
    
    /**
     * The class is abstract and has only this private constructor, so it can be neither
     * instantiated nor subclassed outside this file; all access goes through the static methods.
     */
    private ServiceRegistry() {
        // This is a utility class, so we shouldn't support instantiate it.
    }
    
    /**
     * Returns the provider classes registered for clz, in registration order. The result is an
     * unmodifiable view, not a copy, so a later register call under the same key shows up in a set
     * already handed out. The unchecked cast holds because register only accepts providers bounded
     * by P extends S.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized <S> Set<Class<? extends S>> get(Class<S> clz) {
        // A key that was never registered finds no entry here; a null clz does the same, since the
        // map holds no null key.
        Set<?> classes = sServices.get(clz);
        if (classes == null) {
            // Callers get an immutable empty set rather than null, so they can iterate without a
            // null check; for example, a key with no providers gives a loop of zero passes.
            return Collections.emptySet();
        }
        // The raw cast lets the stored Set of Class wildcard be returned as Set of Class extends
        // S; wrapping blocks add and remove through the returned reference.
        return Collections.unmodifiableSet((Set) classes);
    }
    
    /**
     * Builds an instance of a provider class by running the Callable stored for it. The lookup is
     * by provider class, as returned from get, not by service type. A class never passed to
     * register has no entry, so the get returns null and the call throws NullPointerException. Any
     * exception from the constructor or Callable propagates.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <S> S newProvider(Class<? extends S> clz) throws Exception {
        return (S) sInstantiators.get(clz).call();
    }
    
    /**
     * Public entry point for adding a provider at run time. It checks both arguments, then
     * delegates with a reflective factory, because here the provider class is only known as a
     * Class value.
     */
    public static synchronized <S, P extends S> void register(final Class<S> clz, final Class<P> provider) {
        // Checked before wrapping, because the private overload does not check; a null key would
        // otherwise be stored in sServices.
        if (clz == null) {
            throw new IllegalArgumentException("service class is null");
        }
        // A null provider would otherwise be captured by the Callable and fail only later, inside
        // newProvider.
        if (provider == null) {
            throw new IllegalArgumentException("provider class is null");
        }
        // provider is final so the anonymous Callable can capture it; the factory stays lazy and
        // runs only when newProvider is called.
        register(clz, provider, new Callable<P>() {
            @Override
            public P call() throws Exception {
                // Class.newInstance needs an accessible no-argument constructor; otherwise it
                // throws InstantiationException or IllegalAccessException at this point, which
                // newProvider passes on to its caller.
                return provider.newInstance();
            }
        });
    }
    
    /**
     * Adds provider to the ordered set for clz, creating the set on first use, and stores its
     * factory. A provider added twice under one key stays in its original position, since
     * LinkedHashSet ignores the duplicate, but its Callable is still replaced.
     */
    private static synchronized <S, P extends S> void register(Class<S> clz, Class<P> provider, Callable<P> instantiator) {
        Set<Class<?>> providers = sServices.get(clz);
        // First registration for this key; with LinkedHashSet, for example, IMPluginService holds
        // IMDidiLocationService, then IMRobotPluginService, then IMGetStreetPluginService, in call
        // order.
        if (providers == null) {
            providers = new LinkedHashSet<Class<?>>();
        }
        providers.add(provider);
        // The put is needed when the set was just created; when it already existed, it stores the
        // same set again and keeps the key's original position in the LinkedHashMap.
        sServices.put(clz, providers);
        // Keyed by provider class, so the last registration of a provider wins. LogUploadHandler,
        // registered under both LogEventListener and LogupBindListener, ends up with the second
        // Callable.
        sInstantiators.put(provider, instantiator);
    }
}
