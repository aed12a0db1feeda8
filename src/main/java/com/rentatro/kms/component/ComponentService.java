/*
 * The component kms module: building it installs a full-screen, hidden container over the
 * activity's content, creates a React context on the activity, and initialises the data utility
 * and the app manager. It records itself as the shared instance, keeps a signed-in flag and
 * forwards core events to JS as string maps.
 */
package com.rentatro.kms.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.kms.core.ModuleBaseInterface;

import java.util.HashMap;

/**
 * The "component" kms module: the app manager, remote config, app content and web views. Keeps
 * the game activity, the React context and the component view, hidden over the game.
 */
public class ComponentService implements ModuleBaseInterface {
    private static final String VERSION = "1.0.0";
    /**
     * Holds the most recently constructed service; null until the first one.
     */
    private static ComponentService sInstance;

    private final Activity mActivity;
    private final ReactContext mReactContext;
    private final View mComponentView;
    private boolean mLogined = false;

    public ComponentService(Context context) {
        sInstance = this;
        // The context must be an Activity, or the cast throws ClassCastException.
        mActivity = (Activity) context;
        mReactContext = new ReactContext(mActivity);
        mComponentView = new FrameLayout(mActivity);
        mComponentView.setVisibility(View.GONE);
        // Added on top of the activity's existing content and kept GONE, so it takes no space
        // until tryShowComponentView.
        mActivity.addContentView(mComponentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // DataUtility is initialised here, before anything calls getDeviceId, which reads from it.
        DataUtility.initUtility(mActivity);
        AppManagerController.instance().initAppManager(mActivity);
    }

    public static ComponentService getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ReactContext getCurrentReactContext() {
        return mReactContext;
    }

    public boolean isLogined() {
        return mLogined;
    }

    public void setLogined(boolean logined) {
        mLogined = logined;
    }

    public String getDeviceId() {
        return DataUtility.getDeviceId();
    }

    public void tryShowComponentView() {
        mComponentView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getModuleVersion() {
        return VERSION;
    }

    @Override
    public void sendCoreEvent(String eventName, HashMap<String, String> eventData) {
        WritableMap params = Arguments.createMap();
        // Copies each entry as a string; a null eventData throws NullPointerException.
        for (String key : eventData.keySet()) {
            params.putString(key, eventData.get(key));
        }
        ComponentReactEventModule.sendEvent(mReactContext, eventName, params);
    }
}
