/*
 * Stand-in for com.tencent.radio.dalvikhack.AntiLazyLoad (a Dalvik class-verification hack
 * library): the SDK only names the class.
 */
package com.tencent.radio.dalvikhack;

public class AntiLazyLoad {
}
