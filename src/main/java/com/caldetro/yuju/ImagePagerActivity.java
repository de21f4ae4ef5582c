/*
 * Pages through images given as one comma-separated "images" extra. onCreate builds one ImageView
 * per non-empty name, queues each in a DownloadImage, starts the downloads with doTask, and then
 * hands the views to ImagePagerAdapter. The page listener and setIndicator keep the
 * "current/total" text in step with the visible page.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;

import java.util.ArrayList;

/**
 * 评论图片浏览：逗号分隔的"images"每张一页，底部显示"当前/总数"
 */
public class ImagePagerActivity extends Activity {

	private ViewPager pager;
	private TextView indicator;
	/**
	 * Filled completely in onCreate before the adapter is set; both the adapter count and the
	 * indicator total come from its size.
	 */
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	private DownloadImage downloadImage = new DownloadImage();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);

		String images = getIntent().getStringExtra("images");
		// Empty pieces are skipped, so "a.jpg,,b.jpg" yields two pages, not three.
		String[] pics = images.split(",");
		for (int i = 0; i < pics.length; i++) {
			if (pics[i].equals("")) {
				continue;
			}
			final ImageView imgView = new ImageView(this);
			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgViews.add(imgView);
			downloadImage.addTask(pics[i], imgView, new DownloadImage.ImageCallback() {

				// DownloadImage calls both overloads for each download; a null bitmap from a
				// failed load leaves the page blank.
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if (imageBitmap != null) {
						imgView.setImageBitmap(imageBitmap);
					}
				}

				@Override
				public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
					if (imageBitmap != null) {
						imgView.setImageBitmap(imageBitmap);
					}
				}
			});
		}
		downloadImage.doTask();

		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		setIndicator(0);
	}

	private void setIndicator(int position) {
		// position is zero-based, so on the first of three pages the format receives 1 and 3.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, imgViews.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Each page's ImageView is created only once. The pager attaches it here when the page
		 * comes into range and destroyItem detaches it, so the same view can be attached again
		 * later without being rebuilt.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imgViews.get(position));
			return imgViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
