package com.didi.onehybrid;

import com.didi.onehybrid.container.FusionWebActivityInternal;

/**
 * {@link FusionWebActivityInternal} 的另一种形式
 */
public class FusionWebActivity extends FusionWebActivityInternal {

}
