/*
 * Maps numeric stat types to display names that StatReporter and ReportHandler add to their log
 * text. The static block fills the table once, when the class loads.
 */
package com.tencent.assistant.statistics;

import java.util.HashMap;
import java.util.Map;

public final class StatTypeNames {
    private static Map<Integer, String> typeNames = new HashMap();

    static {
        typeNames.put(Integer.valueOf(0), "曝光");
        typeNames.put(Integer.valueOf(1), "点击");
        typeNames.put(Integer.valueOf(2), "下载开始");
        typeNames.put(Integer.valueOf(3), "下载成功");
        typeNames.put(Integer.valueOf(4), "安装成功");
        typeNames.put(Integer.valueOf(5), "下载失败");
        typeNames.put(Integer.valueOf(6), "安装失败");
        typeNames.put(Integer.valueOf(7), "api调用");
        typeNames.put(Integer.valueOf(8), "安装开始");
        typeNames.put(Integer.valueOf(9), "下载暂停");
        typeNames.put(Integer.valueOf(16), "拉起应用宝");
    }

    /**
     * Returns null for types with no entry, such as 10 to 15 or 17. Callers concatenate the
     * result, which yields the text "null".
     */
    public static String getTypeName(int i) {
        return (String) typeNames.get(Integer.valueOf(i));
    }
}
