/*
 * Defines the status code constants S_SUCCESS as 200 and S_FAILED as 500.
 */
package com.pelvitec.android.core.async;

public class AjaxResponse {
	
	
	
	
	public AjaxResponse(String result){
		
		//TODO 将result转成AjaxResponse
		
	}
	
	
	public static final int  S_SUCCESS = 200;
	
	public static final int  S_FAILED = 500;
	
	
	
}
