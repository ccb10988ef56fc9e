/*
 * Implements the push client around a single `IPush` engine whose implementation is chosen from a
 * dynamically supplied version string. `setOption` stores the option and queues `createPush`,
 * which builds the engine once and rebuilds the `RouteSelector` on every call. Engine setup,
 * starting and stopping all run on one single-thread executor, so they execute in the order they
 * were submitted. `realStartPush` does one-time setup (network handler, app-state listener, engine
 * init/config/loop), then resolves ip/port through the `RouteSelector` and opens the channel.
 * Query and send methods return false or -1 until the engine exists.
 */
package com.didi.sdk.push;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

class PushClientNew extends PushClient {
    /**
     * Assigned only on the executor thread inside `createPush`; volatile because caller threads
     * read it in `isConnected`, `sendRequest` and `onAppEvent`.
     */
    private volatile IPush mPush;
    private volatile PushOption mOption;
    /**
     * `realStartPush` overwrites `port` from the route selector, but `realIp` changes only through
     * `setConnectIp`.
     */
    private volatile String realIp = "";
    private volatile int port;
    /**
     * `init` and `initTime` are read and written only on the executor thread, inside
     * `realStartPush`.
     */
    private boolean init = false;//初始化是否完成
    private long initTime = 0;//初始化完成的时间
    /**
     * Kept here so an engine created later by `createPush` receives the mode set before it
     * existed.
     */
    private int debugMode;
    private IPushOptionCallback optionCallback;
    /**
     * Set true only by `startPush` and false only by `stopPush`, so `startPushInternal` reconnects
     * only after `startPush` with no `stopPush` since.
     */
    private boolean isStart = false;
    /**
     * Ensures `localIPStackDetect` schedules the native-library load at most once.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Replaced on every `createPush`; `realStartPush` reaches it only after `mPush` exists, and
     * `createPush` always sets it right after creating `mPush`.
     */
    private volatile RouteSelector routeSelector;

    public PushClientNew() {
    }

    @Override
    public String getConnectIp() {
        return realIp;
    }

    @Override
    public int getConnectPort() {
        return port;
    }

    @Override
    public PushOption getOption() {
        return mOption;
    }

    /**
     * 连接状态
     *
     * @return 如果连接已经建立, 返回true, 否则为false
     */
    @Override
    public boolean isConnected() {

        if (mPush == null) {
            return false;
        }

        return mPush.isConnected();
    }

    /**
     * 判断当前的网络是否支持IPV6
     *
     * @return 本地IP栈类型; so尚未加载时返回1并在后台加载so
     */
    @Override
    public int localIPStackDetect() {
        // Returns 1 unless the native library is already loaded (`soState == 1`). The first call
        // in another state queues `loadSo`, and later calls keep returning 1 until `soState`
        // becomes 1. `Throwable` is caught so errors as well as exceptions stay inside this
        // method.
        int type = 1;
        try {
            if (Push.soState == 1) {
                type = Push.getInstance().localIPStackDetect();
            } else if (loaded.compareAndSet(false, true)) {

                runOnSingleThread(new Runnable() {
                    @Override
                    public void run() {
                        PushLog.mLogger.info("localIPStackDetect loadSo");
                        Push.getInstance().loadSo();
                    }
                });
            }
        } catch (Throwable e) {
            PushLog.mLogger.error("localIPStackDetect error", e);
        }
        return type;
    }

    /**
     * 发送app状态变化
     *
     * @param changeType 变化类型
     * @param value      值
     */
    @Override
    public void onAppEvent(int changeType, int value) {
        if (mPush == null) {
            return;
        }
        mPush.onAppEvent(changeType, value);
    }

    /**
     * 发送请求
     *
     * @param request  请求
     * @param callback 回调
     * @return 任务标志
     */
    @Override
    public int sendRequest(PushRequest request, PushRequestCallback callback) {
        // -1 means no engine has been created yet.
        if (mPush == null) {
            return -1;
        }
        return mPush.request(request, callback);
    }

    /**
     * 设置当前连接的ip
     *
     * @param ip 连接的ip
     */
    @Override
    public void setConnectIp(String ip) {
        realIp = ip;
        PushLog.mLogger.info("push-debug->当前建联ip是" + ip);
    }

    /**
     * 设置当前连接的port
     *
     * @param port 连接使用的port
     */
    @Override
    public void setConnectPort(int port) {
        this.port = port;
    }

