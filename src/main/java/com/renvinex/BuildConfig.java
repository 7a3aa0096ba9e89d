package com.renvinex;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.renvinex";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean ENABLE_SUPERWALL = true;
    public static final String FLAVOR = "product";
    // The nutrition service; here the stand-in in stubs/ on this machine.
    public static final String NUTRITION_API_URL = "http://localhost:8093/";
    public static final int VERSION_CODE = 52;
    public static final String VERSION_NAME = "1.0.36-supperWall";
}
