/*
 * Keeps app content files in step with a server. A version manifest is fetched remotely and
 * compared with the cached or stored copy. When the version is new, a project manifest is fetched
 * the same way, and then each content file it lists is downloaded from its packageUrl. Each stage
 * runs on a new thread that waits on a CountDownLatch until the remote and local reads have both
 * called back. Manifests and files are written under APP_CONTENT_DIR and each file's text goes
 * into AppContentStruct. Success goes to the listener of that file, while finish and failure go to
 * every listener. initAppContentHelper must run first.
 */
package com.rentatro.kms.component.appmanager.appcontent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.rentatro.kms.component.DataUtility;
import com.rentatro.kms.component.appmanager.appcontent.AppContentListener.AppContentFailedType;
import com.rentatro.kms.component.appmanager.appcontent.AppContentStruct.ManifestFileName;
import com.rentatro.kms.component.appmanager.timer.TimerHelper;
import com.rentatro.kms.component.appmanager.timer.TimerRunType;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppContentHelper {
	private final static String TAG = "AppContentHelper";
	
	/**
	 * Created on the first getInstance call; the fetch callbacks also reach the helper through
	 * this field.
	 */
	private static AppContentHelper instance;
	private Activity mActivity;
	private SharedPreferences mPreferences;
	/**
	 * Zero means no earlier update is known, so initAppContentHelper runs an update at once
	 * instead of giving the timer an elapsed-time offset.
	 */
	private long mLastTimestamp = 0;

	private TimerHelper mTimerHelper = new TimerHelper();
	/**
	 * Default timer period, also read by the AppContentTimerSettings.Builder constructor; a change
	 * affects only settings built afterwards.
	 */
	private long mFetchTimeoutInSeconds =  60 * 60;// 1 hour

	public static final String APP_CONTENT_DIR = "app-content";
	
	/**
	 * In-memory version manifest, empty until a fetch or local read fills it; fetchVersion uses
	 * its emptiness to tell a first load from a later one.
	 */
	private JSONObject mVersionJson = new JSONObject();
	/**
	 * In-memory project manifest holding "assets" and "packageUrl"; it is empty until fetchProject
	 * adopts a remote or local copy.
	 */
	private JSONObject mProjectJson = new JSONObject();
	// <ManifestFileName, AppContentListener>; concurrent, since fetch threads walk it while the UI
	// thread adds and removes listeners
	private Map<ManifestFileName, AppContentListener> listeners =  new ConcurrentHashMap<ManifestFileName, AppContentListener>();
	/**
	 * These files are fetched only when isPolling is false, so timer-driven updates leave
	 * maintenance.json as it is.
	 */
	private String[] excludePollingFileArray = {ManifestFileName.MAINTENANCE_FILE_NAME.getFileName()};
	
	public static AppContentHelper getInstance() {
        if (instance == null) {
            instance = new AppContentHelper();
        }
        return instance;
    }
	
	/**
	 * A null activity returns before anything is set, and every later update needs the
	 * mPreferences set here.
	 */
	public void initAppContentHelper(Activity context) {
		if(context == null){
			return;
		}
		
		mActivity = context;
		// A private preferences file where each update records lastTimestamp.
		mPreferences = mActivity.getSharedPreferences("AppContentPre",Context.MODE_PRIVATE);

		HashMap<Object, Object> executeFunction = new HashMap<Object, Object>();
		executeFunction.put("object", this);
		try {
			// getDeclaredMethod with no parameter types finds the private no-arg update(), which
			// runs a polling update; if the lookup fails, the map has no "method" entry.
			Method m = getClass().getDeclaredMethod("update");
			executeFunction.put("method", m);
        } catch (NoSuchMethodException e) {
        	Log.e(TAG, e.toString());
        }

		AppContentTimerSettings.Builder builder = new AppContentTimerSettings.Builder()
												.setFetchTimeoutInSeconds(mFetchTimeoutInSeconds)
												.setExecuteFunction(executeFunction)
												.setTimerRunType(TimerRunType.repeated);
		// With a known last update, the elapsed time goes to the timer as an offset, and the
		// builder clamps negatives to zero; otherwise a full non-polling update starts now.
		if (mLastTimestamp != 0) {
			long diff = System.currentTimeMillis() - mLastTimestamp;
			builder.setFetchTimeoutDiff(diff);
		} else {
			update(false);
		}

		AppContentTimerSettings settings = builder.build();
		mTimerHelper.setConfigSettings(settings);
	}
	
	/**
	 * Holds one listener per file name; adding another for the same name replaces the earlier one.
	 */
	public void addListener(ManifestFileName name, AppContentListener listener){
		listeners.put(name, listener);
	}
	
	public void removeListener(ManifestFileName name){
		listeners.remove(name);
	}
	
	/**
	 * Returns "0" when no version manifest is loaded or its "version" value cannot be read as a
	 * string.
	 */
	public String getVersion() {
		String version = "0";
		
		try {
			if(mVersionJson.has("version")) {
				version = mVersionJson.getString("version");
			}
		} catch (Exception e) {}
		
		return version;
	}
	
	/**
	 * Sent to every registered listener once an update round ends.
	 */
	public void onFinish(){
		for (ManifestFileName key : listeners.keySet()) {
			AppContentListener listener = listeners.get(key);
			if(listener!=null){
				listener.onAppContentFinish();
			}
        }
	}
	
	/**
	 * Only the listener registered for this file is told.
	 */
	public void onSuccess(ManifestFileName key, boolean isChange){
		AppContentListener listener = listeners.get(key);
		if(listener!=null){
			listener.onAppContentSuccess(isChange);
		}
	}
	
	/**
	 * Failures are broadcast to every listener, whatever file caused them.
	 */
	public void onFailed(AppContentFailedType type,String error){
		for (ManifestFileName key : listeners.keySet()) {
			AppContentListener listener = listeners.get(key);
			if(listener!=null){
				listener.onAppContentFailed(type, error);
			}
        }
	}

	public long getFetchTimeoutInSeconds() {
		return mFetchTimeoutInSeconds;
	}

	public void setFetchTimeoutInSeconds(long fetchTimeoutInSeconds) {
		this.mFetchTimeoutInSeconds = fetchTimeoutInSeconds;
	}

	/**
	 * Non-polling update of every file, including those in excludePollingFileArray.
	 */
	public void updateAppContent(){
		update(false);
	}
	
	/**
	 * Downloads only the given file once the manifests are checked; this path never calls
	 * onFinish.
	 */
	public void updateAppContent(ManifestFileName key){
		update(key,false);
	}
	
	/** 
     *  Invoked by the timer through reflection; runs a polling update.
     **/
	private void update(){
		update(true);
	}
	
	private void update(boolean isPolling){
		update(null,isPolling);
	}
	
	private void update(ManifestFileName manifestFileName,boolean isPolling) {
		// The timestamp is saved before any fetch starts, so a failed update still counts as the
		// last attempt.
		Editor editor = mPreferences.edit();
		editor.putLong("lastTimestamp", System.currentTimeMillis());
		editor.apply();

		fetchVersion(manifestFileName,isPolling);
    }

	/**
	 * Step one of an update: it decides between doing nothing, loading the stored files, or
	 * fetching the project manifest.
	 */
	private void fetchVersion(final ManifestFileName manifestFileName,final boolean isPolling) {
		Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            	// One count is for the remote callback and one for the local read; a cached
            	// version manifest gives its count back at once below.
            	final CountDownLatch latch = new CountDownLatch(2);
            	final JSONObject[] remoteJson = new JSONObject[]{new JSONObject()};
            	final JSONObject[] localJson = new JSONObject[]{new JSONObject()};

            	// A missing "data" key or unparsable data leaves remoteJson empty, which later
            	// counts as the remote fetch failing.
            	AppContentFetcher.fetchRemoteFile("","version.manifest", new AppContentFetcherCallback(){
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try{
			            	if (jsonObject.has("data")){
			                	JSONObject json = new JSONObject(jsonObject.getString("data"));
			                	remoteJson[0] = json;
		            		}
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
						
						latch.countDown();
					}

					@Override
					public void onFailed(String error) {
						Log.e(TAG, error);
						latch.countDown();
					}
            		
            	});
            	
            	if( mVersionJson.length() > 0 ){
            		latch.countDown();
            		localJson[0] = mVersionJson;
            	} else {
            		AppContentFetcher.fetchLocalFile("version.manifest", new AppContentFetcherCallback(){

    					@Override
    					public void onSuccess(JSONObject jsonObject) {
    						try{
    			            	if (jsonObject.has("data")){
    			            		JSONObject json = new JSONObject(jsonObject.getString("data"));
    			            		localJson[0] = json;
    		            		}
    						} catch (Exception e) {
    							Log.e(TAG, e.toString());
    						}
    						
    						latch.countDown();
    					}

    					@Override
    					public void onFailed(String error) {
    						Log.e(TAG, error);
    						latch.countDown();
    					}
                		
                	});
            	}
            	
            	try{
					latch.await();

					if(remoteJson[0].length() > 0) {
						if(localJson[0].length() > 0) {
							// A missing "version" key throws here, and the catch below reports it
							// as CHECK_VERSION_MANIFEST_FAILED.
							if(remoteJson[0].getString("version").equals(localJson[0].getString("version"))){
								// A polling run with an unchanged version ends with no listener
								// callbacks at all.
								if(isPolling){
									return;
								}
								
								// On a first load with matching versions, the files are read from
								// disk and nothing is downloaded.
								if(mVersionJson.length() == 0){
									mVersionJson = localJson[0];
									loadLocalAppContentInfo();
								} else if(mProjectJson.length() == 0) {
									// With the project loaded, the loop below reports each file once.
									for (ManifestFileName key : ManifestFileName.values()) {
										onSuccess(key, true);
							        }
									
								}
								
								if(mProjectJson.length() != 0){
									for (ManifestFileName key : ManifestFileName.values()) {
										onSuccess(key, true);
							        }
									onFinish();
								}
								
								return;
							} else {
				    			// The new remote version is saved to disk and to the cache before
				    			// the project manifest is fetched.
				    			DataUtility.writeAssetFile(APP_CONTENT_DIR, "version.manifest", remoteJson[0].toString());
				    			mVersionJson = remoteJson[0];
								fetchProject(mVersionJson.getString("remoteManifestUrl"),manifestFileName,isPolling);
							}
							
						} else {
							DataUtility.writeAssetFile(APP_CONTENT_DIR, "version.manifest", remoteJson[0].toString());
							mVersionJson = remoteJson[0];
							fetchProject(mVersionJson.getString("remoteManifestUrl"),manifestFileName,isPolling);
						}
					} else {
						// With the server unreachable, the stored copy is used only on a first
						// load; otherwise the loaded content stays and the round just finishes.
						if(localJson[0].length() > 0) {
							if(mVersionJson.length() == 0){
								mVersionJson = localJson[0];
								fetchProject(mVersionJson.getString("remoteManifestUrl"),manifestFileName,isPolling);
							} else {
								onFinish();
							}
						} else {
							// With no remote or local version manifest, listeners get a failure.
							onFailed(AppContentFailedType.CHECK_VERSION_MANIFEST_FAILED, "Network error");
						}
					}
            	} catch (Exception e) {
            		Log.e(TAG, e.toString());
            		onFailed(AppContentFailedType.CHECK_VERSION_MANIFEST_FAILED, e.toString());
            	}
            }
        });
 
        // Start the thread
        thread.start();
    }
	
	/**
	 * Step two: it settles which project manifest to use, then hands off to analysisProjectJson on
	 * the same worker thread.
	 */
	private void fetchProject(final String manifestUrl,final ManifestFileName manifestFileName,final boolean isPolling){
		Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            	final CountDownLatch latch = new CountDownLatch(2);
            	final JSONObject[] remoteJson = new JSONObject[]{new JSONObject()};
            	final JSONObject[] localJson = new JSONObject[]{new JSONObject()};
            	
            	AppContentFetcher.fetchRemoteFile(manifestUrl, new AppContentFetcherCallback(){
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try{
		            		if (jsonObject.has("data")){
			                	JSONObject json = new JSONObject(jsonObject.getString("data"));
			                	remoteJson[0] = json;
		            		}	
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
						
						latch.countDown();
					}

					@Override
					public void onFailed(String error) {
						Log.e(TAG, error);
						latch.countDown();
					}
            		
            	});
            	
            	// A loaded project manifest stands in for the local read, giving back its latch
            	// count at once.
            	if( mProjectJson.length() > 0 ){
            		latch.countDown();
            		localJson[0] = mProjectJson;
            	} else {
            		AppContentFetcher.fetchLocalFile("project.manifest", new AppContentFetcherCallback(){

    					@Override
    					public void onSuccess(JSONObject jsonObject) {
    						try{
    			            	if (jsonObject.has("data")){
    			            		JSONObject json = new JSONObject(jsonObject.getString("data"));
    			            		localJson[0] = json;
    		            		}
	    					} catch (Exception e) {
								Log.e(TAG, e.toString());
							}
    						
    						latch.countDown();
    					}

    					@Override
    					public void onFailed(String error) {
    						Log.e(TAG, error);
    						latch.countDown();
    					}
                		
                	});
            	}
            	
            	try{
					latch.await();

					if(remoteJson[0].length() > 0) {
						if(localJson[0].length() > 0) {
							// If the versions are equal and a project is already loaded, the
							// update finishes without downloading any files. A differing remote
							// copy replaces project.manifest on disk, as when no local copy
							// existed.
							if(remoteJson[0].getString("version").equals(localJson[0].getString("version"))){
								if(mProjectJson.length() != 0){
									onFinish();
									return;
								}
								
								// With matching versions and nothing loaded, the stored copy is
								// adopted and analysisProjectJson still downloads the listed
								// files.
								mProjectJson = localJson[0];
							} else {
								DataUtility.writeAssetFile(APP_CONTENT_DIR, "project.manifest", remoteJson[0].toString());
								mProjectJson = remoteJson[0];
							}
						} else {
							DataUtility.writeAssetFile(APP_CONTENT_DIR, "project.manifest", remoteJson[0].toString());
							mProjectJson = remoteJson[0];
						}
					} else {
						// With no remote copy, a loaded project is kept, or the stored copy is
						// adopted on a first load.
						if(localJson[0].length() > 0) {
							if(mProjectJson.length() == 0){
								mProjectJson = localJson[0];
							}
						} else {
							instance.onFailed(AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED,"Network error");
							return;
						}
					}
					
					analysisProjectJson(manifestFileName,isPolling);
            	} catch (Exception e) {
            		Log.e(TAG, e.toString());
            	}
            }
        });
 
        // Start the thread
        thread.start();
	} 
	
	/**
	 * Step three: it downloads the content files named by the project manifest into
	 * APP_CONTENT_DIR and AppContentStruct.
	 */
	private void analysisProjectJson(final ManifestFileName manifestFileName,final boolean isPolling){
		if(mProjectJson.length() == 0){
			onFailed(AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED,"Network error");
			return;
		}
		
		try {
			if (mProjectJson.has("assets")) {
	    		final JSONObject assetsJson = mProjectJson.getJSONObject("assets");
	    		
	    		// The download URL for each file is packageUrl + "/" + file name, so an update
	    		// cannot go on without it.
	    		if(!mProjectJson.has("packageUrl")) {
	    			onFailed(AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED,"Project.manifest has no  packageUrl");
	    			return;
	    		}
	    		
	    		if(manifestFileName != null){
	    			AppContentFetcher.fetchRemoteFile(mProjectJson.getString("packageUrl") + "/" + manifestFileName.getFileName(), new AppContentFetcherCallback(){
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								if (jsonObject.has("data")){
						    		JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
						    		
						    		DataUtility.writeAssetFile(APP_CONTENT_DIR, manifestFileName.getFileName(), jsonArray.toString());
									saveAppContentInfo(manifestFileName, jsonArray ,false);
								}
							} catch (Exception e) {
								instance.onFailed(AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED,"download " + manifestFileName.getFileName() + " failed");
								Log.e(TAG, e.toString());
							}
						}
						
						@Override
						public void onFailed(String error) {
							instance.onFailed(AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED,error);
							Log.e(TAG, error);
							
							// When a download fails, the file is replaced by an empty array on
							// disk and in memory, so its listener hears onAppContentSuccess(false)
							// right after the failure.
							JSONArray jsonArray = new JSONArray();
							DataUtility.writeAssetFile(APP_CONTENT_DIR, manifestFileName.getFileName(), jsonArray.toString());
							saveAppContentInfo(manifestFileName, jsonArray,false);
						}
	    				
	    			});
	    		} else {
	    			// The count equals every enum value. For example, a polling run has four
	    			// counts: maintenance.json is skipped and counted at once, and the other three
	    			// count down in their callbacks or in the else branch.
	    			final CountDownLatch latch = new CountDownLatch(ManifestFileName.values().length);
		    		
		    		for (final ManifestFileName key : ManifestFileName.values()) {
		    			if(isPolling && Arrays.asList(excludePollingFileArray).contains(key.getFileName())){
		    				// skipped files still count towards the latch
		    				latch.countDown();
		    				continue;
		    			}
		    			
		    			// Only files listed in "assets" are downloaded; any other file is cleared
		    			// to an empty array.
		    			if(assetsJson.has(key.getFileName())){
		    				AppContentFetcher.fetchRemoteFile(mProjectJson.getString("packageUrl") + "/" + key.getFileName(), new AppContentFetcherCallback(){
								@Override
								public void onSuccess(JSONObject jsonObject) {
									try {
										// A response without "data" stores nothing and notifies no
										// listener, but the latch still counts down.
										if (jsonObject.has("data")){
											
								    		JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
								    		
								    		DataUtility.writeAssetFile(APP_CONTENT_DIR, key.getFileName(), jsonArray.toString());
											saveAppContentInfo(key, jsonArray ,false);
										}
									} catch (Exception e) {
										instance.onFailed(AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED,"download " + key.getFileName() + " failed");
										Log.e(TAG, e.toString());
									}
									
									latch.countDown();
								}
								
								@Override
								public void onFailed(String error) {
									instance.onFailed(AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED,error);
									Log.e(TAG, error);
									
									JSONArray jsonArray = new JSONArray();
									DataUtility.writeAssetFile(APP_CONTENT_DIR, key.getFileName(), jsonArray.toString());
									saveAppContentInfo(key, jsonArray,false);
									
									latch.countDown();
								}
								
			    			});
		    			} else {
		    				JSONArray jsonArray = new JSONArray();
		    				DataUtility.writeAssetFile(APP_CONTENT_DIR, key.getFileName(), jsonArray.toString());
		    				saveAppContentInfo(key, jsonArray,false);
		    				
		    				latch.countDown();
		    			}
					}
		    		
		    		// Blocks this worker thread until every file is accounted for, so onFinish
		    		// comes once, after all the per-file callbacks.
		    		latch.await();
		    		
		    		onFinish();
	    		}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			onFailed(AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED,e.toString());
		}
	}
	
	/**
	 * Restores each file from disk into AppContentStruct, with isChange true, then ends the round
	 * with onFinish.
	 */
	private void loadLocalAppContentInfo() {
		for (ManifestFileName key : ManifestFileName.values()) {
			String json = DataUtility.readAssetFile(APP_CONTENT_DIR + "/" + key.getFileName());
			
			if (json != null) {
				try {
					saveAppContentInfo(key, new JSONArray(json) ,true);
				} catch (Exception e) {
					// A stored file that is not a JSON array is skipped, and its listener gets no
					// callback.
					Log.e(TAG, e.toString());
				}
			} else {
				// A file that was never stored is still reported as changed, with nothing put into
				// AppContentStruct.
				onSuccess(key, true);
			}
		}
		
		onFinish();
	}
	
	
	/**
	 * Every stored file goes through here, so AppContentStruct is updated before its listener is
	 * told.
	 */
	private void saveAppContentInfo(ManifestFileName key, JSONArray json ,boolean isChange){
		AppContentStruct.getInstance().setManifestFile(key, json.toString());
		
		onSuccess(key, isChange);
	}
}
