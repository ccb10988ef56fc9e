package com.didi.dimina.container.page;

import androidx.fragment.app.Fragment;

/**
 * What holds one page on a navigator's stack.
 */
public interface IPageHost {

    DMPage getPage();

    Fragment getFragment();
}
