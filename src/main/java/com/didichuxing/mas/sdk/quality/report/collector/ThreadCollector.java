package com.didichuxing.mas.sdk.quality.report.collector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThreadCollector {

    /** Live threads of the process. */
    public static int getThreadCount() {
        return Thread.getAllStackTraces().size();
    }

    /** Open file descriptors of the process, as the targets of /proc/self/fd (empty if unreadable). */
    public static List<String> getFdList() {
        List<String> fds = new ArrayList<>();
        File[] files = new File("/proc/self/fd").listFiles();
        if (files == null) {
            return fds;
        }
        for (File file : files) {
            try {
                fds.add(file.getCanonicalPath());
            } catch (Throwable t) {
                fds.add(file.getName());
            }
        }
        return fds;
    }
}
