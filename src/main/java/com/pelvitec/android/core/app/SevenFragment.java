/*
 * Base fragment that runs subclass hooks across the fragment lifecycle. onAttach stores the
 * context and a UserXmlInfo built from it. onCreate calls initController and then sets isCreated.
 * onCreateView inflates the layout id given earlier through setContentView, then calls initViews
 * and setListener and returns that view, which getView also returns. setContentView must therefore
 * be called before onCreateView runs. Visibility hints are turned into onFragmentResume or
 * onFragmentStop calls.
 */
package com.pelvitec.android.core.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvitec.android.app.imm.modules.user.ActivityLogin;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;

public class SevenFragment extends Fragment{
	
	protected Context mContext;
	
	protected boolean isCreated = false;
	
	View view;
	
	int resId;
	
	UserXmlInfo mUserXmlInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initController();
		isCreated = true;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		mUserXmlInfo = new UserXmlInfo(context);
	}
	
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(resId, container, false);
		initViews();
		setListener();
		return view;
	}
	
	@Override
	public void setUserVisibleHint( boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hints can arrive before onCreate has run; for those the hooks are skipped, and only the
		// base class records the hint.
		if (isCreated) {
			if (isVisibleToUser) {
				onFragmentResume();
			} else {
				onFragmentStop();
			}
		}
	};
	
	protected void onFragmentResume() {
	}

	protected void onFragmentStop() {
	}
	
	
	public void setContentView(int layoutResId){
		resId = layoutResId;
	}
	
	public View getView(){
		
		return view;
	}
	
	public void	initController() {}
	
	public void	initViews(){}
	
	protected void	setListener(){}
	
	
	public void go2Login(){
		Intent mIntent = new Intent(mContext, ActivityLogin.class);
		startActivity(mIntent);
	}
	
	
	
	
	//下拉刷新的成功
	public final static int ACTION_REFRESH_SUCCEED = 1000;
	//下拉刷新的失败
	public final static int ACTION_REFRESH_FAILED = 1001;
	//加载更多的成功
	public final static int ACTION_LOADMORE_SUCCEED = 1002;
	//加载更多的失败
	public final static int ACTION_LOADMORE_FAILED = 1003;
	//加载更多的结束，表示无可加载更多的数据
	public final static int ACTION_LOADMORE_OVER = 1004;
	//Action的执行的失败
	public final static int ACTION_FAILED = 1005;
	
	
	
}
