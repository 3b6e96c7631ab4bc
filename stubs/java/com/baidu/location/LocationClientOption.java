// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the options a
// LocationClient runs with. The stand-in reads only the scan span (repeat interval in ms); the
// coordinate type, address type, POI and priority choices have nothing to act on here.
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	int scanSpan;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/**
	 * Ignored: fixes keep Android's own coordinates whatever type is asked for.
	 */
	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setPriority(int priority) {
	}
}
