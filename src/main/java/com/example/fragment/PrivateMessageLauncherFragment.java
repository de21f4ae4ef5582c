/*
 * Second guide page: inflates its layout and keeps its image for the base class, which slides it
 * into place when startAnimation runs.
 */
package com.example.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.caldetro.yuju.R;

/**
 * 第二页：图片从下方移入
 */
public class PrivateMessageLauncherFragment extends LauncherBaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_two, container, false);
		// Must be set here, or startAnimation finds no image and does nothing.
		img = (ImageView) view.findViewById(R.id.img);
		return view;
	}

	@Override
	protected Animation createAnimation() {
		// Y starts at 1 relative to self, one full image height below its place, and ends at 0
		// after 800 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(800);
		return animation;
	}
}
