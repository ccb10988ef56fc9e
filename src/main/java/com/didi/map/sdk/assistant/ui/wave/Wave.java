/*
 * Holds the starting setup of one wave and builds a closed Path shaped like it. The constructor
 * and resize both compute a pixel width from widthRatio and rebuild path through createSinePath,
 * so path reflects the last width and height passed in. The amplitude is heightRatio times
 * multiplier. createCurvePath builds a similar shape from quadratic segments, but neither the
 * constructor nor resize calls it.
 */
package com.didi.map.sdk.assistant.ui.wave;

import android.graphics.Path;

import com.didi.map.sdk.assistant.util.Utils;

/**
 * 代表某个波初始状态的一组配置.
 * 意义上也是创建某种波形{@link Path}的工厂
 */
class Wave {

    public float centerX; //相对于竖直宽的中心点
    public float centerY; //相对于本身的中心点
    public float phase;   //移动相位
    public float widthRatio; //画面宽度参考接触区域比例
    public float heightRatio; //振幅比例
    public int width;
    public int multiplier;

    public Path path;


    /**
     * @param px         画面竖直宽度中心点
     * @param py         波自身的中心点
     * @param phaseShift 参考振动相位
     * @param widthRatio 波的宽度比例参考 WaveView 触摸区域的高度
     * @param heightRatio 振幅比例
     * @param multiple   为了让单个波在某个时刻仍能填满整个视图(不漏出底色).
     */
    public Wave(int px, int py,
                int phaseShift, float widthRatio, float heightRatio,
                int touchHeight, int viewHeight, int multiple) {
        // Width is twice widthRatio times touchHeight; for example, 0.5 and 200 give 200 px.
        this.width = (int) (widthRatio * touchHeight * 2);
        this.multiplier = multiple;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.centerX = px;
        this.centerY = py;
        this.phase = phaseShift; //配置的是初始值
        path = createSinePath(width, viewHeight);
    }

    /**
     * Draws two full sine periods (4π) across beginX pixels, sampled every offset px, then closes
     * up to y = 0 so the filled area lies above the wave. beginX acts as the width; if it is not
     * above offset, the loop is skipped and a rectangle results.
     */
    public final Path createSinePath(int beginX, int currentViewHeight) {

        final double piRadian = Math.PI * 4;
        int offset = Utils.dpToPx(1.0F);
        // Clamping to at least 1 px keeps the loop advancing if the dp conversion rounds down to
        // 0.
        if (offset < 1) offset = 1;
        final int halfWaveHeight = (int) (heightRatio * multiplier);
        Path path = new Path();

        path.moveTo(0, 0);
        // Troughs (sin = -1) land exactly on currentViewHeight and crests reach 2 × halfWaveHeight
        // above it.
        float basicLine = currentViewHeight - halfWaveHeight; //在视图中的振幅基准线.
        path.lineTo(0, basicLine);

        for (int x = offset; x < beginX; x += offset) {
            // With beginX 200, one period spans 100 px and the crest falls at x = 25.
            float y = (float) halfWaveHeight * (float) Math.sin(x * piRadian / beginX);
            path.lineTo(x, basicLine - y);
        }
        path.lineTo(beginX, basicLine);
        path.lineTo(beginX, 0);
        path.close();
        return path;
    }

    public final Path createCurvePath(int beginX, int currentViewHeight) {
        int halfWaveHeight = (int) (heightRatio * multiplier);

        Path path = new Path();
        int rightFlag = (beginX >> 1);
        int leftFlag = (beginX >> 2);
        int xOffset = (beginX >> 3);

        path.moveTo(0, 0);
        int basicLine = currentViewHeight - halfWaveHeight; //在视图中的振幅基准线.
        path.lineTo(0, basicLine);

        // With beginX 200, the segments end at 50, 100, 150 and 200, with controls at 25, 75, 125
        // and 175. The controls sit 2 × halfWaveHeight off the baseline, alternately up and down,
        // so each curve peaks about halfWaveHeight away.
        path.quadTo(xOffset, currentViewHeight - halfWaveHeight * 3, leftFlag, basicLine);
        path.quadTo(leftFlag + xOffset, currentViewHeight + halfWaveHeight, rightFlag, basicLine);
        path.quadTo(rightFlag + xOffset, currentViewHeight - halfWaveHeight * 3, rightFlag + leftFlag, basicLine);
        path.quadTo(beginX - xOffset, currentViewHeight + halfWaveHeight, beginX, basicLine);
        path.lineTo(beginX, 0);
        path.close();
        return path;
    }

    /**
     * Resize current path to fit wave view.
     */
    public void resize(int viewWidth, int waveHeight, int currentViewHeight) {
        // A multiplier of zero or less falls back to half the view height. Width now comes from
        // viewWidth instead of touchHeight, and the height used is waveHeight.
        if (multiplier <= 0) {
            multiplier = currentViewHeight / 2;
        }
        width = (int) (2 * widthRatio * viewWidth);
        path = createSinePath(width, waveHeight);
    }
}
