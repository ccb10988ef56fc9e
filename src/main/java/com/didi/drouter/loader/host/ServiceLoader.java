/*
 * Fills the map handed to load through the inherited put helper, pairing a lookup class with a
 * RouterMeta. Each RouterMeta carries an implementing class, a newly created proxy object, an
 * alias string and two trailing numbers. Several lookup classes recur with different aliases. The
 * single implementation MessageCenterDataGenerator is registered under twelve keys, the last of
 * them Object. load only adds entries, reads nothing from the map, and each line builds its own
 * proxy instance.
 */
package com.didi.drouter.loader.host;

import com.didi.alipaysdk_adapter.AliPayAdapter;
import com.didi.api.impl.CommonInter;
import com.didi.api.impl.SignChannelInter;
import com.didi.api.impl.TravelOrderInfoInter;
import com.didi.cons.impl.ICashierApplication;
import com.didi.cons.impl.IUniversalTargetActivity;
import com.didi.dceppaysdk_adapter.DcepPayAdapter;
import com.didi.didipay.hummer.view.DidipayHummerVerifyActivity;
import com.didi.didipay.pay.activity.DidiFingerVerifyActivity;
import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.activity.DidipayShowResultActivity;
import com.didi.didipay.pay.activity.DidipayVerifyProcessActivity;
import com.didi.didipay.pay.activity.DidipayVerifyPwdActivity;
import com.didi.didipay.pay.service.IDidiPayTargetActivity;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.didipaysdk_adapter.DiDiPayAdapter;
import com.didi.drouter.proxy.com_didi_alipaysdk_adapter_AliPayAdapter;
import com.didi.drouter.proxy.com_didi_dceppaysdk_adapter_DcepPayAdapter;
import com.didi.drouter.proxy.com_didi_didipay_hummer_view_DidipayHummerVerifyActivity;
import com.didi.drouter.proxy.com_didi_didipay_pay_activity_DidiFingerVerifyActivity;
import com.didi.drouter.proxy.com_didi_didipay_pay_activity_DidipayMainActivity;
import com.didi.drouter.proxy.com_didi_didipay_pay_activity_DidipayShowResultActivity;
import com.didi.drouter.proxy.com_didi_didipay_pay_activity_DidipayVerifyProcessActivity;
import com.didi.drouter.proxy.com_didi_didipay_pay_activity_DidipayVerifyPwdActivity;
import com.didi.drouter.proxy.com_didi_didipay_web_DidipayWebActivity;
import com.didi.drouter.proxy.com_didi_didipaysdk_adapter_DiDiPayAdapter;
import com.didi.drouter.proxy.com_didi_express_ps_foundation_push_MessageCenterDataGenerator;
import com.didi.drouter.proxy.com_didi_pay_CommonCashierUtil;
import com.didi.drouter.proxy.com_didi_pay_OrderInfoUtil;
import com.didi.drouter.proxy.com_didi_pay_SignChannelUtil;
import com.didi.drouter.proxy.com_didi_pay_activity_HummerGeneralPayActivity;
import com.didi.drouter.proxy.com_didi_pay_activity_HummerPrepayActivity;
import com.didi.drouter.proxy.com_didi_pay_activity_UniversalDispatchActivity;
import com.didi.drouter.proxy.com_didi_pay_app_CashierApplicationInit;
import com.didi.drouter.proxy.com_didi_qqpaysdk_adapter_QqPayAdapter;
import com.didi.drouter.proxy.com_didi_wxpaysdk_adapter_WxPayAdapter;
import com.didi.drouter.proxy.com_didi_yunshanfusdk_adapter_YunshanfuPayAdapter;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;
import com.didi.express.ps_foundation.push.MessageCenterDataGenerator;
import com.didi.pay.CommonCashierUtil;
import com.didi.pay.OrderInfoUtil;
import com.didi.pay.SignChannelUtil;
import com.didi.pay.activity.HummerGeneralPayActivity;
import com.didi.pay.activity.HummerPrepayActivity;
import com.didi.pay.activity.UniversalDispatchActivity;
import com.didi.pay.app.CashierApplicationInit;
import com.didi.paysdk_business_base.alipay.AliPayInter;
import com.didi.paysdk_business_base.dceppay.DcepPayInter;
import com.didi.paysdk_business_base.didipay.DiDiPayInter;
import com.didi.paysdk_business_base.qqpay.QqPayInter;
import com.didi.paysdk_business_base.wxpay.WxPayInter;
import com.didi.paysdk_business_base.yunshanfu.YunShanFuInter;
import com.didi.qqpaysdk_adapter.QqPayAdapter;
import com.didi.sdk.data.AppDataGenerator;
import com.didi.sdk.data.BuildDataGenerator;
import com.didi.sdk.data.CityDataGenerator;
import com.didi.sdk.data.DeviceDataGenerator;
import com.didi.sdk.data.MapDataGenerator;
import com.didi.sdk.data.SystemDataGenerator;
import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.data.UserLocationDataGenerator;
import com.didi.sdk.messagecenter.AbsMessageCenterDataGenerator;
import com.didi.sdk.push.OutPushDataGenerator;
import com.didi.wxpaysdk_adapter.WxPayAdapter;
import com.didi.yunshanfusdk_adapter.YunshanfuPayAdapter;

