package com.didi.dimina.container.mina;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bean.NavigateConfig;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.DMPageHostFragment;
import com.didi.dimina.container.page.IPageHost;
import com.didi.dimina.container.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A page stack kept as fragments in one container view of the host activity.
 */
public class DefaultDMNavigator implements IDMNavigator {

    private static final String TAG = "DefaultDMNavigator";

    protected final FragmentManager mFragmentManager;
    protected final int mContainerId;
    protected LinkedList<IPageHost> mPageStack = new LinkedList<>();
    protected DMMina mMina;

    public DefaultDMNavigator(FragmentManager fragmentManager, int containerId) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    /** Joins the navigator to the mini program whose pages it shows. */
    public void setDmMina(DMMina mina) {
        mMina = mina;
    }

    public DMMina getDmMina() {
        return mMina;
    }

    public FragmentTransaction beginTransaction() {
        return mFragmentManager.beginTransaction();
    }

    /** Makes the page, adds it over the current top and puts it on the stack. */
    public boolean pushPage(int pageId, int animType, NavigateConfig config) {
        if (mMina == null || mFragmentManager == null) {
            LogUtil.eRelease(TAG, "pushPage without mina or fragment manager");
            return false;
        }
        DMPage page = new DMPage(mMina, pageId, config);
        DMPageHostFragment host = DMPageHostFragment.newInstance(page);
        FragmentTransaction transaction = beginTransaction();
        IPageHost top = mPageStack.peekLast();
        if (top != null && top.getFragment() != null) {
            transaction.hide(top.getFragment());
        }
        transaction.add(mContainerId, host, "dimina_page_" + pageId);
        transaction.commitAllowingStateLoss();
        mPageStack.add(host);
        onRouteChanged(mContainerId);
        return true;
    }

    /** Opens page navigateId in the container rid, over the current top. */
    public boolean navigate(int rid, int navigateId, NavigateConfig config) {
        boolean pushed = pushPage(navigateId, 0, config);
        if (pushed) {
            onNavigated(rid, mContainerId, navigateId);
        }
        return pushed;
    }

    /** The page stack of the container rid changed; answers whether it was handled. */
    public boolean onRouteChanged(int rid) {
        return true;
    }

    /**
     * A navigation in the container rid finished, landing in navigatedRid (navigateId is the page
     * opened, -1 after going back).
     */
    public boolean onNavigated(int rid, int navigatedRid, int navigateId) {
        return true;
    }

    /** Whether the top page of the container rid may be popped: not the first page. */
    public boolean canPop(int rid) {
        return mPageStack.size() > 1;
    }

    /** The back key: goes one page back; answers true when there was no page to go back to. */
    public boolean onNavigateBack() {
        return !navigateBack();
    }

    /** All pages were removed. */
    public void onReset() {
    }

    /** Tells the top page it is about to leave the stack. */
    protected void onBeforePageRemoved() {
        IPageHost top = mPageStack.peekLast();
        if (top != null && top.getPage() != null) {
            LogUtil.iRelease(TAG, "remove page " + top.getPage().getPath());
        }
    }

    private void removeTop() {
        onBeforePageRemoved();
        IPageHost top = mPageStack.removeLast();
        Fragment fragment = top.getFragment();
        if (fragment != null) {
            beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private void showTop() {
        IPageHost top = mPageStack.peekLast();
        if (top != null && top.getFragment() != null) {
            beginTransaction().show(top.getFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    public List<IPageHost> getPageStack() {
        return mPageStack;
    }

    @Override
    public boolean navigateTo(int pageId, int webviewId, NavigateConfig config) {
        return navigate(mContainerId, pageId, config);
    }

    @Override
    public boolean redirectTo(int pageId, int webviewId, NavigateConfig config) {
        if (!mPageStack.isEmpty()) {
            removeTop();
        }
        return pushPage(pageId, webviewId, config);
    }

    @Override
    public boolean navigateBack() {
        return navigateBack(1, 0, 0);
    }

    /** Pops delta pages while canPop allows it; answers whether anything was popped. */
    public boolean navigateBack(int delta, int animType, int options) {
        int popped = 0;
        while (popped < Math.max(delta, 1) && !mPageStack.isEmpty() && canPop(mContainerId)) {
            removeTop();
            popped++;
        }
        if (popped == 0) {
            return false;
        }
        showTop();
        onNavigated(mContainerId, mContainerId, -1);
        return true;
    }

    @Override
    public boolean navigateBackBy(int index, int pageId, int webviewId) {
        return navigateBack(index, pageId, webviewId);
    }

    @Override
    public boolean reLaunch(int pageId, int webviewId, NavigateConfig config) {
        clearPages();
        return pushPage(pageId, webviewId, config);
    }

    @Override
    public boolean switchTab(int pageId, int webviewId, NavigateConfig config) {
        return reLaunch(pageId, webviewId, config);
    }

    @Override
    public boolean openTabPage(int pageId, int webviewId, NavigateConfig config) {
        return pushPage(pageId, webviewId, config);
    }

    /** Closes the mini program's pages in this container. */
    public boolean closeDimina() {
        clearPages();
        return true;
    }

    @Override
    public boolean isStackEmpty() {
        return mPageStack.isEmpty();
    }

    @Override
    public boolean closePageAt(int index) {
        return removePageAt(index);
    }

    @Override
    public boolean removePageAt(int index) {
        if (index < 0 || index >= mPageStack.size()) {
            return false;
        }
        if (index == mPageStack.size() - 1) {
            removeTop();
            showTop();
            return true;
        }
        IPageHost host = mPageStack.remove(index);
        if (host.getFragment() != null) {
            beginTransaction().remove(host.getFragment()).commitAllowingStateLoss();
        }
        return true;
    }

    @Override
    public void clearPages() {
        while (!mPageStack.isEmpty()) {
            removeTop();
        }
        onReset();
    }

    @Override
    public IDMNavigator clone() throws CloneNotSupportedException {
        DefaultDMNavigator copy = (DefaultDMNavigator) super.clone();
        copy.mPageStack = new LinkedList<>(mPageStack);
        return copy;
    }

    @Nullable
    @Override
    public IPageHost getCurrentPage() {
        return mPageStack.peekLast();
    }

    @Nullable
    @Override
    public IPageHost getPageAt(int index) {
        return index >= 0 && index < mPageStack.size() ? mPageStack.get(index) : null;
    }

    @Nullable
    @Override
    public IPageHost findPageByRoute(String route) {
        for (IPageHost host : new ArrayList<>(mPageStack)) {
            DMPage page = host.getPage();
            if (page != null && route != null && route.equals(page.getPath())) {
                return host;
            }
        }
        return null;
    }
}
