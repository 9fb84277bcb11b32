package kr.co.dratelix.api;

import kr.co.dratelix.api.main.KCPApi;

public class KCPFactory {
    private static KCPAndroidApi androidInstance;
    private static KCPJavaApi javaInstance;

    private KCPFactory() {
    }

    public static KCPJavaApi getJavaInstance() {
        return getJavaInstance("Release");
    }

    /**
     * Each call creates a fresh KCPApi, stores it in the static field and returns that same new
     * instance, so two callers never share one. The no-argument forms pass "Release".
     */
    public static KCPJavaApi getJavaInstance(String buildType) {
        return javaInstance = new KCPApi("Java", buildType);
    }

    public static KCPAndroidApi getAndroidInstance() {
        return getAndroidInstance("Release");
    }

    public static KCPAndroidApi getAndroidInstance(String buildType) {
        return androidInstance = new KCPApi("Android", buildType);
    }
}
