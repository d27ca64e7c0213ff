// Stand-in for the Baidu location SDK (a device service, not served by any registry). It reports
// the position given by the setting -Dlocation.latlng=<latitude>,<longitude> (default: central
// Beijing), once on start, on the main thread.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		String[] latlng = System.getProperty("location.latlng", "39.9087,116.3975").split(",");
		final BDLocation location = new BDLocation(Double.parseDouble(latlng[0].trim()),
				Double.parseDouble(latlng[1].trim()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
