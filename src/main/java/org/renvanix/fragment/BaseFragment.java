/*
 * Logs each lifecycle callback under one fixed tag and hands it on to the platform Fragment, so
 * subclasses inherit the tracing. The static factory turns a fragment tag string into a new
 * subclass instance.
 */
package org.renvanix.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvelio.utils.Constant;
import com.talvelio.utils.Utils;

public class BaseFragment extends Fragment {
	
	/**
	 * Private and static, so subclasses that inherit these callbacks still log under this same
	 * tag.
	 */
	private static final String TAG = "BaseFragment";
	/**
	 * Both fields start as null and this class never assigns them.
	 */
	protected FragmentManager mFragmentManager = null;
	protected FragmentTransaction mFragmentTransaction = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Utils.logI(TAG, "onAttach...");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.logI(TAG, "onCreate...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Utils.logI(TAG, "onCreateView...");
		// The platform Fragment returns null here, so a subclass must override this to show any
		// view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Utils.logI(TAG, "onActivityCreated...");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		Utils.logI(TAG, "onStart...");
		super.onStart();
	}

	@Override
	public void onResume() {
		Utils.logI(TAG, "onResume...");
		super.onResume();
	}

	@Override
	public void onPause() {
		Utils.logI(TAG, "onPause...");
		super.onPause();
	}

	@Override
	public void onStop() {
		Utils.logI(TAG, "onStop...");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Utils.logI(TAG, "onDestroyView...");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Utils.logI(TAG, "onDestroy...");
		super.onDestroy();
	}

	// Returns the fragment for the given tag, or null if the tag is unknown.
	public static BaseFragment newInstance(Context context, String tag) {
		BaseFragment base = null;
        // TextUtils.equals treats two nulls as equal and null against text as unequal, so a null
        // tag matches neither constant and yields null.
        if (TextUtils.equals(tag, Constant.FRAGMENT_FLAG_VIDEO_MODIFY)) {
        	base = new VideoModifyFragment();
        } else if (TextUtils.equals(tag, Constant.FRAGMENT_FLAG_DEVICE_SETTING)) {
        	base = new DeviceFragment();
        }
        return base;
    }
}
