package com.syririx.toolbox;

public final class BuildConfig {
    public BuildConfig() { }

    public static final String VERSION_NAME = "1.10.6";

    public static final String INSTRUMENT = "guitar";

    public static final String MARKET = "google";

    public static final String CHORD_JSON = "20-05-18";

    public static final String APPODEAL_KEY = "---";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "guitarGms";

    public static final int VERSION_CODE = 4509;

    public static final String APPLICATION_ID = "com.syririx.toolbox.guitar";

    public static final String FLAVOR_market = "gms";

    public static final String FLAVOR_instrument = "guitar";
}
