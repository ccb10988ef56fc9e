/*
 * Base for calling-service implementations. It holds the SDK, the SDK's audio manager, the shared
 * media-constraints instance, a listener list and a list of ICE servers for subclasses to fill. It
 * also sends log text back through the SDK. Listener add and remove are forwarded to the
 * ListenerList, and a remove on an empty list is skipped.
 */
package com.didichuxing.mlcp.drtc.sdk;

import androidx.annotation.NonNull;

import com.didichuxing.mlcp.drtc.enums.DrtcSvcState;
import com.didichuxing.mlcp.drtc.interfaces.CallingService;
import com.didichuxing.mlcp.drtc.interfaces.CallingServiceListener;
import com.didichuxing.mlcp.drtc.interfaces.ListenerList;
import com.didichuxing.mlcp.drtc.models.DrtcMediaConstraints;
import com.didichuxing.mlcp.drtc.utils.DrtcAudioManager;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.PeerConnection;

class BaseServiceImpl implements CallingService
{
    public final DrtcSDK sdk;
    public final DrtcMediaConstraints mediaConstraints;
    public final DrtcAudioManager audioManager;

    public final ListenerList listeners;
    public final List<PeerConnection.IceServer> iceServers = new ArrayList<>();

    public BaseServiceImpl(@NonNull DrtcSDK sdk)
    {
        this.sdk = sdk;
        // The audio manager is read from the SDK once at construction, so a later change to
        // sdk.audioManager is not seen here.
        audioManager = sdk.audioManager;
        this.mediaConstraints = DrtcMediaConstraints.getInstance();
        listeners = new ListenerList();
    }

    public boolean isSdkIdle()
    {
        // Reads the SDK-wide static service state, not any state of this instance, so every
        // service sees the same answer.
        return DrtcSDK.getSDKSvcStatus() == DrtcSvcState.idle;
    }

    public void logMessage(String msg){
        // The SDK is final and set in the constructor, so this check only matters if a null was
        // passed in despite the annotation.
        if(sdk != null){
            sdk.notifyLogMessage(msg);
        }
    }

    /***************************************
     * implements for CallingService
     **************************************/
    @Override
    public void addListener(@NonNull CallingServiceListener listener)
    {
        if(listeners != null) listeners.add(listener);
    }

    @Override
    public void removeListener(@NonNull CallingServiceListener listener)
    {
        // The size check means remove is never called on an empty list.
        if(listeners != null && listeners.size() > 0) listeners.remove(listener);
    }

}
