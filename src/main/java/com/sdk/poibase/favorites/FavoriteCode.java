package com.sdk.poibase.favorites;

/**
 * 收藏 错误码
 */
public interface FavoriteCode {
    //成功
    int SUCCESS = 0;
    //失败
    int FAILURE = -1;
    //收藏点个数已达上限
    int LIMIT_REACHED = 14;
    //已经是收藏点
    int ALREADY_FAVORITE = 35;
    //非收藏点
    int NOT_FAVORITE = 24;
}
