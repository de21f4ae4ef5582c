// Stand-in for the Baidu map SDK's BitmapDescriptor (a marker image). The real SDK is not served
// by any registry here; this is a small stand-in that keeps nothing (the stand-in MapView draws
// every marker as a plain dot).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
