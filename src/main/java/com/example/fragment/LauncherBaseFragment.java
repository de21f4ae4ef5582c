/*
 * Base of the guide pages: a subclass sets img in its view and supplies an animation; starting or
 * stopping does nothing while img is null.
 */
package com.example.fragment;

import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 引导页：选中时开始图片的动画，离开时停止
 */
public abstract class LauncherBaseFragment extends Fragment {
	protected ImageView img;

	/**
	 * 本页图片的动画
	 */
	protected abstract Animation createAnimation();

	public void startAnimation() {
		if (img != null) {
			img.startAnimation(createAnimation());
		}
	}

	public void stopAnimation() {
		if (img != null) {
			img.clearAnimation();
		}
	}
}
