package com.obvavel.galaxys4wallpapers;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
