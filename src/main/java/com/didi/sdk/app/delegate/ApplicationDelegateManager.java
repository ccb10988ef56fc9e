/*
 * Keeps a single instance that loads ApplicationDelegates keyed by menu ID and dispatches
 * Application onCreate to them. It holds two name sets: blackList for deferred delegates, and
 * allBlackList, the union of the regular and special black lists. notifyOnCreateMethod skips every
 * delegate named in allBlackList. initApplication later runs onCreate for a delegate still in
 * blackList and removes the name so it runs only once. A name only in the special list is started
 * by neither method.
 */
package com.didi.sdk.app.delegate;

import android.app.Application;

import com.didi.sdk.util.ApplicationCompat;
import com.didi.sdk.util.DiDiLaunching;

import java.util.LinkedHashSet;
import java.util.Set;

public class ApplicationDelegateManager extends AbstractDelegateManager<ApplicationDelegate> {

    private Set<ApplicationDelegate> delegates = new LinkedHashSet<>();
    private Set<String> blackList = new LinkedHashSet<>();
    private Set<String> allBlackList = new LinkedHashSet<>();//记录黑名单
    private Application application;
    private static ApplicationDelegateManager applicationDelegateManager;
    private String blockStringTemp = "";

    private ApplicationDelegateManager(Application application) {
        this.application = application;

        blackList.clear();
        DelegateManager.getInstance().init(application);
        try {
            blackList.addAll(DelegateManager.getInstance().getApplicationBlackList());
            allBlackList.addAll(DelegateManager.getInstance().getApplicationBlackList());
            allBlackList.addAll(DelegateManager.getInstance().getApplicationSpecialBlackList());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        loadDelegates(ApplicationDelegate.class, new DelegateListener<ApplicationDelegate>() {
            @Override
            public void onDelegate(String key, ApplicationDelegate delegate) {
                delegates.add(delegate);
                delegate.setMenuID(key);
            }
        });
    }

    /**
     * This getter is not synchronized, and the application argument is used only on the first
     * call; later arguments are ignored.
     */
    public static ApplicationDelegateManager getInstance(Application application) {
        if (applicationDelegateManager == null) {
            applicationDelegateManager = new ApplicationDelegateManager(application);
        }
        return applicationDelegateManager;
    }

    /**
     * Returns the set's toString form, for example "[a, b]" when the two lists held a and b.
     */
    public String getBlockString() {
        return allBlackList.toString();
    }

    /**
     * 处理拦截的onCreate方法
     */
    public void initApplication(String serviceName) {
        // Example: with blackList {"x"}, initApplication("x") runs onCreate for every delegate
        // whose menu ID is "x" and then drops "x", so a second call does nothing.
        if (blackList.contains(serviceName)) {
            for (ApplicationDelegate delegate : delegates) {
                String menuID = delegate.getMenuID();
                if (menuID.equals(serviceName)) {
                    new StringBuilder().append(serviceName).append("拦截初始化");
                    delegate.onCreate(application);
                    // Removal hits blackList rather than the delegates set being iterated, so the
                    // loop continues, and any later delegate with the same menu ID is still
                    // started.
                    blackList.remove(serviceName);
                }
            }
        }
    }

    public void notifyOnCreateMethod() {
        String process = ApplicationCompat.getProcessName();
        for (ApplicationDelegate delegate : delegates) {
            String menuID = delegate.getMenuID();
            if (allBlackList.contains(menuID)) {//如果这个业务在拦截名单中
                new StringBuilder().append(menuID).append("再黑名单所以跳过");
                continue;
            }
            long startTime = System.currentTimeMillis();

            String cls = delegate.getClass().getName();
            // The logStart/logEnd pair brackets each delegate's onCreate with the process name and
            // the delegate class name.
            DiDiLaunching.getInstance().logStart(process, cls, "notifyOnCreateMethod");
            delegate.onCreate(application);
            DiDiLaunching.getInstance().logEnd(process, cls, "notifyOnCreateMethod");
            new StringBuilder().append(menuID).append("-").append(delegate.getClass()).append("-")
                    .append(System.currentTimeMillis() - startTime).append("|");
        }
    }
}
