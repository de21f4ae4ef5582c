/*
 * First guide page: inflates its layout and grows its image from 20% to full size around its
 * centre over 800 ms.
 */
package com.example.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.caldetro.yuju.R;

/**
 * 第一页：图片放大出现。它是首页，自己开始动画。
 */
public class RewardLauncherFragment extends LauncherBaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_one, container, false);
		img = (ImageView) view.findViewById(R.id.img);
		// Unlike the other pages it starts its own animation; img is assigned just above,
		// otherwise the null check would skip it.
		startAnimation();
		return view;
	}

	@Override
	protected Animation createAnimation() {
		ScaleAnimation animation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(800);
		return animation;
	}
}
