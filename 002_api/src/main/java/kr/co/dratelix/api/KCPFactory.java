/*
 * Creates KcpApiImpl objects behind the Java and Android API interfaces. The no-argument getters
 * derive a key code from encodedBytes with decodeString and pass it to the keyed getter, which
 * decodes a second string from the same table and hands both to the new implementation; every call
 * builds a new object and records it in a static field.
 */
package kr.co.dratelix.api;

import kr.co.dratelix.api.facade.KcpApiImpl;

/**
 * KCP API Class 구현 객체를 생성하는 Factory Class
 * 본 Class의 getInstance Method를 통해 구현 객체를 생성한다.
 */
public class KCPFactory {
    private static final byte[] encodedBytes = {
        31, 66, -13, -12, 11, 9, -33, 7,
        -5, -19, -16, 6, -26, 33, -22, 2,
        -15, -18, -17,
    };
    private static int seed = 0xfc;

    /**
     * Builds a string of base2 * 3 + 4 bytes: the first byte is 82 - id, and each next byte adds
     * the following table entry plus 12, reading the table from index 13 - base * 3.
     */
    private static String decodeString(int id, short base, short base2) {
        int pos = 13 - base * 3;
        byte[] table = encodedBytes;
        int size = base2 * 3 + 4;
        int value = 82 - id;
        byte[] res = new byte[size];
        int last = size - 1;
        int ix = 0;
        if (table == null) {
            value = pos + value + 12;
            pos++;
        }
        for (; ;) {
            res[ix] = (byte) value;
            if (ix == last) return new String(res, 0);
            byte n = table[pos];
            pos++;
            ix++;
            value = n + value + 12;
        }
    }

    // constructor
    private KCPFactory() {
    }

    // Java Application용 구현 객체를 생성한다.
    private static KCPJavaApi javaInstance;
    private static KCPAndroidApi androidInstance;

    public static KCPJavaApi getJavaInstance() {
        byte decodeParam = encodedBytes[15];
        // The decoded key code is interned, so equal key codes share one String instance.
        String keyCode = decodeString(0, decodeParam, (byte) (decodeParam - 1));
        return getJavaInstance(keyCode.intern());
    }

    public static KCPJavaApi getJavaInstance(String keyCode) {
        byte base = (byte) (seed & 0xa);
        byte base2 = (byte) (base - 5);
        return javaInstance = new KcpApiImpl(decodeString(base, base2, (byte) (base2 - 3)).intern(), keyCode);
    }

    // Android Application용 구현 객체를 생성한다.
    public static KCPAndroidApi getAndroidInstance() {
        byte decodeParam = encodedBytes[15];
        String keyCode = decodeString(0, decodeParam, (byte) (decodeParam - 1));
        return getAndroidInstance(keyCode.intern());
    }

    public static KCPAndroidApi getAndroidInstance(String keyCode) {
        return androidInstance = new KcpApiImpl(decodeString((byte) -encodedBytes[18], (short) 0, (short) 1).intern(), keyCode);
    }
}
