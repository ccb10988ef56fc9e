/*
 * Registers a fixed table of routes by filling a caller-supplied map, keyed by the route string,
 * with one RouterMeta per route. Each entry's key is the scheme, "://", host and path given to the
 * builder, joined in that order. Most targets are named by a class-name string, so this file
 * compiles without those classes. The one fragment entry is given a class literal and a proxy
 * object instead, which is why the two container and proxy imports exist.
 */
package com.didi.drouter.loader.host;

import com.didi.drn.container.DRNFragment;
import com.didi.drouter.proxy.com_didi_drn_container_DRNFragment;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * Supplies its entries through the MetaLoader contract by overriding load, and keeps no state of
 * its own, so calling load again just puts the same keys and values into the map again.
 */
public class RouterLoader extends MetaLoader {

    @Override
    public void load(Map map) {
        // With empty scheme and host the key becomes "" + "://" + "" + "/activity/didipay/main",
        // which is ":///activity/didipay/main". The trailing null, null, 0, 0, false arguments are
        // the same on every line of this method.
        map.put(":///activity/didipay/main", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("", "", "/activity/didipay/main", "com.didi.didipay.pay.activity.DidipayMainActivity", null, null, 0, 0, false));
        map.put(":///activity/didipay/result", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("", "", "/activity/didipay/result", "com.didi.didipay.pay.activity.DidipayShowResultActivity", null, null, 0, 0, false));
        map.put(":///activity/didipay/web", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("", "", "/activity/didipay/web", "com.didi.didipay.web.DidipayWebActivity", null, null, 0, 0, false));
        map.put(":///activity/finger", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("", "", "/activity/finger", "com.didi.didipay.pay.activity.DidiFingerVerifyActivity", null, null, 0, 0, false));
        map.put(":///activity/process", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("", "", "/activity/process", "com.didi.didipay.pay.activity.DidipayVerifyProcessActivity", null, null, 0, 0, false));
        map.put(":///activity/verify_hummer", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("", "", "/activity/verify_hummer", "com.didi.didipay.hummer.view.DidipayHummerVerifyActivity", null, null, 0, 0, false));
        map.put(":///activity/verify_native", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("", "", "/activity/verify_native", "com.didi.didipay.pay.activity.DidipayVerifyPwdActivity", null, null, 0, 0, false));
        map.put(":///cashier/hummer/general", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("", "", "/cashier/hummer/general", "com.didi.pay.activity.HummerGeneralPayActivity", null, null, 0, 0, false));
        map.put(":///cashier/hummer/prepay", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("", "", "/cashier/hummer/prepay", "com.didi.pay.activity.HummerPrepayActivity", null, null, 0, 0, false));
        map.put(":///cashier/hummer/travel", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("", "", "/cashier/hummer/travel", "com.didi.pay.activity.HummerPayActivity", null, null, 0, 0, false));
        map.put(":///cashier/universalpay/dispatch", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("", "", "/cashier/universalpay/dispatch", "com.didi.pay.activity.UniversalDispatchActivity", null, null, 0, 0, false));
        // This is the only HANDLER entry. Its key follows the same empty scheme and host form as
        // the ACTIVITY lines above.
        map.put(":///router/getpoiparam", RouterMeta.build(RouterMeta.HANDLER).assembleRouterByName("", "", "/router/getpoiparam", "com.didi.express.ps_foundation.fusionbridge.module.PoiParamHandler", null, null, 0, 0, false));
        // With a scheme and host the key is "didifreight" + "://" + "dimina" + "/entrance". The
        // next line adds "/home" to the path, which makes a separate exact key with a different
        // target class.
        map.put("didifreight://dimina/entrance", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("didifreight", "dimina", "/entrance", "com.didi.express.pulsar.DiminaStackContainerActivity", null, null, 0, 0, false));
        map.put("didifreight://dimina/entrance/home", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("didifreight", "dimina", "/entrance/home", "com.didi.express.pulsar.DiminaContainerActivity", null, null, 0, 0, false));
        map.put("didifreight://one/webview", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("didifreight", "one", "/webview", "com.didi.express.ps_foundation.fusionbridge.FusionWebActivity", null, null, 0, 0, false));
        map.put("didifreight://page/permissionmanager", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("didifreight", "page", "/permissionmanager", "com.didi.express.pulsar.person.PermissionManagerActivity", null, null, 0, 0, false));
        // This line and the next share the drn scheme and the router host. They stay separate
        // entries because the paths "/page" and "/page/fragment" are distinct key strings.
        map.put("drn://router/page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("drn", "router", "/page", "com.didi.drn.container.DRNActivity", null, null, 0, 0, false));
        // Unlike every other line, this FRAGMENT entry uses assembleRouter and passes
        // DRNFragment.class directly along with a new proxy object, so the fragment class must be
        // present when this file is compiled.
        map.put("drn://router/page/fragment", RouterMeta.build(RouterMeta.FRAGMENT).assembleRouter("drn", "router", "/page/fragment", DRNFragment.class, new com_didi_drn_container_DRNFragment(), null, 0, 0, false));
        map.put("onetravel://map_common/streetview", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("onetravel", "map_common", "/streetview", "com.didi.sdk.keyreport.ui.widge.LiveViewGalleryActivity", null, null, 0, 0, false));
        map.put("onetravel://minibus/showstations", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("onetravel", "minibus", "/showstations", "com.sdk.address.address.view.MiniBusShowDepartureAndDestinationActivity", null, null, 0, 0, false));
        map.put("onetravel://router/page/signlist", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("onetravel", "router", "/page/signlist", "com.didi.payment.wallet.china.signlist.view.activity.SignListActivity", null, null, 0, 0, false));
        map.put("onetravel://router/wallet/insurancelist", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("onetravel", "router", "/wallet/insurancelist", "com.didi.payment.wallet.china.wallet.view.activity.WalletInsuranceListActivity", null, null, 0, 0, false));
        map.put("onetravel://router/wallet/voucherlist", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouterByName("onetravel", "router", "/wallet/voucherlist", "com.didi.payment.wallet.china.wallet.view.activity.WalletVoucherListActivity", null, null, 0, 0, false));
    }
}
