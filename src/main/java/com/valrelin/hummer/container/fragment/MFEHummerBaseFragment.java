/*
 * Renders one Hummer page inside a fragment. onCreateView makes the view. onViewCreated reads the
 * namespace and engine settings from the host, builds the render with its callbacks, lets the host
 * register natives, and then calls renderPage. A subclass loads the script from assets or a url
 * and passes it to renderScript. On success, registerJsFunctions runs first, then the host page
 * events. Net clients and app ids are stored in shared managers rather than in the fragment.
 */
package com.valrelin.hummer.container.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.hummer.HummerConfig;
import com.didi.hummer.HummerRender;
import com.didi.hummer.HummerSDK;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSContext;
import com.didi.hummer.core.engine.JSValue;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.valrelin.function.net.NetClientManger;
import com.valrelin.function.trance.TrackAppIdManger;
import com.valrelin.hummer.inter.IHummer;
import com.valrelin.hummer.inter.IMFEAppId;
import com.valrelin.hummer.inter.IMFEConfig;
import com.valrelin.hummer.inter.IMFENetClient;
import com.valrelin.hummer.inter.IMFEPage;
import com.valrelin.hummer.inter.IMFERegist;
import com.valrelin.hummer.view.MFEHummerBaseView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Renders one Hummer page. The hosting activity, when it is an IMFEConfig, gives the namespace and
 * engine settings; registration and page events are passed on to it when it takes them.
 * Subclasses say where the page's script comes from.
 */
public abstract class MFEHummerBaseFragment extends Fragment implements
        IHummer,
        IMFEPage,
        IMFERegist,
        IMFENetClient,
        IMFEAppId {

    /**
     * Bound to the main looper so a script fetched on the worker thread is rendered on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected MFEHummerBaseView hummerView;
    protected HummerRender hmRender;

    /** Loads the page's script and hands it to renderScript, or reports onParamError. */
    protected abstract void renderPage();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hummerView = new MFEHummerBaseView(inflater.getContext());
        return hummerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String namespace = null;
        // With a host that is not an IMFEConfig, the namespace stays null and the SDK is not
        // initialised here.
        if (getActivity() instanceof IMFEConfig) {
            IMFEConfig config = (IMFEConfig) getActivity();
            namespace = config.getNamespace();
            HummerConfig hummerConfig = config.getHummderConfig();
            if (hummerConfig != null) {
                // The SDK is set up before the render below is created from it.
                HummerSDK.initHummerSDK(view.getContext(), hummerConfig);
            }
        }
        hmRender = new HummerRender(hummerView, namespace);
        hmRender.setRenderCallback(new HummerRender.HummerRenderCallback() {
            @Override
            public void onSucceed(HummerContext context, JSValue page) {
                // The order is fixed: the subclass's functions go on the page first, then the host
                // gets onEvaluateAfter, then onPageRenderSucceed.
                registerJsFunctions(context, page);
                onEvaluateAfter(context, page);
                onPageRenderSucceed(context, page);
            }

            @Override
            public void onFailed(Exception e) {
                onPageRenderFailed(e);
            }
        });
        // The host registers its natives before renderPage loads any script.
        initHummerRegister(hmRender.getHummerContext());
        renderPage();
    }

    @Override
    public void onDestroy() {
        // hmRender stays null when no view was ever created.
        if (hmRender != null) {
            hmRender.onDestroy();
        }
        super.onDestroy();
    }

    /** Renders the page from its script; an empty script fails the render. */
    protected void renderScript(String js, String fileName) {
        // Drops a script that arrives after the fragment has left its activity, such as a late
        // reply from renderUrl.
        if (hmRender != null && isAdded()) {
            hmRender.render(js, fileName);
        }
    }

    /** The script at an assets path, or null when there is none. */
    protected String readAsset(String path) {
        // Returns null when detached or when the path is empty; any open or read error also gives
        // null.
        if (getContext() == null || TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = getContext().getAssets().open(path)) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Fetches the script at an http(s) url off the main thread, then renders it. */
    protected void renderUrl(final String url) {
        // Each call starts its own thread. A failed fetch leaves js null, and null is still posted
        // to renderScript.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String js = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        js = readAll(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The inner Runnable needs a final copy of the script.
                final String script = js;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        renderScript(script, url);
                    }
                });
            }
        }, "mfe-hummer-load").start();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // The loop ends when read returns -1 at the end of the stream. Bytes are decoded only once
        // at the end, so a UTF-8 character split across two buffers still decodes whole.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public HummerRender getHmRender() {
        return hmRender;
    }

    @Override
    public HummerContext getHmContext() {
        // Returns null before onViewCreated has built the render.
        return hmRender == null ? null : hmRender.getHummerContext();
    }

    @Override
    public JSContext getJsContext() {
        return getHmContext() == null ? null : getHmContext().getJsContext();
    }

    public MFEHummerBaseView getHummerView() {
        return hummerView;
    }

    public View getRootView() {
        return hummerView;
    }

    /** Native functions the page's script calls; subclasses put theirs on the page here. */
    public void registerJsFunctions(HummerContext hummerContext, JSValue jsValue) {
    }

    @Override
    public void initHummerRegister(HummerContext hummerContext) {
        // Each forward below reaches the host only when the host implements the matching
        // interface; otherwise the call does nothing.
        if (getActivity() instanceof IMFERegist) {
            ((IMFERegist) getActivity()).initHummerRegister(hummerContext);
        }
    }

    @Override
    public void onEvaluateAfter(HummerContext hmContext, JSValue container) {
        if (getActivity() instanceof IMFEPage) {
            ((IMFEPage) getActivity()).onEvaluateAfter(hmContext, container);
        }
    }

    @Override
    public void onPageRenderSucceed(HummerContext hmContext, JSValue container) {
        if (getActivity() instanceof IMFEPage) {
            ((IMFEPage) getActivity()).onPageRenderSucceed(hmContext, container);
        }
    }

    @Override
    public void onPageRenderFailed(Exception e) {
        if (getActivity() instanceof IMFEPage) {
            ((IMFEPage) getActivity()).onPageRenderFailed(e);
        }
    }

    @Override
    public void onParamError(Exception e) {
        if (getActivity() instanceof IMFEPage) {
            ((IMFEPage) getActivity()).onParamError(e);
        }
    }

    @Override
    public void setClient(String name, HttpRpcClient client) {
        // The client is kept by NetClientManger under its name, not by this fragment, so it stays
        // until removeClient is called.
        NetClientManger.getInstance().putClient(name, client);
    }

    @Override
    public void removeClient(String name) {
        NetClientManger.getInstance().removeClient(name);
    }

    @Override
    public void setAppId(String name, String appId) {
        // App ids are kept in TrackAppIdManger by name, in the same way as net clients.
        TrackAppIdManger.getInstance().putAppId(name, appId);
    }

    @Override
    public void removeAppId(String appId) {
        TrackAppIdManger.getInstance().removeAppId(appId);
    }
}
