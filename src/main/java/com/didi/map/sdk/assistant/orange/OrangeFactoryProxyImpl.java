/*
 * Bridges the proxy-side assistant interfaces to this module's presenters. It is registered as the
 * IOrangeFactoryProvider service; createPresenter asks OrangePresenterFactory for a presenter by
 * page name and wraps it in IOrangeAssistantPresenterProxyImpl. That wrapper translates proxy init
 * parameters into an InitParams, adapting the host callback and action executor, and maps each
 * proxy call onto a presenter method. The static converters copy action data between ActionResult
 * and ActionResultProxy and from ActionExecResultProxy to ActionExecResult, passing null through
 * as null.
 */
package com.didi.map.sdk.assistant.orange;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.nav.ActionExecResult;
import com.didi.map.sdk.assistant.nav.IActionExecutorWithResult;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.orangeproxy.ActionExecResultProxy;
import com.didi.map.sdk.assistant.orangeproxy.ActionResultProxy;
import com.didi.map.sdk.assistant.orangeproxy.HostCallBackProxy;
import com.didi.map.sdk.assistant.orangeproxy.IActionExecutorWithResultProxy;
import com.didi.map.sdk.assistant.orangeproxy.IAssistantKeyboardListener;
import com.didi.map.sdk.assistant.orangeproxy.IOrangeAssistantPresenterProxy;
import com.didi.map.sdk.assistant.orangeproxy.IOrangeFactoryProvider;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IOrangeFactoryProvider.class)
public class OrangeFactoryProxyImpl implements IOrangeFactoryProvider {

    /**
     * Thin aliases for the converters below; the executor wrapped in init goes through these.
     */
    public static ActionExecResult toActionExecResult(ActionExecResultProxy actionExecResult) {
        return convertExecResult(actionExecResult);
    }

    public static ActionResultProxy toActionResultProxy(ActionResult actionResult) {
        return convertActionResult(actionResult);
    }

    public static HostCallBack toHostCallBack(final Context context,
                                               final HostCallBackProxy hostCallBackProxy,
                                               final IOrangeAssistantPresenterProxyImpl proxy) {

        return createHostCallBack(context, hostCallBackProxy, proxy);
    }

    /**
     * Copies only exeStatus and closeType. A null proxy result becomes null, which
     * OrangeActionExecutor.handleExecResult treats like a failed action.
     */
    public static ActionExecResult convertExecResult(ActionExecResultProxy actionExecResultProxy) {
        if (actionExecResultProxy == null) {
            return null;
        }
        ActionExecResult actionExecResult = new ActionExecResult();
        actionExecResult.exeStatus = actionExecResultProxy.exeStatus;
        actionExecResult.closeType = actionExecResultProxy.closeType;
        return actionExecResult;
    }

    /**
     * Copies the action name, property, session data, keep-listen flag and the success, failure
     * and skip texts so the proxy-side executor can act on them; null maps to null.
     */
    public static ActionResultProxy convertActionResult(ActionResult actionResult) {
        if (actionResult == null) {
            return null;
        }
        ActionResultProxy actionResultProxy = new ActionResultProxy();
        actionResultProxy.action = actionResult.action;
        actionResultProxy.action_Property = actionResult.action_Property;
        actionResultProxy.actionFailTts = actionResult.actionFailTts;
        actionResultProxy.sessionId = actionResult.sessionId;
        actionResultProxy.actionSuccTts = actionResult.actionSuccTts;
        actionResultProxy.actionSkipTts = actionResult.actionSkipTts;
        actionResultProxy.keep_listen = actionResult.keep_listen;
        actionResultProxy.session_info = actionResult.session_info;
        actionResultProxy.keepListenTip = actionResult.keepListenTip;
        return actionResultProxy;
    }

    /**
     * Every method except getCurrentLatlng calls hostCallBackProxy, so it must be non-null; init
     * only builds this callback when the proxy callback is set. The proxy argument may be null.
     */
    public static HostCallBack createHostCallBack(final Context context,
                                                  final HostCallBackProxy hostCallBackProxy,
                                                  final IOrangeAssistantPresenterProxyImpl proxy) {
        HostCallBack value = new HostCallBack() {
            @Override
            public void onStatusChanged() {
                hostCallBackProxy.onStatusChanged();
                // The listener is read on every status change, so a listener added after init
                // still receives updates, and the value pushed is the presenter's current style.
                IAssistantKeyboardListener listener = proxy == null ? null : proxy.keyboardListener;
                if (listener != null) {
                    listener.setStatus(proxy.getStatus());
                }
            }

            @Override
            public void onDragStateChanged(boolean startDrag) {
                hostCallBackProxy.onDragStateChanged(startDrag);
            }

            @Override
            public void onAnimStateChanged(boolean startAnim) {
                hostCallBackProxy.onAnimStateChanged(startAnim);
            }

            @Override
            public Latlng getCurrentLatlng() {
                // Uses the last known location from the location SDK without requesting a fresh
                // fix; returns null when none is known yet.
                Latlng latlng = null;
                DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
                if(location != null) {
                    latlng = new Latlng(location.getLatitude(), location.getLongitude());
                }
                return latlng;
            }

            @Override
            public void onVoiceStart() {
                hostCallBackProxy.onVoiceStart();
            }

            @Override
            public void onVoiceEnd() {
                hostCallBackProxy.onVoiceEnd();
            }

            @Override
            public void onSceneChanged(int sceneId) {
                hostCallBackProxy.onSceneChanged(sceneId);
            }

            @Override
            public void onVoiceHide() {
                hostCallBackProxy.onVoiceHide();
            }

            @Override
            public void onVoiceShow() {
                hostCallBackProxy.onVoiceShow();
            }
        };
        return value;
    }

