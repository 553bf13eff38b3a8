/*
 * Holds shared mutable static drawing settings: a 1080 by 810 design size, a 0.625 scale, offsets
 * and host groups.
 */
package com.zalrerex.whiteboard.config;

import java.util.List;

public final class WhiteboardConfig {
    /**
     * 设计尺寸：宽度
     */
    public static float designWidth = 1080f;
    /**
     * 设计尺寸：高度
     */
    public static float designHeight = 1080f * 3f / 4f;

    public static float scale = 5f / 8f;

    public static float offsetX;
    public static float offsetY;

    public static List<List<String>> hostGroups;
}
