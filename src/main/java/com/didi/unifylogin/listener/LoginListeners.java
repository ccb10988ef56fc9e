/*
 * Groups, as nested types, the callback interfaces that the login module and its host app use to
 * talk to each other. Some report outcomes to the host, such as a login, a logout or a code check.
 * Others let the module ask the host for things it does not have itself, such as the language, the
 * location, the network mode, a web page or a face check. ListenerManager stores instances of many
 * of them.
 */
package com.didi.unifylogin.listener;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import com.didi.unifylogin.base.net.LoginEnvironment;
import com.didi.unifylogin.listener.pojo.FaceParam;
import com.didi.unifylogin.listener.pojo.WebViewModel;

/** Callback types the login module hands to its users. */
public class LoginListeners {
    public interface LoginListener { void onSuccess(Activity activity, String token); void onCancel(); }
    public interface LoginOutListener { void onSuccess(); }
    public interface IntactLoginOutListener { void onSuccess(String reason); }
    public interface BizLoginListener { void onLoginSuccess(String token); void onLoginFail(); }
    public interface ResourceTrackListener { void onClick(); void onShow(); void onClose(); }
    public interface SetCellListener { void onSuccess(Activity activity); void onCancel(); }
    public interface MultiFactorListener { void onSuccess(Activity activity); void onFail(Exception e); void onCancel(); }
    /**
     * VerifyCodeActivity calls onActivityCreated and onActivityDestroy from its lifecycle, and
     * calls onFail both on cancel and on any result other than RESULT_OK.
     */
    public interface VerifyCodeListener {
        void onActivityCreated(Activity activity);
        /**
         * areaAndPhoneNum is the country code followed directly by the cell, the way
         * VerifyCodeActivity builds it.
         */
        void onSuccess(FragmentActivity activity, String token, String areaAndPhoneNum);
        void onFail();
        void onActivityDestroy();
    }
    /**
     * The face check reports back through this with one integer code, and FaceListener receives it
     * together with the FaceParam.
     */
    public interface FaceCallback { void onResult(int code); }
    public interface FaceListener { void callFaceListener(FaceParam param, FaceCallback callback); }
    public interface NetModeListener { LoginEnvironment getNetMode(); }
    public interface WebViewListener { void callWebView(WebViewModel model); }
    public interface LogListener { void onLog(String log); }
    public interface GlobalizationListener { String getLanguage(); }
    public interface LocationListener { double getLat(); double getLng(); }
    public interface OttListener<T> { void onSuccess(T t); void onFail(Throwable throwable); }
    public interface UserInfoListener { void onSuccess(); }
    public interface TokenListener { void onSucc(String token); }
    public interface KDTokenListener { void onSucc(String token); }
}
