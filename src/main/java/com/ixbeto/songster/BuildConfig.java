package com.ixbeto.songster;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
