package com.didi.dimina.container.mina;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.didi.dimina.container.page.IPageHost;
import com.didi.dimina.container.util.LogUtil;

/**
 * A mini program's page stacks: each container that shows the mini program has its own navigator,
 * known by a stack id; the one shown last is current.
 */
public class DMMinaNavigatorDelegate {

    private final SparseArray<IDMNavigator> mStacks = new SparseArray<>();
    private int mNextStackId = 1;
    private int mCurrentStackId = -1;

    /** Adds a navigator as a new stack and makes it current; answers its id. */
    public synchronized int addStack(IDMNavigator navigator) {
        int id = mNextStackId++;
        mStacks.put(id, navigator);
        mCurrentStackId = id;
        return id;
    }

    public synchronized void removeStack(int stackId) {
        mStacks.remove(stackId);
        if (mCurrentStackId == stackId) {
            mCurrentStackId = mStacks.size() > 0 ? mStacks.keyAt(mStacks.size() - 1) : -1;
        }
    }

    public synchronized void setCurrentStack(int stackId) {
        if (mStacks.get(stackId) != null) {
            mCurrentStackId = stackId;
        }
    }

    /** The current stack id, -1 when there is none. */
    public synchronized int getIndex() {
        return mCurrentStackId;
    }

    @Nullable
    public synchronized IDMNavigator getNavigator(int stackId) {
        return mStacks.get(stackId);
    }

    @Nullable
    public synchronized IDMNavigator getCurrentNavigator() {
        return mStacks.get(mCurrentStackId);
    }

    @Nullable
    public IPageHost getCurrentPageHost() {
        IDMNavigator navigator = getCurrentNavigator();
        return navigator == null ? null : navigator.getCurrentPage();
    }

    /**
     * The capsule (the mini program's menu and close button) of a stack follows its page count.
     * The container draws no title bar of its own (see DMPage.getWebTitleBar), so there is no
     * capsule here to redraw: the update is only logged.
     */
    public void updateCapsuleButton(int minaIndex, int stackIndex, int pageCount) {
        LogUtil.i("DMMinaNavigatorDelegate", "mina " + minaIndex + " stack " + stackIndex + " capsule for " + pageCount + " pages");
    }

    public synchronized int size() {
        return mStacks.size();
    }

    public synchronized void clear() {
        for (int i = 0; i < mStacks.size(); i++) {
            mStacks.valueAt(i).clearPages();
        }
        mStacks.clear();
        mCurrentStackId = -1;
    }
}
