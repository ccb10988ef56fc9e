/*
 * Upload metadata that extends SystemParam. It adds detection scores, box and scan coordinates,
 * scale factors, file descriptors and an upload mode. The fields are public and assigned directly,
 * with no logic.
 */
package com.didi.safety.onesdk.business.model;

import androidx.annotation.Keep;

import com.didi.safety.onesdk.http.SystemParam;

@Keep
public class UploadParamDataJson extends SystemParam {
    /**
     * 二值化分数
     */
    public String qscore = "0.0";
    /**
     * 屏幕边框分数
     */
    public String bscore = "0.0";

    /**
     * 屏幕摩尔纹分数
     */
    public String rscore = "0.0";
    public float screen0;
    public float screen1;
    /**
     * These box corners are ints, while the scan_ corners are floats and scale_x and scale_y are
     * doubles.
     */
    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public float license0;
    public float license1;
    /**
     * 图片序列锁定时使用
     */
    public float scan_x1;
    public float scan_y1;
    public float scan_x2;
    public float scan_y2;
    public double scale_x;
    public double scale_y;
    /**
     * 0 非防抖，代表实时上传的视频
     * 1 防抖，代表单帧
     */
    public String fileType;

    /**
     * 上传文件类型，视频流或拼接图片
     */
    public String sc;

    /**
     * 是否实时拍，用于重试机制处理，因为重试后无法从界面跳转。
     * 0是和作证拍，1是实时截屏，3是实时拍（防抖），4是图片选取，5是外部视频上传，6是实时拍（不防抖）
     */
    public int mark;

    /**
     * 存放图片长视频、单帧时长和尺寸
     */
    public String fileInfo;

    /**
     * 预留字段，返回服务端上传数据用于排查
     */
    public String videoMd5;

    /**
     * 预留字段，返回服务端用于排查问题
     */
    public String uploadTraceId;

    /**
     * 预留字段
     */
    public String cardsImgCode;
    /**
     * 用户指定的渠道来源
     */
    public String sourceType;

    /**
     * 1:相册上传
     */
    public int uploadMode;

    /**
     * 相册照片上传的实际大小
     */
    public double albumUploadImgActualSize;
}
