package com.oblenex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
