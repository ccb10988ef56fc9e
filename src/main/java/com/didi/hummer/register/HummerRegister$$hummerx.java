/*
 * Exposes five native components (Phone, UniPay, KopHttpClient, WheelView, Apollo) to JavaScript
 * pages in two ways. The static registerComponents installs them straight onto one context. An
 * instance instead implements ComponentInvokerIndex by carrying its own invokers and the same
 * script for a caller to install. The script defines one JavaScript class per component on
 * __GLOBAL__, and each class forwards its calls to native code through invoke. The constructor
 * fills both fields, so a constructed instance's getters return populated state.
 */
package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.meta.ComponentInvokerIndex;
import com.didi.hummer.meta.ComponentJsCodeInfo;
import com.didi.hummerx.comp.Apollo$$Invoker;
import com.didi.hummerx.comp.KopHttpClient$$Invoker;
import com.didi.hummerx.comp.Phone$$Invoker;
import com.didi.hummerx.comp.UniPay$$Invoker;
import com.didi.hummerx.comp.WheelView$$Invoker;

import java.util.HashSet;
import java.util.Set;

/**
 * Each instance builds its own invoker objects and code holder, separate from the ones
 * registerComponents creates on each call.
 */
public class HummerRegister$$hummerx implements ComponentInvokerIndex {

    /**
     * Raw set filled by initInvokers; it is public and getInvokers returns it as-is, so any holder
     * that changes it changes this instance's state.
     */
    public Set invokers = new HashSet();
    /**
     * Receives the script and its source name once initJsCode has run in the constructor.
     */
    public ComponentJsCodeInfo jsCodeInfo = new ComponentJsCodeInfo();

    /**
     * Each class passes its component name to Base and forwards calls as invoke(componentName,
     * objectId, methodName, ...args) after transArgs converts the arguments. Instance methods send
     * this.objID, while static methods send 0, so KopHttpClient and Apollo are used without
     * constructing an object. Only Apollo's first three statics return the invoke result;
     * getAsyncToggle and every other method discard it. WheelView's data and selectedPosition
     * setters cache the raw value, then send the single converted argument through setData or
     * setSelectedPosition. Their getters return that cache without asking native code.
     */
    public static final String componentJsCode = "var Phone = class Phone extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('Phone', ...args);\n" +
            "    }\n" +
            "    call(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('Phone', this.objID, 'call', ...args);\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.Phone = Phone;\n" +
            "var UniPay = class UniPay extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('UniPay', ...args);\n" +
            "    }\n" +
            "    openUniPay(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('UniPay', this.objID, 'openUniPay', ...args);\n" +
            "    }\n" +
            "    openUniPrepay(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('UniPay', this.objID, 'openUniPrepay', ...args);\n" +
            "    }\n" +
            "    closePay(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('UniPay', this.objID, 'closePay', ...args);\n" +
            "    }\n" +
            "    closePrePay(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('UniPay', this.objID, 'closePrePay', ...args);\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.UniPay = UniPay;\n" +
            "var KopHttpClient = class KopHttpClient extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('KopHttpClient', ...args);\n" +
            "    }\n" +
            "    static post(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('KopHttpClient', 0, 'post', ...args);\n" +
            "    }\n" +
            "    static post2(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('KopHttpClient', 0, 'post2', ...args);\n" +
            "    }\n" +
            "    static download(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('KopHttpClient', 0, 'download', ...args);\n" +
            "    }\n" +
            "    static upload(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('KopHttpClient', 0, 'upload', ...args);\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.KopHttpClient = KopHttpClient;\n" +
            "var WheelView = class WheelView extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('WheelView', ...args);\n" +
            "    }\n" +
            "    set data(arg) {\n" +
            "        this._data = arg;\n" +
            "        arg = transSingleArg(arg);\n" +
            "        invoke('WheelView', this.objID, 'setData', arg);\n" +
            "    }\n" +
            "    get data() {\n" +
            "        return this._data;\n" +
            "    }\n" +
            "    set selectedPosition(arg) {\n" +
            "        this._selectedPosition = arg;\n" +
            "        arg = transSingleArg(arg);\n" +
            "        invoke('WheelView', this.objID, 'setSelectedPosition', arg);\n" +
            "    }\n" +
            "    get selectedPosition() {\n" +
            "        return this._selectedPosition;\n" +
            "    }\n" +
            "    setOnItemSelectedListener(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('WheelView', this.objID, 'setOnItemSelectedListener', ...args);\n" +
            "    }\n" +
            "    setRowHeight(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('WheelView', this.objID, 'setRowHeight', ...args);\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.WheelView = WheelView;\n" +
            "var Apollo = class Apollo extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('Apollo', ...args);\n" +
            "    }\n" +
            "    static isApolloAllowed(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        return invoke('Apollo', 0, 'isApolloAllowed', ...args);\n" +
            "    }\n" +
            "    static readApolloParam(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        return invoke('Apollo', 0, 'readApolloParam', ...args);\n" +
            "    }\n" +
            "    static getHitGroup(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        return invoke('Apollo', 0, 'getHitGroup', ...args);\n" +
            "    }\n" +
            "    static getAsyncToggle(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('Apollo', 0, 'getAsyncToggle', ...args);\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.Apollo = Apollo;\n";

    /**
     * Runs both init steps here so every instance is complete before it reaches a caller of the
     * ComponentInvokerIndex methods.
     */
    public HummerRegister$$hummerx() {
        initInvokers();
        initJsCode();
    }

    /**
     * Installs the components on one context without building an index instance. Invokers are
     * registered first, and then the script is evaluated. The script only defines classes, so no
     * invoke is issued until page code constructs a component or calls a static method. The
     * invokers created here are new objects, not the ones held in any instance's set.
     */
    public static void registerComponents(HummerContext context) {
        context.registerInvoker(new Phone$$Invoker());
        context.registerInvoker(new UniPay$$Invoker());
        context.registerInvoker(new KopHttpClient$$Invoker());
        context.registerInvoker(new WheelView$$Invoker());
        context.registerInvoker(new Apollo$$Invoker());

        // 注册组件的Js代码
        context.evaluateJavaScript(componentJsCode, "hummerx.js");
    }

    @Override
    public ComponentJsCodeInfo getJsCodeInfo() {
        // Returns the holder itself, not a copy.
        return jsCodeInfo;
    }

    @Override
    public Set getInvokers() {
        // Returns the same live set the public field exposes.
        return invokers;
    }

    /**
     * Binds the script to the source name hummerx.js, the same name registerComponents passes to
     * evaluateJavaScript.
     */
    public final void initJsCode() {
        jsCodeInfo.setJsCode(componentJsCode, "hummerx.js");
    }

    /**
     * Adds one new invoker per class defined in componentJsCode, in the same order
     * registerComponents uses. If called again, it adds another round of new objects; whether the
     * set merges them depends on the invoker classes' equality.
     */
    public final void initInvokers() {
        invokers.add(new Phone$$Invoker());
        invokers.add(new UniPay$$Invoker());
        invokers.add(new KopHttpClient$$Invoker());
        invokers.add(new WheelView$$Invoker());
        invokers.add(new Apollo$$Invoker());
    }
}
