package com.didi.navi.outer.wrapper;

import com.didi.map.core.point.DoublePoint;

/**
 * 用于模拟导航接口.
 */
public interface NavigationSimulateCreator {

    /**
     * Returned by getPointInfo. point has no default and may be null, while valid and onRoad
     * default to false.
     */
    class NavSimulatePointInfo {
        public boolean valid;
        public DoublePoint point;
        public float bearing;
        public boolean onRoad;
    }

    /**
     * 开始模拟导航
     */
    void start();

    /**
     * 暂停/恢复模拟导航
     */
    void resume();

    /**
     * 停止模拟导航
     */
    void stop();

    /**
     * 静音
     * @param isMute boolean
     */
    void setMute(boolean isMute);

    /**
     * 模拟状态
     *
     * @return int 模拟导航状态，0 表示停止状态，1 表示运行状态，2 表示暂停状态。
     */
    int getSimulateState();

    /**
     * 设置模拟导航速度
     * @param speed int
     */
    void setSpeed(int speed);

    /**
     * 获取模拟导航速度
     * @return int
     */
    int getSpeed();

    /**
     * 暂停
     */
    void pause();

    /**
     * 直接跳到 leg（结尾）
     */
    void skipToEnd();

    /**
     * 播放上个 leg
     */
    void playPrevious();

    /**
     * 播放下个 leg
     */
    void playNext();

    /**
     *从头开始
     */
    void reset();

    /**
     * 获取模拟导航坐标点信息
     * @return NavSimulatePointInfo
     */
    NavSimulatePointInfo getPointInfo();
}
