// Stand-in for the Baidu map SDK's geocoding server (not served by any registry). It answers a
// reverse geocode from the place list pois.tsv beside this file (name, address, city, latitude,
// longitude): the places within 50 km of the position, nearest first, on the main thread.
package com.baidu.mapapi.search.geocode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * Unlike the Baidu SDK, which asks Baidu's servers, each call rereads the whole bundled list,
 * keeps places whose km distance (haversine on a 6371 km sphere) is within MAX_KM, and posts them
 * to whatever listener is set when the post runs.
 */
public class GeoCoder {
	private static final double MAX_KM = 50;
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng at = option.location;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : readPois()) {
			if (km(at, poi.location) <= MAX_KM) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(km(at, a.location), km(at, b.location));
			}
		});
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(found);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	private static List<PoiInfo> readPois() {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				GeoCoder.class.getResourceAsStream("pois.tsv"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split("\t");
				if (f.length < 5 || line.startsWith("#")) {
					continue;
				}
				PoiInfo poi = new PoiInfo();
				poi.name = f[0];
				poi.address = f[1];
				poi.city = f[2];
				poi.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
				pois.add(poi);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return pois;
	}

	/** Great-circle distance in kilometres. */
	static double km(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}
}