    /**
     * The page name selects the presenter type in OrangePresenterFactory; a context that is not an
     * Activity yields an EmptyOrangePresenter, which is still wrapped.
     */
    @Override
    public IOrangeAssistantPresenterProxy createPresenter(Context context, String pageName, Bundle bundle) {
        IOrangeAssistantPresenter presenter = OrangePresenterFactory.create(context, pageName, bundle);

        return new IOrangeAssistantPresenterProxyImpl(context, presenter);
    }

    /**
     * Holds the wrapped presenter and the keyboard listener, which createHostCallBack reads on
     * each status change; context is used for the host callback's location lookup.
     */
    public static final class IOrangeAssistantPresenterProxyImpl implements IOrangeAssistantPresenterProxy {

        public Context context;
        public IOrangeAssistantPresenter presenter;
        public IAssistantKeyboardListener keyboardListener;

        public IOrangeAssistantPresenterProxyImpl(Context context, IOrangeAssistantPresenter presenter) {
            this.presenter = presenter;
            this.context = context;
        }

        @Override
        public void init(IOrangeAssistantPresenterProxy.InitParams initParams) {
            // Builder fields that the proxy params leave null simply stay null, because each
            // setter is called only for non-null values.
            IOrangeAssistantPresenter.InitParamsBuilder builder = new IOrangeAssistantPresenter.InitParamsBuilder();

            HostCallBackProxy callBackProxy = initParams.getHostCallBack();

            if (callBackProxy != null) {
                builder.setHostCallBack(toHostCallBack(context, callBackProxy, this));
            }

            ViewGroup viewGroup = initParams.getContainer();
            if (viewGroup != null) {
                builder.setVoiceAssistantContainer(viewGroup);
            }

            IActionExecutorWithResultProxy resultProxy = initParams.getActionExecutor();
            if (resultProxy != null) {
                // Each action round trip converts the ActionResult to a proxy, runs the proxy-side
                // executor, and converts its answer back; a null answer becomes a null
                // ActionExecResult.
                builder.setExecutor(new IActionExecutorWithResult() {
                    @Override
                    public ActionExecResult executeWithResult(ActionResult actionResult) {
                        ActionResultProxy actionResultProxy = toActionResultProxy(actionResult);
                        ActionExecResultProxy actionExecResultProxy = resultProxy.execute(actionResultProxy);
                        ActionExecResult actionExecResult = toActionExecResult(actionExecResultProxy);
                        return actionExecResult;
                    }
                });
            }

            // keepListen is always taken from isEnabled, so the builder's default of true never
            // survives this path.
            boolean enable = initParams.isEnabled();
            builder.setKeepListen(enable);

            presenter.init(builder.build());
        }

        @Override
        public int getStatus() {
            // The proxy's status is the presenter's style value.
            return presenter.getStyle();
        }

        @Override
        public void onDestroy() {
            presenter.onDestroy();
        }

        @Override
        public void onPause() {
            presenter.onPause();
        }

        @Override
        public void onResume() {
            presenter.onResume();
        }

        @Override
        public void onShow() {
            presenter.onShow();
        }

        @Override
        public boolean handleBundle(Bundle bundle) {
            return presenter.handleIntent(bundle);
        }

        /**
         * Reflects the shared VoiceManager listening or thinking state, not anything specific to
         * this presenter.
         */
        @Override
        public boolean isRecording() {
            return VoiceManager.getInstance().isListeningOrThinking();
        }

        @Override
        public boolean isKeyboardVisible() {
            // False for presenters that do not implement IKeyboardPresenter.
            return presenter instanceof IKeyboardPresenter && ((IKeyboardPresenter) presenter).isKeyboardVisible();
        }

        /**
         * The listener is bound to this proxy and hears the entry's state now and on each change.
         */
        @Override
        public void addKeyboardListener(IAssistantKeyboardListener listener) {
            // Replaces any earlier listener; passing null clears it, so later status changes reach
            // no listener.
            keyboardListener = listener;
            if (listener != null) {
                listener.onPresenterBound(this);
                listener.setStatus(getStatus());
            }
        }

        /**
         * The proxy lifecycle names map onto different presenter calls: startListening resets,
         * stopListening hides, isActive reports init completion, hideView clears the interaction
         * and showView refreshes.
         */
        @Override
        public void startListening() {
            presenter.reset();
        }

        @Override
        public void stopListening() {
            presenter.onHide();
        }

        @Override
        public boolean isActive() {
            return presenter.isInitFinished();
        }

        @Override
        public void hideView() {
            presenter.clear();
        }

        @Override
        public void showView() {
            presenter.refresh();
        }

    }

}
