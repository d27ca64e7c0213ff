/*
 * Abstract holder of request settings. Subclasses supply the key-value pairs through getParams,
 * while the base class keeps a context plus cache and preload flags, each with a getter and a
 * setter. The one-argument constructor defaults to using the cache and no preload.
 */
package com.pelvitec.android.core.async;

import android.content.Context;

import java.util.Map;

public abstract class AjaxParams {
	
	/**上下文*/
	protected Context mContext;
	
	/**是否开启缓存*/
	private boolean useCache;
	
	/**是否预加载*/
	private boolean preLoad;
	
	
	
	
	public AjaxParams(Context context){
		this(context,true, false);
	}
	
	/**
	 * The isLoadBefore argument is stored as preLoad.
	 */
	public AjaxParams(Context context, boolean useCache, boolean isLoadBefore ){
		this.mContext = context;
		this.useCache = useCache;
		this.preLoad = isLoadBefore;
	}
	
	
	
	public abstract Map<String, String> getParams();
	
	
	public Context getContext() {
		return mContext;
	}
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}
	public boolean isUseCache() {
		return useCache;
	}
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}
	public boolean isPreLoad() {
		return preLoad;
	}
	public void setPreLoad(boolean preLoad) {
		this.preLoad = preLoad;
	}
	
	
	

}
