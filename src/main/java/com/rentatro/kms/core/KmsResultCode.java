package com.rentatro.kms.core;

/**
 * The kms result codes, one instance for the process.
 */
public class KmsResultCode {
    private static KmsResultCode sInstance;

    public static KmsResultCode getInstance() {
        if (sInstance == null) {
            sInstance = new KmsResultCode();
        }
        return sInstance;
    }
}