import java.util.Map;

public class ServiceLoader extends MetaLoader {

    /**
     * Each line builds its RouterMeta and proxy before put runs, so one load creates 32 of each,
     * even where lines repeat the same implementation.
     */
    @Override
    public void load(Map map) {
        // The first three entries use an empty alias and end in 0, 0, the tail that most entries
        // here share.
        put(CommonInter.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(CommonCashierUtil.class, new com_didi_pay_CommonCashierUtil(), "", null, 0, 0), map);
        put(SignChannelInter.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(SignChannelUtil.class, new com_didi_pay_SignChannelUtil(), "", null, 0, 0), map);
        put(TravelOrderInfoInter.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(OrderInfoUtil.class, new com_didi_pay_OrderInfoUtil(), "", null, 0, 0), map);
        // One of seven entries whose last argument is 2 instead of 0; the other six are the
        // adapter registrations further down.
        put(ICashierApplication.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(CashierApplicationInit.class, new com_didi_pay_app_CashierApplicationInit(), "alias_cashier", null, 0, 2), map);
        // Three entries share IUniversalTargetActivity as their key and differ only in
        // implementation and alias. All three implementations are also route targets in
        // RouterLoader, where they are named by string.
        put(IUniversalTargetActivity.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(HummerGeneralPayActivity.class, new com_didi_pay_activity_HummerGeneralPayActivity(), "CASHIER_PAYMENT_ACTIVITY", null, 0, 0), map);
        put(IUniversalTargetActivity.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(HummerPrepayActivity.class, new com_didi_pay_activity_HummerPrepayActivity(), "CASHIER_PREPAY_ACTIVITY", null, 0, 0), map);
        put(IUniversalTargetActivity.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(UniversalDispatchActivity.class, new com_didi_pay_activity_UniversalDispatchActivity(), "CASHIER_DISPATCH_ACTIVITY", null, 0, 0), map);
        // Seven entries share IDidiPayTargetActivity, each with its own ALIAS_DIDI_PAY_ alias. All
        // seven activities also appear as route targets in RouterLoader, named by string there
        // rather than by class literal.
        put(IDidiPayTargetActivity.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(DidipayHummerVerifyActivity.class, new com_didi_didipay_hummer_view_DidipayHummerVerifyActivity(), "ALIAS_DIDI_PAY_VERIFY_HUMMER", null, 0, 0), map);
        put(IDidiPayTargetActivity.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(DidiFingerVerifyActivity.class, new com_didi_didipay_pay_activity_DidiFingerVerifyActivity(), "ALIAS_DIDI_PAY_FINGER", null, 0, 0), map);
        put(IDidiPayTargetActivity.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(DidipayMainActivity.class, new com_didi_didipay_pay_activity_DidipayMainActivity(), "ALIAS_DIDI_PAY_MAIN", null, 0, 0), map);
        put(IDidiPayTargetActivity.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(DidipayShowResultActivity.class, new com_didi_didipay_pay_activity_DidipayShowResultActivity(), "ALIAS_DIDI_PAY_RESULT", null, 0, 0), map);
        put(IDidiPayTargetActivity.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(DidipayVerifyProcessActivity.class, new com_didi_didipay_pay_activity_DidipayVerifyProcessActivity(), "ALIAS_DIDI_PAY_PROCESS", null, 0, 0), map);
        put(IDidiPayTargetActivity.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(DidipayVerifyPwdActivity.class, new com_didi_didipay_pay_activity_DidipayVerifyPwdActivity(), "ALIAS_DIDI_PAY_VERIFY_NATIVE", null, 0, 0), map);
        put(IDidiPayTargetActivity.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(DidipayWebActivity.class, new com_didi_didipay_web_DidipayWebActivity(), "ALIAS_DIDI_PAY_WEB", null, 0, 0), map);
        // MessageCenterDataGenerator is registered here under its own class and under eleven more
        // keys below. Every one of those entries uses alias "nimble" and gets a new proxy
        // instance.
        put(MessageCenterDataGenerator.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
        // Six adapter entries follow, one for each interface from paysdk_business_base. Each has
        // an ALIAS_ alias and 2 as its last argument.
        put(AliPayInter.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(AliPayAdapter.class, new com_didi_alipaysdk_adapter_AliPayAdapter(), "ALIAS_ALIPAY", null, 0, 2), map);
        put(DcepPayInter.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(DcepPayAdapter.class, new com_didi_dceppaysdk_adapter_DcepPayAdapter(), "ALIAS_DCEPPAY", null, 0, 2), map);
        put(DiDiPayInter.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(DiDiPayAdapter.class, new com_didi_didipaysdk_adapter_DiDiPayAdapter(), "ALIAS_DIDIPAY", null, 0, 2), map);
        put(QqPayInter.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(QqPayAdapter.class, new com_didi_qqpaysdk_adapter_QqPayAdapter(), "ALIAS_QQPAY", null, 0, 2), map);
        put(WxPayInter.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(WxPayAdapter.class, new com_didi_wxpaysdk_adapter_WxPayAdapter(), "ALIAS_WXPAY", null, 0, 2), map);
        put(YunShanFuInter.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(YunshanfuPayAdapter.class, new com_didi_yunshanfusdk_adapter_YunshanfuPayAdapter(), "ALIAS_YUNSHANFU", null, 0, 2), map);
        // Ten data-generator keys plus Object all point to the same MessageCenterDataGenerator
        // class. Each line builds its own RouterMeta, so changing one key's implementation means
        // editing only that line.
        put(AppDataGenerator.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
        put(BuildDataGenerator.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
        put(CityDataGenerator.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
        put(DeviceDataGenerator.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
        put(MapDataGenerator.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
        put(SystemDataGenerator.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
        put(UserDataGenerator.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
        put(UserLocationDataGenerator.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
        // The key here is the abstract generator class, and the rest of the entry matches the
        // lines above it.
        put(AbsMessageCenterDataGenerator.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
        put(OutPushDataGenerator.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
        // Object.class as the key ties the same implementation to the most general type. The entry
        // is built exactly like the eleven MessageCenterDataGenerator lines before it.
        put(Object.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(MessageCenterDataGenerator.class, new com_didi_express_ps_foundation_push_MessageCenterDataGenerator(), "nimble", null, 0, 0), map);
    }
}
