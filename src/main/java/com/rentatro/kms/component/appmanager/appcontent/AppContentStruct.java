/*
 * Holds the latest text of each app content file in a singleton keyed by ManifestFileName.
 * AppContentHelper puts every loaded or downloaded file here, and readers get an empty string for
 * files not yet stored. Each enum value's file name serves as the name on disk and as the end of
 * the download URL.
 */
package com.rentatro.kms.component.appmanager.appcontent;

import java.util.Hashtable;

public class AppContentStruct {

	private static AppContentStruct instance;
    /**
     * Later stores for the same file replace the earlier text.
     */
    Hashtable<ManifestFileName, String> appContentInfo = new Hashtable<ManifestFileName, String>();

    public static AppContentStruct getInstance() {
        if (instance == null) {
            instance = new AppContentStruct();
        }
        return instance;
    }

    public void setManifestFile(ManifestFileName key, String json) {
    	appContentInfo.put(key, json);
    }

    public String getManifestFile(ManifestFileName key) {
        // A file never stored gives "" rather than null.
        if (!appContentInfo.isEmpty() && appContentInfo.containsKey(key)) {
        	return appContentInfo.get(key);
        } else {
            return "";
        }
    }
    
    public static enum ManifestFileName {
    	REMOTE_CONFIG_FILE_NAME("remote_config.json"),
        MAINTENANCE_FILE_NAME("maintenance.json"),
        AB_TEST_EXPERIMENTS_FILE_NAME("abtest_experiments.json"),
        ANNOUNCEMENTS_FILE_NAME("announcements.json");

        private final String fileName;

        private ManifestFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return this.fileName;
        }
    }
}
