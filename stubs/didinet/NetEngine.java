// Stand-in for the network SDK's engine (didinet.NetEngine): keeps the statistics callbacks and
// hands each finished request's statistics to them.
package didinet;

import didihttp.StatisticalContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetEngine {
    public interface StatisticalCallback {
        void handleStatisticalContext(StatisticalContext context);
    }

    private static final NetEngine INSTANCE = new NetEngine();
    private final List<StatisticalCallback> callbacks = new CopyOnWriteArrayList<>();

    private NetEngine() {
    }

    public static NetEngine getInstance() {
        return INSTANCE;
    }

    public void addStatisticalCallback(StatisticalCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Called when a request finished: each callback gets its statistics. */
    public void onRequestFinished(StatisticalContext context) {
        for (StatisticalCallback callback : callbacks) {
            callback.handleStatisticalContext(context);
        }
    }
}
