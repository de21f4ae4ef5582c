/*
 * Last guide page: fades its image from transparent to opaque over one second, and its experience
 * button opens MainActivity and finishes the hosting activity.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.caldetro.yuju.MainActivity;
import com.caldetro.yuju.R;

/**
 * 最后一页：图片淡入；“立即体验”进入 MainActivity 并结束引导
 */
public class StereoscopicLauncherFragment extends LauncherBaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_three, container, false);
		img = (ImageView) view.findViewById(R.id.img);
		view.findViewById(R.id.imgView_immediate_experience).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), MainActivity.class));
						// Finishing the guide means back from MainActivity does not return to it.
						getActivity().finish();
					}
				});
		return view;
	}

	@Override
	protected Animation createAnimation() {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(1000);
		return animation;
	}
}
