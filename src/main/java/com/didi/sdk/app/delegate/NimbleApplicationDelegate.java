/*
 * Boots the application framework from Application onCreate. It stores the application,
 * initialises DRouter, loads native libraries, and sets up the security and system utilities. If
 * an AppFrameDataGenerator can be loaded, it registers a constant listener backed by the
 * generator's store keys and launches the Swarm framework, passing itself as the
 * FrameworkListener. When Swarm reports STARTED, it calls an optional LoadModuleListener before
 * and after loading every Incubator provider in descending priority. Each onCreate step is
 * bracketed by DiDiLaunching start and end logs.
 */
package com.didi.sdk.app.delegate;

import android.app.Application;
import android.os.AsyncTask;

import com.didi.commoninterfacelib.ServiceProviderManager;
import com.didi.drouter.api.DRouter;
import com.didi.sdk.app.swarm.Activator;
import com.didi.sdk.data.DataLoadUtil;
import com.didi.sdk.data.Incubator;
import com.didi.sdk.data.NimbleLoader;
import com.didi.sdk.dependency.ConstantHolder;
import com.didi.sdk.dependency.ConstantListener;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.nation.AppFrameDataGenerator;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.util.ApplicationCompat;
import com.didi.sdk.util.DiDiLaunching;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.swarm.launcher.SwarmLauncher;
import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;

public class NimbleApplicationDelegate extends ApplicationDelegate implements FrameworkListener {
    /**
     * Set at the start of onCreate, so getAppContext returns null before that call.
     */
    private static Application appContext;
    /**
     * CLASS is a compile-time String constant and is inlined, so using it here works even though
     * it is declared below.
     */
    private Logger logger = LoggerFactory.getLogger(CLASS);
    private final static String CLASS = "NimbleApplicationDelegate";

    public static Application getAppContext() {
        return appContext;
    }

    /**
     * Loaded in this order by initUtils before the security and system utilities are set up.
     */
    private static final String[] LIB_NAMES = new String[]{"conceal", "didiwsg", "signkey"};

    private void initUtils(Application application) {
        ReLinker.Logger relinkerLogger = new ReLinker.Logger() {
            @Override
            public void log(String message) {
                logger.debug("relinker: " + message);
            }
        };
        ReLinkerInstance relinker = ReLinker.log(relinkerLogger);
        for (String name : LIB_NAMES) {
            // recursively() also loads the libraries each one depends on. A library that cannot be
            // loaded makes ReLinker throw, which ends onCreate before the remaining steps.
            relinker.recursively().loadLibrary(application, name);
        }
        SecurityUtil.init(application);
        SystemUtil.init(application);
    }

    private void loadIncubator(Application context) {
        List<com.didichuxing.foundation.spi.annotation.ServiceProvider> list = new ArrayList<>();
        // Collects the ServiceProvider annotation of each Incubator implementation, which supplies
        // the alias to load and the priority used for ordering.
        for (Iterator<Incubator> it = ServiceProviderManager.getInstance().getServiceProviders(Incubator.class); it.hasNext(); ) {
            Incubator module = it.next();
            com.didichuxing.foundation.spi.annotation.ServiceProvider sp = module.getClass()
                .getAnnotation(com.didichuxing.foundation.spi.annotation.ServiceProvider.class);
            list.add(sp);
        }

        // Sorts by descending priority; for example, priorities 5, 10 and 1 load as 10, 5, 1.
        // Collections.sort is stable, so equal priorities keep the discovery order.
        Collections.sort(list, new Comparator<com.didichuxing.foundation.spi.annotation.ServiceProvider>() {
            @Override
            public int compare(com.didichuxing.foundation.spi.annotation.ServiceProvider o1,
                               com.didichuxing.foundation.spi.annotation.ServiceProvider o2) {
                if (o1.priority() > o2.priority()) {
                    return -1;
                } else if (o1.priority() < o2.priority()) {
                    return 1;
                }
                return 0;
            }
        });

        logger.debug("listIncubatorProvider size:" + list.size());
        for (com.didichuxing.foundation.spi.annotation.ServiceProvider sp : list) {
            logger.debug("init incubator=" + sp.alias() + "  priority:" + sp.priority());
            // Each incubator is loaded by its alias through a fresh NimbleLoader, in the sorted
            // order.
            NimbleLoader.create().load(sp.alias(), context);
        }
    }

    @Override
    public void frameworkEvent(FrameworkEvent event) {
        switch (event.getType()) {
            case FrameworkEvent.STARTED:
                logger.debug("Swarm framework started");

                // get() may return null when no LoadModuleListener is registered, so both hooks
                // are guarded and incubators still load without one.
                LoadModuleListener mainInitThenStartListener = ServiceLoader.load(LoadModuleListener.class).get();
                if (mainInitThenStartListener != null) {
                    mainInitThenStartListener.beforeLoadModule(getAppContext());
                }

                // getAppContext is set in onCreate before Swarm is launched, so it is available by
                // the time this event arrives.
                loadIncubator(getAppContext());

                if (mainInitThenStartListener != null) {
                    mainInitThenStartListener.afterLoadModule(getAppContext());
                }

                break;
            case FrameworkEvent.ERROR:
                logger.debug("Swarm framework error");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Application application) {
        appContext = application;
        logger.debug("NimbleApplicationDelegate onCreate");


        AsyncTask.class.toString(); // force AsyncTask class loading on this thread

        String process = ApplicationCompat.getProcessName();

        DiDiLaunching.getInstance().logStart(process, CLASS, "DRouter");
        // DRouter is initialised before the utilities and the generator lookup, and each step is
        // timed separately.
        DRouter.init(application);
        DiDiLaunching.getInstance().logEnd(process, CLASS, "DRouter");

        DiDiLaunching.getInstance().logStart(process, CLASS, "initUtils");
        initUtils(application);
        DiDiLaunching.getInstance().logEnd(process, CLASS, "initUtils");

        DiDiLaunching.getInstance().logStart(process, CLASS, "AppFrameDataGenerator");
        final AppFrameDataGenerator frameDataGenerator = DataLoadUtil.loadGenerator(AppFrameDataGenerator.class);
        DiDiLaunching.getInstance().logEnd(process, CLASS, "AppFrameDataGenerator");

        // Without a generator, Swarm is never launched, so this delegate never receives a STARTED
        // event and no incubators are loaded.
        if (frameDataGenerator != null) {
            logger.info("init app AppFrameDataGenerator");
            // Business ids are read from the generator each time getBusinessIds is called rather
            // than copied once.
            ConstantHolder.getInstance().setConstantListener(new ConstantListener() {
                @Override
                public String[] getBusinessIds() {
                    return frameDataGenerator.getStoreKeys();
                }
            });
            DiDiLaunching.getInstance().logStart(process, CLASS, "SwarmLauncher");
            // Passing this as the listener routes Swarm's framework events to frameworkEvent
            // above.
            SwarmLauncher.getInstance()
                .launch(application, new Activator(), Activator.ASSET_BUNDLES, this);
            DiDiLaunching.getInstance().logEnd(process, CLASS, "SwarmLauncher");
        } else {
            logger.error("init app frame fail,must extends AppFrameDataGenerator class and return value");
        }
    }
}
