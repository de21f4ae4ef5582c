package com.example.fragment;

import android.support.v4.app.Fragment;

/**
 * 引导页：选中时开始动画，离开时停止
 */
public abstract class LauncherBaseFragment extends Fragment {

	public abstract void startAnimation();

	public abstract void stopAnimation();
}
