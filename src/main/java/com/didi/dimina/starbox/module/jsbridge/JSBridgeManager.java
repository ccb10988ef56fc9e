/*
 * Lazily creates and caches one instance of each JavaScript sub-bridge for a single container.
 * Each getter uses double-checked locking on the manager itself. The bridge is built the first
 * time it is requested and is returned unchanged on every later call.
 */
package com.didi.dimina.starbox.module.jsbridge;

import com.didi.dimina.container.DMMina;

public class JSBridgeManager {

    public final DMMina container;
    /**
     * The fields are volatile so that a thread seeing a non-null reference outside the lock also
     * sees a fully constructed bridge.
     */
    public volatile BundleUrlSubJSBridge bundleUrlBridge;
    public volatile ScanSubJSBridge scanBridge;
    public volatile DMMinaInfoSubJSBridge dmMinaInfoBridge;
    public volatile VConsoleJSBridge vConsoleBridge;
    public volatile GCSubJSBridge gcBridge;
    public volatile InputModalSubJSBridge inputModalBridge;
    public volatile DevModeSubJSBridge devModeBridge;
    public volatile DiminaDemoSubJSBridge diminaDemoBridge;
    public volatile ExtendSubJSBridge extendBridge;

    /**
     * Bridges that need only container.getActivity() get that value. DevMode, DiminaDemo and Scan bridges
     * receive the container itself.
     */
    public JSBridgeManager(DMMina container) {
        this.container = container;
    }


    public BundleUrlSubJSBridge getBundleUrlBridge() {
        if (bundleUrlBridge == null) {
            // Every getter locks on this same manager. Creating one bridge therefore briefly
            // blocks the first-time creation of any other bridge, but cached reads take no lock.
            synchronized (this) {
                // The second null check stops two threads that both saw null from each building a
                // bridge.
                if (bundleUrlBridge == null) {
                    // The activity is read once, at first request. The cached bridge keeps
                    // whatever container.getActivity() returned then.
                    bundleUrlBridge = new BundleUrlSubJSBridge(container.getActivity());
                }
            }
        }
        return bundleUrlBridge;
    }

    public DMMinaInfoSubJSBridge getDMMinaInfoBridge() {
        if (dmMinaInfoBridge == null) {
            synchronized (this) {
                if (dmMinaInfoBridge == null) {
                    dmMinaInfoBridge = new DMMinaInfoSubJSBridge();
                }
            }
        }
        return dmMinaInfoBridge;
    }

    public DevModeSubJSBridge getDevModeBridge() {
        if (devModeBridge == null) {
            synchronized (this) {
                if (devModeBridge == null) {
                    devModeBridge = new DevModeSubJSBridge(container);
                }
            }
        }
        return devModeBridge;
    }

    public DiminaDemoSubJSBridge getDiminaDemoBridge() {
        if (diminaDemoBridge == null) {
            synchronized (this) {
                if (diminaDemoBridge == null) {
                    diminaDemoBridge = new DiminaDemoSubJSBridge(container);
                }
            }
        }
        return diminaDemoBridge;
    }

    public ExtendSubJSBridge getExtendBridge() {
        if (extendBridge == null) {
            synchronized (this) {
                if (extendBridge == null) {
                    extendBridge = new ExtendSubJSBridge();
                }
            }
        }
        return extendBridge;
    }

    public GCSubJSBridge getGcBridge() {
        if (gcBridge == null) {
            synchronized (this) {
                if (gcBridge == null) {
                    gcBridge = new GCSubJSBridge(container.getActivity());
                }
            }
        }
        return gcBridge;
    }

    public InputModalSubJSBridge getInputModalBridge() {
        if (inputModalBridge == null) {
            synchronized (this) {
                if (inputModalBridge == null) {
                    inputModalBridge = new InputModalSubJSBridge(container.getActivity());
                }
            }
        }
        return inputModalBridge;
    }

    public ScanSubJSBridge getScanBridge() {
        if (scanBridge == null) {
            synchronized (this) {
                if (scanBridge == null) {
                    // This is the only bridge given both the container and the activity read from
                    // it at creation time.
                    scanBridge = new ScanSubJSBridge(container, container.getActivity());
                }
            }
        }
        return scanBridge;
    }

    public VConsoleJSBridge getVConsoleBridge() {
        if (vConsoleBridge == null) {
            synchronized (this) {
                if (vConsoleBridge == null) {
                    vConsoleBridge = new VConsoleJSBridge();
                }
            }
        }
        return vConsoleBridge;
    }

}
