package com.meltazo.irisklicence;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
