package com.galtetia.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.galtetia.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "pro";
    public static final int VERSION_CODE = 617;
    public static final String VERSION_NAME = "5.17";
    public static final String SERVER_URL = "https://api.datingapp.example";
    public static final int LogState = 0;
}
