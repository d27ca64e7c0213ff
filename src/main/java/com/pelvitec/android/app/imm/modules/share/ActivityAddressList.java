/*
 * Lets the user pick a nearby place and returns its name. While the screen is in the foreground, a
 * location client reports fixes, and each fix is reverse-geocoded. The points of interest that
 * come back fill a list, and tapping one finishes the screen with that name. mList is shared
 * state: the geocode callback replaces its contents, and PoiListAdapter reads it for each row. The
 * location client and geocoder are created in every onResume, and the client is stopped in
 * onPause.
 */
package com.pelvitec.android.app.imm.modules.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表页面
 */
public class ActivityAddressList extends SevenActivity implements AdapterView.OnItemClickListener{

	private ImageView mIvBack;
	private TextView mTvTitle;
	private TextView mTvCity;
	private ListView mListView;
	private LocationClient mLocationClient = null;
	private GeoCoder mSearch;
	boolean isFirstLoc = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The map SDK is initialized before the layout is inflated and before any GeoCoder is
		// created in onResume.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_address_list);
		super.onCreate(savedInstanceState);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle.setText("选择位置");
		
		mIvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityAddressList.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 定位初始化
	    mLocationClient = new LocationClient(getApplicationContext());
	    mLocationClient.registerLocationListener(myListener);
		mListView = (ListView) findViewById(R.id.listview);
		mTvCity = (TextView) findViewById(R.id.tv_city);
	    initLocation();
	    // The listener and the options are both set before start(), so fixes arrive at myListener
	    // using those options.
	    mLocationClient.start();
	    mSearch = GeoCoder.newInstance();
	    // Reverse-geocode answers arrive at mGeocodeListener, which rebuilds the list and the city
	    // label.
	    mSearch.setOnGetGeoCodeResultListener(mGeocodeListener);
	    mListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onPause() {
		// The client made in onResume stops here; the next onResume makes and starts a new one.
		mLocationClient.stop();
		super.onPause();
	}

	/***
	 * 定位结果回调，重写onReceiveLocation方法 
	 */
	public BDLocationListener myListener = new BDLocationListener() {
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	    	// Each fix starts a reverse-geocode request for its latitude and longitude. The answer
	    	// comes back through mGeocodeListener, not here.
	    	LatLng latlng = new LatLng(location.getLatitude(),location.getLongitude());
	    	ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
	    	reverseGeoCodeOption.location(latlng);
	    	mSearch.reverseGeoCode(reverseGeoCodeOption);
	    }
	};
	/**
	 * Backing list for PoiListAdapter; the reverse-geocode callback fills it.
	 */
	private List<PoiInfo> mList = new ArrayList<PoiInfo>();
	 OnGetGeoCoderResultListener mGeocodeListener = new OnGetGeoCoderResultListener() {
		
		// The returned POIs replace the list. The city label takes the city of the first POI only
		// when the list is not empty. A null list leaves mList and the label unchanged, but a new
		// adapter is still set.
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			List<PoiInfo> mlist = result.getPoiList();
			if (mlist != null) {
				// Clearing and refilling keeps the same list object that PoiListAdapter reads.
				mList.clear();
				for (PoiInfo p : mlist) {
					mList.add(p);
				}
				//设置当前定位城市名
				if (!mlist.isEmpty()) {
					String city = mlist.get(0).city;
					mTvCity.setText(city);
				}
			}
			mListView.setAdapter(new PoiListAdapter());
			
		}
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			
			
		}
	};
	/**
	 * Reads mList directly, so the rows reflect whatever the last geocode result put there.
	 */
	class PoiListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All ids are 0. onItemClick looks the item up by position, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each inflated row's two TextViews are looked up once and kept in its tag. A recycled
			// row reuses them instead of searching again.
			Viewholder holder = null;
			if (convertView == null) {
				holder = new Viewholder();
		         LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		         convertView = inflater.inflate(R.layout.item_address, null);
		         holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
		         holder.mTvAddress = (TextView) convertView.findViewById(R.id.tv_address);
		         
		         convertView.setTag(holder);
			} else{
				holder = (Viewholder) convertView.getTag();
			}
			String name = mList.get(position).name;
			String addresss = mList.get(position).address;
			
			//填话数据
			holder.mTvName.setText(name);
			holder.mTvAddress.setText(addresss);
			return convertView;
		}
		
	}
	class Viewholder{
		TextView mTvName;
		TextView mTvAddress;
	}
	/**
	 * Writes its options into mLocationClient, so it must run after the client is created and
	 * before start(), as onResume does.
	 */
	private void initLocation(){
	    LocationClientOption option = new LocationClientOption();
	    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
	    option.setCoorType("bd09ll");//设置返回的定位结果坐标系
	    int span=200;
	    option.setScanSpan(span);//设置发起定位请求的间隔
	    option.setIsNeedAddress(true);//需要地址信息
	    option.setOpenGps(true);//使用gps
	    option.setLocationNotify(true);//gps有效时输出GPS结果
	    option.setIsNeedLocationDescribe(true);//需要位置语义化结果
	    option.setIsNeedLocationPoiList(true);//需要POI结果
	    option.setIgnoreKillProcess(false);//stop的时候杀死定位进程
	    option.SetIgnoreCacheException(false);
	    option.setEnableSimulateGps(false);//过滤gps仿真结果
	    mLocationClient.setLocOption(option);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter returns the PoiInfo at this index of mList.
		Adapter adapter = parent.getAdapter();
		PoiInfo poiInfo = (PoiInfo) adapter.getItem(position);
		Intent data = new Intent();
		String name = poiInfo.name;
		data.putExtra("NAME", name);
		// The starting activity must check for result code 2 and read the extra key "NAME". Only
		// the place name is returned, not its address or coordinates.
		setResult(2, data);
		finish();
	}
}
