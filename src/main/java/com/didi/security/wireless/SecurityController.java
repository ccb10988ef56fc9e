package com.didi.security.wireless;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the security SDK's background work on one worker thread, in submission order.
 */
public class SecurityController {

    private static volatile SecurityController instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "wsg-security");
        t.setDaemon(true);
        return t;
    });

    public static SecurityController getInstance() {
        if (instance == null) {
            synchronized (SecurityController.class) {
                if (instance == null) {
                    instance = new SecurityController();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Hands the message to the native engine on the worker thread; without the engine it is dropped. */
    public void sendMessage(final SecurityMessage message) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SecurityLib.nativeSendMessage(message.cmd);
                } catch (Throwable ignored) {
                }
            }
        });
    }
}
