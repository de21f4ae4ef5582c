/*
 * Shows a shop's location on a Baidu map: onCreate reads the "lat", "lng" and "address" extras,
 * shows the address text and calls setMarker, which places an icon at the point and centres the
 * map there. The lifecycle overrides forward onResume, onPause and onDestroy to the MapView.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 商家地图：在"lat"/"lng"处标出商家，并显示其"address"
 */
public class MapActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private TextView tv_address;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Kept as the raw strings from the intent; only setMarker converts them to numbers.
	 */
	private String lat, lng, address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		address = getIntent().getStringExtra("address");

		btn_back = (Button) findViewById(R.id.btn_back);
		tv_address = (TextView) findViewById(R.id.tv_address);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		tv_address.setText(address);
		btn_back.setOnClickListener(this);
		setMarker();
	}

	// 在商家坐标处添加标记并居中；坐标缺失或不是数字时不加标记
	private void setMarker() {
		LatLng point;
		try {
			point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		} catch (RuntimeException e) {
			// parseDouble throws NullPointerException for a missing extra and
			// NumberFormatException for text such as "abc"; both are RuntimeExceptions, so the map
			// keeps its default view.
			return;
		}
		mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
				.title(address));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

}
