package com.belvano.jinangwengongjutwo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
