package com.galnovik.trafficmanagement;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
