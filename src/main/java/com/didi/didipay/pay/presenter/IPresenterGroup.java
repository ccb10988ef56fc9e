/*
 * Groups one pay activity's presenters: children can be added, removed and checked, one is the
 * main presenter, others are found by index, and activity results pass through it.
 */
package com.didi.didipay.pay.presenter;

import android.app.Activity;
import android.content.Intent;

/**
 * The presenters of one pay activity.
 */
public interface IPresenterGroup {

    void addChild(IPresenter presenter);

    void removeChild(IPresenter presenter);

    boolean containsPresenter(IPresenter presenter);

    IPresenter getMainPresenter();

    IPresenter getCurPresenter(int index);

    void startActivityForResult(IPresenter presenter, int requestCode);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    Activity getContext();
}
