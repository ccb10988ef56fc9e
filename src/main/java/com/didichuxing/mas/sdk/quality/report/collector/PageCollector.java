/*
 * Keeps a capped history of visited pages for quality reports. recordPageEnter appends a
 * timestamped entry, and markPageExit stamps the exit time on an open entry. getCurrentPage names
 * the newest entry while its page object is still reachable, and dumpPageHistory renders every
 * entry as text. Entries hold their pages only weakly, so tracking does not keep pages alive.
 */
package com.didichuxing.mas.sdk.quality.report.collector;

import android.annotation.TargetApi;
import android.os.Build;

import com.didichuxing.mas.sdk.quality.report.MASConfig;
import com.didichuxing.mas.sdk.quality.report.utils.BoundedLinkedQueue;
import com.didichuxing.mas.sdk.quality.report.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;

public class PageCollector {

    /**
     * Saves the abbreviated name at creation, so the name survives after the page is garbage
     * collected; a String page is named by its own text rather than by its class.
     */
    public static class PageKeeper extends WeakReference<Object> {
        public PageKeeper(Object page) {
            super(page);
            pageName = CommonUtil.abbreviatePackageName((page instanceof String) ? (String) page : page.getClass().getName());
        }

        public String pageName;
        public Date enterTime;
        public Date exitTime;
    }

    public static BoundedLinkedQueue<PageKeeper> pageHistory = new BoundedLinkedQueue<>(MASConfig.maxPageHistory);

    public static String getCurrentPage() {
        PageKeeper page = pageHistory.getLast();
        // Gives "" when there is no newest entry or its page has been garbage collected.
        if (page == null || page.get() == null) {
            return "";
        }
        return page.pageName;
    }

    public static String dumpPageHistory() {
        StringBuilder stringBuilder = new StringBuilder();
        for (PageKeeper page : pageHistory) {
            if (page == null) {
                continue;
            }
            stringBuilder.append(page.pageName);
            stringBuilder.append(" ● ");
            stringBuilder.append(CommonUtil.formatDateTime(page.enterTime));
            stringBuilder.append(" ➜ ");
            // An entry with no exit time is shown as still open, e.g. "Main ● <enter time> ➜ ...
            // ✘".
            if (page.exitTime == null) {
                stringBuilder.append("... ✘\n");
            } else {
                stringBuilder.append(CommonUtil.formatDateTime(page.exitTime));
                stringBuilder.append(" ✔\n");
            }
        }
        return stringBuilder.toString();
    }

    // Marks the oldest page of the most recent run of pages that have not been exited yet.
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void markPageExit(Object page) {
        PageKeeper markPage = null;
        // Walks from newest to oldest and stops at the first exited entry. With history A
        // (exited), B, C, the walk visits C, then B, stops at A, and marks B.
        for (Iterator it = pageHistory.descendingIterator(); it.hasNext(); ) {
            PageKeeper p = (PageKeeper) it.next();
            if (p.exitTime != null) {
                break;
            }
            markPage = p;
        }
        // Nothing is marked when the newest entry is already exited or the chosen page has been
        // collected.
        if (markPage != null && markPage.get() != null) {
            markPage.exitTime = new Date();
        }
    }

    public static void recordPageEnter(Object page) {
        PageKeeper entryPage = new PageKeeper(page);
        // Exit time stays null until markPageExit picks this entry.
        entryPage.enterTime = new Date();
        pageHistory.add(entryPage);
    }
}
