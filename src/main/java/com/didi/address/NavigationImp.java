/*
 * Drives fragment back-stack navigation on a FragmentManager and forwards back-stack changes to
 * one optional listener. Asynchronous pops are routed through a pausable handler on the main
 * looper. While paused, each posted pop is copied into a pending list instead of running; resume
 * replays them in order and then flushes pending fragment transactions. Name lookups walk the back
 * stack from top to bottom and find a fragment by the tag equal to the entry name, so fragments
 * must be tagged with their back-stack name.
 */
package com.didi.address;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sdk.poibase.PoiBaseLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 基于FragmentManager回退栈的导航实现，暂停期间提交的导航操作会被缓存，恢复后再执行。
 */
public class NavigationImp implements INavigation, FragmentManager.OnBackStackChangedListener {
    public static final String TAG = "NavigationImp DolphinSearch";

    public FragmentManager fragmentManager;
    /**
     * 当前fragment的引用
     */
    public Fragment currentFragment;
    /**
     *
     * for add pause ability for back stack
     */
    public PauseHandler pauseHandler;

    public FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Init navigation
     */
    public NavigationImp(FragmentManager fm) {
        this.fragmentManager = fm;
        /**
         * 回退栈变化时的监听，仅仅做了转发，转发给通过setBackStackListener设置的监听。
         */
        fm.addOnBackStackChangedListener(this);
        // The handler runs on the main looper, so every async pop executes on the UI thread,
        // whichever thread posted it. It starts unpaused.
        pauseHandler = new PauseHandler(Looper.getMainLooper(), fm);
    }

    @Override
    public void setBackStackListener(FragmentManager.OnBackStackChangedListener listener) {
            backStackListener = listener;
    }

    public Fragment getTopFragment(FragmentManager fm) {
        return getFragmentAt(fm, 1);
    }

    public String getFragmentName(@NonNull final Fragment fragment) {
            String fragmentName;
            Bundle bundle = fragment.getArguments();
            if (bundle != null && bundle.containsKey("BUNDLE_KEY_FRAGMENT_NAME")) {
                fragmentName = bundle.getString("BUNDLE_KEY_FRAGMENT_NAME");
            } else {
                // Without an explicit name in the arguments, the class name plus the identity hash
                // gives each instance its own name. For example, two instances of one class get
                // different names.
                fragmentName = fragment.getClass().getName() + "@"
                        + System.identityHashCode(fragment);
            }
            return fragmentName;
    }

    @Override
    public int countBackStackEntries(String backStackName) {
        if (TextUtils.isEmpty(backStackName)) {
            return 0;
        }
        int count = 0;
        // Counts every entry with this exact name, so duplicates added under one name each count.
        // A null or empty name gives 0.
        int i = fragmentManager.getBackStackEntryCount() - 1;
        for (; i >= 0; --i) {
            if (backStackName
                    .equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                count++;
            }
        }
        return count;
    }