    /**
     * 设置push debug状态
     */
    @Override
    public void setDebugModeState(int mode) {
        // Stored before the null check so a later `createPush` applies it.
        debugMode = mode;
        if (mPush == null) {
            return;
        }
        mPush.setDebugMode(mode);
    }

    /**
     * 设置参数option.通过option填充其他的ip与port,如果客户端有除了上面之外的自定义策略扩展,
     * 可以通过{@link #setPushOptionCallback(IPushOptionCallback)}重新设置ip/port.参考上面的传参.
     */
    @Override
    public void setOption(PushOption option) {
        // Assigned synchronously so `getOption` sees it at once, while the engine is built later
        // on the executor thread.
        mOption = option;
        runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                createPush();
            }
        });
    }

    /**
     * 配置push重要参数
     *
     * @param callback 设置push重要参数的回调接口{@link IPushOptionCallback}
     */
    @Override
    public void setPushOptionCallback(IPushOptionCallback callback) {
        optionCallback = callback;
    }

    /**
     * 启动push
     */
    @Override
    public void startPush() {
        runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                // Set on the executor thread before starting, so this and `realStartPush` see the
                // same value.
                PushClientNew.this.isStart = true;
                realStartPush();
            }
        });
    }

    @Override
    public void startPushInternal() {
        runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                // Leaves `isStart` unchanged, so this does nothing unless `startPush` has already
                // run.
                realStartPush();
            }
        });
    }

    /**
     * 停止push
     */
    @Override
    public void stopPush() {
        runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                if (mPush == null) {
                    return;
                }
                // Clearing `isStart` makes later `startPushInternal` calls return early, and
                // listeners get a result with codes 201 before the channel closes.
                isStart = false;
                PushConnResult stopConnResult = new PushConnResult();
                stopConnResult.setRetCode(201);
                stopConnResult.setSubCode(201);
                stopConnResult.setExtraMsg("");
                PushConnectionDispatcher.getInstance().notifyConnection(stopConnResult);
                mPush.stopConnChannel();

            }
        });
    }

    @Override
    public void stopPushInternal() {
        runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                // Unlike `stopPush`, this keeps `isStart` and sends no notification, so
                // `startPushInternal` can reconnect afterwards.
                if (mPush == null) {
                    return;
                }

                mPush.stopConnChannel();

            }
        });
    }

    private void createPush() {

        Logger logger = PushLog.mLogger;
        logger.info("createPush start");

        Dns spiDns = SpiComponentManager.getInstance().getComponent(Dns.class);

        PushOption option = mOption;

        if (option == null) {
            return;
        }

        // A `Dns` registered through SPI takes precedence over the one carried by the option.
        Dns dns = spiDns == null ? option.getDns() : spiDns;

        // The engine is built only once; later `setOption` calls only rebuild the route selector
        // with the new ip, port and dns.
        if (mPush == null) {
            logger.info("createPush mPush==null");
            boolean shouldLoad = false;
            // If the library is still in state -1, one load is attempted. If the state is still -1
            // after that, no engine is created, and a later `setOption` retries.
            if (Push.soState == -1) {
                //主动调用一次load
                shouldLoad = true;
            }
            Push push = Push.getInstance();
            if (shouldLoad) {
                push.loadSo();
            }
            if (Push.soState == -1) {
                return;
            }

            // Returns null for any version other than "1", "2", "4" or "5".
            final IPush newPush = createPush(push);

            if (newPush == null) {
                PushLog.e(PushClient.TAG, "createPush failed when first calling setOption.");
                return;
            }

            /**
             * 如果是push v5版本的并且开启了dQuic则使用dQuic建联
             */
            if (newPush instanceof PushImplV5 && PushSelector.getDefault().isDQuicOpen()) {
                newPush.setBusinessType(IPush.BusinessType.BUSINESS_TYPE_DQUIC);
            } else if (PushSelector.getDefault().isTLSOpen()) {
                newPush.setBusinessType(IPush.BusinessType.BUSINESS_TYPE_TLS);
            } else {
                newPush.setBusinessType(IPush.BusinessType.BUSINESS_TYPE_NORMAL);
            }
            newPush.setPushCallback(new PushCallback());
            newPush.setDebugMode(debugMode);
            // Published last, so other threads see a non-null engine only after its business type,
            // callback and debug mode are set.
            mPush = newPush;
        }
        routeSelector = new RouteSelector(option.getContext(), option.getIp(), option.getPort(), dns, RouteStrategyFactory.create(PushSelector.getDefault().getRouteType()));
    }

    /**
     * 根据动态下发的version字段值生成对应的IPush对象
     */
    private IPush createPush(Push push) {
        String ver = PushSelector.getDefault().getPushVer();

        if (ver.equals("1")) {
            return new PushImplV1(push);
        } else if (ver.equals("2")) {
            return new PushImplV2(push);
        } else if (ver.equals("4")) {
            return new PushImplV4(push);
        } else if (ver.equals("5")) {
            return new PushImplV5(push);
        }

        return null;
    }

    private void realStartPush() {
        PushLog.mLogger.info("realStartPush");
        if (mPush == null) {
            return;
        }

        if (!isStart) {
            return;
        }

        // Needs an engine, a prior `startPush`, and a valid option, possibly rewritten by the
        // option callback and stored back into `mOption`.
        PushOption option = mOption;
        IPushOptionCallback callback = optionCallback;

        if (callback != null && option != null) {
            option = callback.getOption(option);
            mOption = option;
        }

        if (option == null || !option.checkValid()) {
            return;
        }

        // Runs once per client. The context is converted to its `Application` so the lifecycle
        // manager can observe app state.
        if (!init) {
            Context context = option.getContext();
            NetworkChangeHandler.getDefault().init(option.getContext());
            context = context instanceof Application ? context : context.getApplicationContext();
            final Application app = (Application) context;
            ActivityLifecycleManager.getInstance().init(app);
            ActivityLifecycleManager.getInstance().registerAppStateListener(new ActivityLifecycleManager.AppStateListener() {
                @Override
                public void onStateChanged(int appState) {
                    // App state 1 maps to `onAppEvent(0, 0)` and state 0 to `onAppEvent(0, 1)`;
                    // other states send nothing.
                    if (appState == 1) {
                        PushClientNew.this.onAppEvent(0, 0);
                    } else if (appState == 0) {
                        PushClientNew.this.onAppEvent(0, 1);
                    }
                }
            });

            // The engine is initialised, configured and its loop started in that order before any
            // connection attempt.
            mPush.init(null);
            mPush.config(new PushConfig());
            mPush.startLoop();
            initTime = SystemClock.uptimeMillis();
            init = true;
            PushLog.mLogger.info("realStartPush init");
        }


        // 刚初始化完成时稍等片刻再建联
        try {
            long now = SystemClock.uptimeMillis();
            // If setup just finished, the connection waits briefly. For example, with setup at
            // 1000 ms and now at 1020 ms, the gap of 20 is ≤ 30, so it sleeps 70 ms. Interruption
            // or any other error is ignored.
            if (now - initTime <= 30) {
                Thread.sleep(70);
            }
        } catch (Throwable t) {
        }

        routeSelector.setForceOptionIpPort(option.isForceOptionIpPort());
        String ip = routeSelector.ip();
        // The route selector decides the host and port, honouring the option's force flag; the
        // chosen port is also kept in `port` for `getConnectPort`.
        port = routeSelector.port();

        String phone = option.getPhone();

        // A missing phone becomes an empty account string.
        if (phone == null) {
            phone = "";
        }

        PushConnParam.Builder param = new PushConnParam.Builder();

        // Tuning values come from `PushSelector`; identity and location come from the option. The
        // device id falls back to `WsgSecInfo` when the option's id is empty.
        param.host(ip)
                .port(port)
                .account(phone)
                .token(option.getToken())
                .role(option.getRole())
                .userAgent(buildUserAgent(option))
                .cityId(option.getCityId())
                .flowTag(option.getFlowTag())
                .writeBufCheckRepeat(PushSelector.getDefault().getWriteBufCheckRepeat())
                .writeTimeout(PushSelector.getDefault().getWriteTimeout())
                .docDir(option.getContext().getFilesDir().getAbsolutePath())
                .heartBeatInterval(PushSelector.getDefault().getHeartBeatInterval())
                .heartBeatRetryInterval(PushSelector.getDefault().getHeartBeatRetryInterval())
                .fluxMsgType(PushSelector.getDefault().getFluxMsgType())
                .appId(option.getAppId())
                .deviceId(TextUtils.isEmpty(option.getDeviceId()) ? WsgSecInfo.deviceId(getOption().getContext()) : option.getDeviceId())
                .connectIpv6First(PushSelector.getDefault().getConnectIpv6First())
                .connectIpv4Interval(PushSelector.getDefault().getConnectIpv4Interval());

        mPush.startConnChannel(param.build());
    }

    private void runOnSingleThread(Runnable runnable) {
        // Every engine operation goes through this one thread, which keeps them in submission
        // order.
        executorService.execute(runnable);
    }
}
