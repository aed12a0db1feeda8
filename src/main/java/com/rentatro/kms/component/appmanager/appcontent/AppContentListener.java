/*
 * Callbacks from AppContentHelper: a per-file success with a changed flag, an end-of-round signal,
 * and typed failures with an error message.
 */
package com.rentatro.kms.component.appmanager.appcontent;

public interface AppContentListener {
	public enum AppContentFailedType{
		CHECK_VERSION_MANIFEST_FAILED,
		CHECK_PROJECT_MANIFEST_FAILED,
		CHECK_REMOTE_CONFIG_FAILED,
		CHECK_MAINTENANCE_FAILED,
		CHECK_AB_TEST_FAILED,
		CHECK_ANNOUNCEMENTS_FAILED
	}
	
	public void onAppContentFinish();
	
	public void onAppContentSuccess(boolean isChange);
	
	public void onAppContentFailed(AppContentFailedType type,String error);
}
