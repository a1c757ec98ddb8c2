package com.priverix.zgg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
