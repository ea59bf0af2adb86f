package com.hp.diandudatongbu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
