/*
 * Static helpers that read facts about the running app and device: its own package info from
 * PackageManager, identifiers from TelephonyManager, Build, Settings.Secure and WifiManager, and
 * the front activity from ActivityManager. Nothing is kept between calls; each method asks the
 * platform afresh. The phone-state readers pass through checkPermissions first and return an empty
 * string when it fails, while the IMEI, SIM serial, MAC and Android ID readers call their services
 * directly.
 */
package com.obnerel.android.core.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class AndroidPhoneUtils {
	
	/**
	 * Returns "default" only if the lookup of the app's own package throws; a null versionName is
	 * concatenated into the text "null".
	 */
	public static String getVersionNameFromSys(Context context) {
		String versionName = "default";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
			versionName = "" + pi.versionName;
		} catch (NameNotFoundException e) {
		}
		return versionName;
	}
	
	/**
	 * Gives versionCode as decimal text, e.g. 12 becomes "12", or null when the lookup fails.
	 */
	public static String getVersionCodeFromSys(Context context) {
		String versionId = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
			versionId = "" + pi.versionCode;
		} catch (NameNotFoundException e) {
		}
		return versionId;
	}
	
	/**
	 * Read back from PackageInfo, so on success it equals context.getPackageName(); a failed
	 * lookup yields null.
	 */
	public static String getPackageNameFromSys(Context context) {
		String packegaName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
			packegaName = "" + pi.packageName;
		} catch (NameNotFoundException e) {
		}
		return packegaName;
	}
	
	/**
	 * A null context or a missing READ_PHONE_STATE grant leaves the empty string; otherwise
	 * getDeviceId's result, null included, is returned as is.
	 */
	public static String getDeviceID(Context context) {
		String deviceId = "";
		if (context == null) {
		} else {
			if (checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
			}
		}
		return deviceId;
	}
	
	public static String getDeviceType(Context context) {
		String deviceType = "";
		if (context == null) {
		} else {
			if (checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
				
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int type = telephonyManager.getPhoneType();
				// Any other phone type comes back as its digits, e.g. 0 gives "0".
				deviceType = TelephonyManager.PHONE_TYPE_CDMA == type ? "CDMA"
						: (TelephonyManager.PHONE_TYPE_GSM == type ? "GSM"
								: (TelephonyManager.PHONE_TYPE_SIP == type ? "SIP" : "" + type));
			}
		}
		return deviceType;
	}
	
	/**
	 * Unlike getDeviceID this skips the permission check; "default" survives only when getDeviceId
	 * throws, and a null context fails before the try block.
	 */
	public static String getTelephoneIMEIFromSys(Context context) {
		TelephonyManager telMg = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = "default";
		try {
			imei = telMg.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}
	
	public static String getSimSerialNumberFromSys(Context context) {
		TelephonyManager telMg = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// An exception from the call leaves "default"; a null result replaces it with null.
		String simSerialNumber = "default";
		try {
			simSerialNumber = telMg.getSimSerialNumber();
		} catch (Exception e) {
		}
		return simSerialNumber;
	}
	
	public static String getSerialNumber() {
		return android.os.Build.SERIAL;
	}
	
	public static String getAndroidId(Context context) {
		return android.provider.Settings.Secure.getString(
				context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}
	
	public static String getMacAddress(Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();		
		// When the Wi-Fi service has no connection info the result is empty rather than null.
		return (null == wifiInfo ? "" : wifiInfo.getMacAddress());
	}
	
	
	
	/**
	 * Asks PackageManager whether the app's own package holds the permission; a null context or a
	 * null or empty name is false without any lookup.
	 */
	public static boolean checkPermissions(Context context, String permission) {
		if (context == null || TextUtils.isEmpty(permission))
			return false;
		PackageManager localPackageManager = context.getPackageManager();
		if (localPackageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}
	
	public static boolean checkPhoneState(Context context) {
		return checkPermissions(context, Manifest.permission.READ_PHONE_STATE);
	}

	
	/**
	 * 返回当前程序版本号
	 * 如果出现异常 返回0
	 */
	public static String getVersionNum(Context context) {
		String versioncode = "0";
		String pkName = context.getPackageName();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkName,
					PackageManager.GET_META_DATA);

			// Unlike getVersionCodeFromSys, this passes GET_META_DATA and falls back to "0"
			// instead of null.
			versioncode = String.valueOf(pi.versionCode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return versioncode;
	}

	/**
	 * Return the short format class name
	 */
	public static String getActivityName(Context context) {
		if (context == null) {
			return "";
		}

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Without GET_TASKS granted no task list is requested and the name is empty.
		if (AndroidPhoneUtils.checkPermissions(context,
				android.Manifest.permission.GET_TASKS)) {
			// Asks for at most one task, the one in front, and reports its top activity's short
			// class name. With no task to see, the name is empty.
			List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			if (tasks.isEmpty()) {
				return "";
			}
			RunningTaskInfo cinfo = tasks.get(0);
			ComponentName component = cinfo.topActivity;
			return component.getShortClassName();
		}

		return "";
	}
}
