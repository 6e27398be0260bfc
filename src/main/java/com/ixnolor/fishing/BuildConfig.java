package com.ixnolor.fishing;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
