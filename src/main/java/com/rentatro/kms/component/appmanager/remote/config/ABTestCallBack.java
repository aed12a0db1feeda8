/*
 * Receives an A/B test result: the resolved variant, or an error code and message.
 */
package com.rentatro.kms.component.appmanager.remote.config;

public interface ABTestCallBack {

    void onSuccess(Object variant);

    void onFailed(int code, String msg);
}
