/*
 * Fragment subclass with one private Activity field and no behaviour of its own.
 */
package com.belsalix.xsdk.vivoNet;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class BannerFragment extends Fragment {
    private Activity mActivity;
}
