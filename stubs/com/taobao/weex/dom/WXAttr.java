// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.dom;

import java.util.HashMap;

/** Attributes of a page element. */
public class WXAttr extends HashMap<String, Object> {
}
