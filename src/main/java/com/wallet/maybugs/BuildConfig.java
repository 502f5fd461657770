package com.wallet.maybugs;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
