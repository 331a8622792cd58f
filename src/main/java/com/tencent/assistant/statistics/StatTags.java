/*
 * Holds two mutable static tag strings, both empty by default.
 */
package com.tencent.assistant.statistics;

public final class StatTags {
    public static String tagPrefix = "";
    public static String tagSuffix = "";
}
