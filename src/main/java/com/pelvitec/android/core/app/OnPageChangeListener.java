package com.pelvitec.android.core.app;

/**
 * None of these callbacks carries arguments, so implementers keep their own paging state.
 */
public interface OnPageChangeListener {
     
	/** 
     * 当到达第一页， 向下的手势，回弹被触发
     * 应该做切换到前一个分类（tab）或弹出提示信息
     */
    public void onPageTop();
    
    /** 
     * 当到达仅后一页， 向上的手势，回弹被触发
     * 应该做后续的操作，如请求加载更多数据等
     */
    public void onPageBottom();
    
    
    /** 
     * 当列表滚动到顶端，又滑动时发生
     * 如果加载了更多，列表应该滚动到第一个新
     * 加载信息
     */
    public void onListTop();
    
}
