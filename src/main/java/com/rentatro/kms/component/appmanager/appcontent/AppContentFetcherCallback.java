/*
 * Receives a fetch result: wrapped content on success, or a message on failure.
 */
package com.rentatro.kms.component.appmanager.appcontent;

import org.json.JSONObject;

interface AppContentFetcherCallback {

    public void onSuccess(JSONObject data);
    public void onFailed(String message);

}
