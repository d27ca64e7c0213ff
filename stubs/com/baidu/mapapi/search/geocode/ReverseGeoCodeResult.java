// Stand-in for the Baidu map SDK (a server): the places found near a position, nearest first.
package com.baidu.mapapi.search.geocode;

import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;

public class ReverseGeoCodeResult {
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(List<PoiInfo> poiList) {
		this.poiList = poiList;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
