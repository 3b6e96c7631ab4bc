package com.quavovio.frame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
