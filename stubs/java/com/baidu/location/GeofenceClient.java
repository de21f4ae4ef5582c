// Stand-in for the Baidu location SDK's GeofenceClient. The real SDK is not served by any
// registry here; this is a small stand-in: the app only declares a field of this type
// (MyApplication.mGeofenceClient) and calls nothing on it.
package com.baidu.location;

public class GeofenceClient {
}
