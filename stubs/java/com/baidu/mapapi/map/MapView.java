// Stand-in for the Baidu map SDK's MapView. The real SDK (and its map renderer and tiles) is not
// served by any registry here; this is a plain stand-in with only the members MapActivity calls.
// It draws no map: a light background, and each marker of its BaiduMap as a solid red dot with
// its title below it, placed around the map's centre at a fixed scale (about 2 km across the
// shorter side of the view).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	/** Degrees of latitude shown across the shorter side of the view. */
	private static final double SPAN_DEGREES = 0.02;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
		textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		int w = getWidth();
		int h = getHeight();
		LatLng center = map.center;
		if (center == null && !map.markers.isEmpty()) {
			center = map.markers.get(0).position;
		}
		if (center == null || w == 0 || h == 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 8 * density;
		double pxPerDegree = Math.min(w, h) / SPAN_DEGREES;
		double lngFactor = Math.cos(Math.toRadians(center.latitude));
		for (MarkerOptions marker : map.markers) {
			if (marker.position == null) {
				continue;
			}
			float x = (float) (w / 2.0
					+ (marker.position.longitude - center.longitude) * lngFactor * pxPerDegree);
			float y = (float) (h / 2.0
					- (marker.position.latitude - center.latitude) * pxPerDegree);
			canvas.drawCircle(x, y, radius, dotPaint);
			if (marker.title != null) {
				canvas.drawText(marker.title, x,
						y + radius + 4 * density + textPaint.getTextSize(), textPaint);
			}
		}
	}
}
