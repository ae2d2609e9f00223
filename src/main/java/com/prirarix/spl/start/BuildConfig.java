package com.prirarix.spl.start;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
