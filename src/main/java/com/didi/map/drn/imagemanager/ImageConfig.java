package com.didi.map.drn.imagemanager;

public class ImageConfig {
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_REMOTE = 1;

    public String path;  //可能是本地或者网络路径
    /**
     * Any value other than TYPE_LOCAL is loaded as a remote path.
     */
    public int type = TYPE_LOCAL; //标记 path 类型（本地 或 网络）
    public boolean cacheEnabled = true;  //是否开启缓存
}
