/*
 * Installs the NumberSecurity component on a given context. It registers a native invoker and
 * evaluates a JavaScript class, defined on __GLOBAL__, that forwards init, preCall, makeCall and
 * showRebindDialog through invoke. Unlike the main register, this class offers only a static entry
 * point, with no invoker set or stored code info.
 */
package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;
import com.didi.hummerx.comp.numbersecurity.export.NumberSecurity$$Invoker;

public class HummerRegister$$hummerx_numbersecurity {

    /**
     * Every method sends this.objID, so page code must construct a NumberSecurity before calling
     * any of them. None returns the invoke result.
     */
    public static final String numberSecurityJsCode = "var NumberSecurity = class NumberSecurity extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('NumberSecurity', ...args);\n" +
            "    }\n" +
            "    init(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('NumberSecurity', this.objID, 'init', ...args);\n" +
            "    }\n" +
            "    preCall(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('NumberSecurity', this.objID, 'preCall', ...args);\n" +
            "    }\n" +
            "    makeCall(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('NumberSecurity', this.objID, 'makeCall', ...args);\n" +
            "    }\n" +
            "    showRebindDialog(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('NumberSecurity', this.objID, 'showRebindDialog', ...args);\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.NumberSecurity = NumberSecurity;\n";

    /**
     * Registers the invoker before evaluating the script under the source name
     * hummerx_numbersecurity.js. Each call creates a new invoker object.
     */
    public static void registerNumberSecurity(HummerContext context) {
        context.registerInvoker(new NumberSecurity$$Invoker());

        // 注册组件的Js代码
        context.evaluateJavaScript(numberSecurityJsCode, "hummerx_numbersecurity.js");
    }
}
