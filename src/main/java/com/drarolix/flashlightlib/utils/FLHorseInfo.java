/*
 * Holds shared static defaults: colors, speed, a speed cap and a size derived from the screen.
 */
package com.drarolix.flashlightlib.utils;

/**
 * 信息设置：
 * 主要完成信息配置
 */

public class FLHorseInfo {
    public static final int MAX_SPEED = 50;
    /**
     * The smaller screen dimension, fixed when the class loads, so it is 0 if FLApplication.init
     * has not run. For 1080×2340 it is 1080, which makes size 540.
     */
    public static final int MAX_SIZE = (FLApplication.getmSWidth() > FLApplication.getmSHeight() ? FLApplication.getmSHeight() : FLApplication.getmSWidth());
    public static int bgColor = 0x1A56619F;
    public static int textColor = 0xFFFFFFFF;

    /**
     * 现算好，不用每次再算一次
     */
    public static int size = MAX_SIZE / 2;
    public static int speed = 4;
}