    public final Fragment findFragmentInBackStack(String backStackName) {
        if (TextUtils.isEmpty(backStackName)) {
            return null;
        }
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (backStackName.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                // The fragment is looked up by tag, not taken from the entry, so the result is
                // null if no fragment carries the entry name as its tag.
                return fragmentManager.findFragmentByTag(backStackName);
            }

        }
        return null;
    }

    /**
     * Remove current fragment.
     */
    public void removeCurrentFragment() {
        if (currentFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // commitAllowingStateLoss lets the removal proceed even after the activity state has
            // been saved.
            ft.remove(currentFragment).commitAllowingStateLoss();
            currentFragment = null;
        }
    }

    @Override
    public void onBackStackChanged() {
        final FragmentManager.OnBackStackChangedListener listener = backStackListener;
        if (listener != null) {
            listener.onBackStackChanged();
        }
    }

    public void popBackStackSafely( Bundle args) {
        int numBackEntries = fragmentManager.getBackStackEntryCount();
        // With an empty back stack nothing is posted. Otherwise popTop is queued through the pause
        // handler, so it waits while navigation is paused.
        if (numBackEntries <= 0) {
            return;
        }
        postToHandler(this::popTop);
    }

    /**
     * resume handler<br/>
     * so that process all runnables
     */
    @Override
    public void resume() {
        pauseHandler.resumeAndConsume();
    }

    /**
     * pause handler<br/>
     * so that runnables will be pending
     */
    @Override
    public void pause() {
        pauseHandler.pauseQueue();
    }


    public static class PauseHandler extends Handler {
        public volatile boolean paused;
        public final Vector<Message> pendingMessages = new Vector<Message>();

        public FragmentManager fragmentManager;

        public PauseHandler(Looper looper, FragmentManager fragmentManager) {
            super(looper);
            this.fragmentManager = fragmentManager;
        }

        /**
         * @return paused
         */
        public boolean isPaused() {
            return paused;
        }

        public final void pauseQueue() {
            PoiBaseLog.debug(TAG, "pause");
            paused = true;
        }

        public void processMessage(Message msg) {
            PoiBaseLog.debug(TAG, "processMessage");
            Runnable runnable = (Runnable) msg.obj;
            runnable.run();
        }

        @Override
        public final void handleMessage(Message msg) {
            if (paused) {
                // The looper recycles msg after handleMessage returns, so a copy is stored. The
                // copy keeps the Runnable in obj for later replay.
                Message message = Message.obtain(msg);
                pendingMessages.add(message);
            } else {
                processMessage(msg);
            }
        }

        public final void resumeAndConsume() {
            PoiBaseLog.debug(TAG, "resume and consume");
            paused = false;
            // Snapshots and clears the pending list before posting, so messages queued during the
            // replay land in the emptied list. The loop normally posts a single batch, because
            // clearing empties the list.
            while (pendingMessages.size() > 0 && !paused) {
                final List<Message> pending = new ArrayList<>(pendingMessages);
                pendingMessages.clear();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The batch runs on a later looper pass, so pause is checked again. If
                        // paused by then, the whole batch, or each remaining message, goes back to
                        // the pending list for the next resume.
                        if (!paused) {
                            for (Message message : pending) {
                                if (!paused) {
                                    processMessage(message);
                                    message.recycle();
                                } else {
                                    pendingMessages.add(message);
                                }
                            }
                            // Runs the transactions started by the replayed pops right away
                            // instead of on a later looper pass.
                            fragmentManager.executePendingTransactions();
                        } else {
                            pendingMessages.addAll(pending);
                        }
                    }
                });
            }
        }
    }

    public void postToHandler(Runnable runnable) {
        // Wraps the runnable as the message obj with what set to 0. processMessage casts obj back
        // to Runnable, so only Runnables may be sent.
        Message message = Message.obtain(pauseHandler, 0, runnable);
        pauseHandler.sendMessage(message);
    }

    public final boolean hasBackStackEntry(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (name.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 弹出回退栈中的所有条目
     */
    public final void popTop() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. For example, a stack A, B, C
        // becomes empty.
        fragmentManager.popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 回退到指定名字的条目（不包含该条目），条目不存在时不做处理
     */
    public final void popBackStackTarget(String name) {
        PoiBaseLog.log(TAG, "popBackTargetStack = " + name + ", flag: " + 0);
        if (name == null) {
            return;
        }
        if (hasBackStackEntry(name)) {
            // Flag 0 pops the entries above the newest entry with this name and leaves that entry
            // on top. For example, A, B, C with name B leaves A, B.
            fragmentManager.popBackStack(name, 0);
        }
    }

    /**
     * Same as {@link #popBackStackTarget(String)}, except that the pop is performed asynchronously
     * and safely.
     */
    public final void popBackStackTargetAsync(final String name) {
        int numBackEntries = fragmentManager.getBackStackEntryCount();
        // The size is checked when posting, not when the pop runs. A stack emptied before the
        // replay still reaches popBackStackTarget, which then finds no entry.
        if (numBackEntries <= 0) {
            return;
        }
        postToHandler(() -> popBackStackTarget(name));
    }

    /**
     * Same as {@link #popBackStackTo(String, int, Bundle)}, except that the pop is performed asynchronously
     * and safely.
     */
    public void popBackStackAsync(final String name, final int flag, final Bundle args) {
        postToHandler(() -> popBackStackTo(name, flag, args));
    }

    public final void popBackStackTo(String name, int flag, Bundle args) {
        PoiBaseLog.log(TAG, "popBackStack = " + name + ", flag: " + flag);
        // A null name goes straight to FragmentManager, where flag 0 pops only the top entry. A
        // name missing from the stack takes the fallback, which queues popTop and so clears the
        // whole stack if it is non-empty.
        if (name != null && !hasBackStackEntry(name)) {
            // 目标不在回退栈中时，改为弹出栈顶
            popBackStackSafely(args);
        } else {
            fragmentManager.popBackStack(name, flag);
        }
    }

    public final Fragment getFragmentAt(FragmentManager fm, final int stackOffset) {
       int entryCount = fm.getBackStackEntryCount();
        // Returns null when the stack has fewer than stackOffset entries. For example, with 3
        // entries, offset 1 reads index 2 and offset 4 gives null.
        if (entryCount <= stackOffset - 1) {
            return null;
        }
        String backStackName = fm.getBackStackEntryAt(entryCount - stackOffset).getName();
        return fm.findFragmentByTag(backStackName);
    }
}
