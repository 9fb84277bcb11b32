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
     * Each call creates a fresh KCPApi and overwrites the static field, so instances are never
     * shared. The no-argument forms pass "Release".
     */
    public static KCPJavaApi getJavaInstance(String buildType) {
        javaInstance = new KCPApi("Java", buildType);
        return javaInstance;
    }

    public static KCPAndroidApi getAndroidInstance() {
        return getAndroidInstance("Release");
    }

    public static KCPAndroidApi getAndroidInstance(String buildType) {
        androidInstance = new KCPApi("Android", buildType);
        return androidInstance;
    }
}
