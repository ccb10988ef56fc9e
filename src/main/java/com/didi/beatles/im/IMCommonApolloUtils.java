/*
 * Returns whether named feature toggles are allowed, and logs the value of the header-token
 * toggle.
 */
package com.didi.beatles.im;

import com.didi.beatles.im.utils.IMLog;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class IMCommonApolloUtils {

  public static boolean disableHeaderToken() {
    IToggle apollo = Apollo.getToggle("IM_Close_Net_Get_Add_Header_Token");

    // allow() is evaluated once here for logging and again for the return value.
    IMLog.d("disableHeaderToken apollo.allow() is " + apollo.allow());

    return apollo.allow();
  }


  /**
   * 是否打开 3个小消息
   */
  public static boolean isOpenThreeFloatView() {
    IToggle apollo = Apollo.getToggle("IM_Three_Notify_View_Toggle", true);

    return apollo.allow();
  }
}
