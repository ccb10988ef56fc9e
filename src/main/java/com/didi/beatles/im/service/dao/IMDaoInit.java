/*
 * Contract for bringing up and ending the IM database: it exposes the database and its open
 * helper, and init takes a user id.
 */
package com.didi.beatles.im.service.dao;

import com.didi.beatles.im.db.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public interface IMDaoInit {

    /**
     * 返回Database对象
     */
    Database getInitDatabase();

    /**
     * 返回数据库操作帮助类
     */
    DaoMaster.DevOpenHelper getOpenHelper();

    /**
     * 初始化dao
     */
    void init(long uid) throws Exception;

    void end();
}
