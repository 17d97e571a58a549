package com.fenrenex.congxin;

/**
 * Build-time configuration.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
