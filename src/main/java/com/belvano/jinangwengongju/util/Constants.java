/*
 * Holds a mutable static integer that starts at zero and a fixed string constant.
 */
package com.belvano.jinangwengongju.util;

public class Constants {
    public static int NOTICE = 0;
    public static final String SP_NAME_ACTION_POINT = "shifou_piaofu";
}
