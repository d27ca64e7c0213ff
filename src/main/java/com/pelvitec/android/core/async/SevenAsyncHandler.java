package com.pelvitec.android.core.async;

import android.content.AsyncQueryHandler;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**借鉴了AsyncQueryHandler的异步操作的框架
 */

public abstract class SevenAsyncHandler extends Handler {
	
	/**此为默认token，本异步操作只支持单token本操作 */
	public  static final int TOKEN_DEFAULT = 10000; 
	/**
	 * The token of the latest start. Each job's result is reported with the token it was started
	 * with.
	 */
	private int mToken = TOKEN_DEFAULT;
	

	private final static String TAG = "AndroidAsyncHandler";
	

	/** Low level thread on which excute() is called. */
	HandlerThread  mHandlerThread;
	
	/** 所有的异步任务都是同一线程里面的, 每一个新起的任务都是一个新的message，Message.what = 该异步任务的token */
	private static Looper sLooper = null;
	
	
	/**网络请求参数*/
	AjaxParams mRequestParam;
	AjaxResponse mResponseBean;
	Exception mException;
	
	
	/** 负责建立异步线程的句柄 */
	private Handler mWorkerThreadHandler;

	Handler mUIHandler;
	
	
	
	private static final int EVENT_EXCUTE_START = 20000;
	private static final int EVENT_EXCUTE_COMPLETE = 20001;
	private static final int EVENT_EXCUTE_EXCEPTION = 20002;
	
	
	/**
	 * Runs on the shared worker thread. The job's token and params come in its message, and the
	 * result goes back in the reply message.
	 */
	protected class WorkerHandler extends Handler {
		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				mResponseBean = excute(msg.what, (AjaxParams) msg.obj);
				Message info = mUIHandler.obtainMessage(EVENT_EXCUTE_COMPLETE, msg.what, 0, mResponseBean);
				mUIHandler.sendMessage(info);
			} catch (Exception e) {
				mException = e;
				Message info = mUIHandler.obtainMessage(EVENT_EXCUTE_EXCEPTION, msg.what, 0, e);
				mUIHandler.sendMessage(info);
				e.printStackTrace();
			}
		}
	}
	
	
	
	

	/**
	 * UI Handler, we decide it must create in UI.
	 */
	public SevenAsyncHandler() {
		// The worker thread is created only once across all instances. Only the instance that
		// creates it keeps a reference in mHandlerThread.
		synchronized (AsyncQueryHandler.class) {
			if (sLooper == null) {
	            mHandlerThread = new HandlerThread(TAG);
	            mHandlerThread.start();

	            sLooper = mHandlerThread.getLooper();
	        }
		}
		/**结果消息发回本对象，由handleMessage回调监听器*/
		mUIHandler = this;
		// Every instance's worker handler uses the one shared looper, so jobs from all instances
		// run one after another on a single thread.
		mWorkerThreadHandler = createHandler(sLooper);
	}

	
	/**
	 * Create a Handler instance to be used to run the request.
	 *
	 * @param looper The looper being used by the handler. This is the looper
	 * running in the worker thread.
	 *
	 * @return Handler instance to be used to execute the request.
	 */
	protected Handler createHandler(Looper looper) {
		return new WorkerHandler(looper);
	}
	
	
	
	/**
	 * Clear the looper from this class.  Subsequent calls to start a request
	 * will fail.
	 */
	public void destory(){
		if (mHandlerThread != null) {
			mHandlerThread.yield();
			mHandlerThread = null;
		}
		
		if (mWorkerThreadHandler != null) {
			mWorkerThreadHandler.removeCallbacksAndMessages(null);
			mWorkerThreadHandler = null;
		}
		// The shared worker thread is quit and the static looper cleared, so the next constructed
		// instance starts a new worker thread.
		if (sLooper != null) {
			sLooper.quit();
		}
		sLooper = null;
	}
	
	
	/**
	 * Drops any queued default request, then queues a new one with null params.
	 */
	public void start(){
		cancel(TOKEN_DEFAULT);
		start(TOKEN_DEFAULT, null);
	}
	
	public void cancel(){
		cancel(TOKEN_DEFAULT);
	}
	
	
	
	
	
	/***
	 * 
	 *  @注Method:  执行特定请求，内部调用excute(token,params);
	 *  
	 * @param token
	 * @param params
	 * return Void
	 */
	public  void start(int token, AjaxParams params){
		// The params go with the job's message. onStart runs on the caller's thread before the job
		// is queued.
		mRequestParam = params;
		//STATE_START
		if(null != mSevenAsyncListener){
			mSevenAsyncListener.onStart(token);
		}
		
		 mToken = token;
		
		 //收集请求的消息。
         Message msg = mWorkerThreadHandler.obtainMessage(mToken, params);
         //发送到工作线程
         mWorkerThreadHandler.sendMessage(msg);

	}
	
	
	
	/**
	 * 
	 *  实现自定义执行流程
	 *  
	 * @param token
	 * @param params
	 * @return
	 * @throws Exception
	 * AjaxResponse
	 */
	public  abstract AjaxResponse   excute(int token, AjaxParams params) throws Exception;

	
	/****
	 * 
	 * Method: cancel
	 * 
	 * @Describe：取消请求
	 *
	 *
	 * return void
	 */
	public void cancel(int token) {
		
		// Only queued jobs are removed, so a job already running still completes and reports.
		// onCancel fires even when nothing was queued.
		if (mWorkerThreadHandler.hasMessages(token)) {
            mWorkerThreadHandler.removeMessages(token);
        } 
		//STATE_CANCEL
		if(null != mSevenAsyncListener){
			mSevenAsyncListener.onCancel(token);
		}
	}


	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		// Only the two result events are acted on; any other message is ignored.
		int event = msg.what;
		switch(event){
			case EVENT_EXCUTE_COMPLETE:
				//STATE_COMPLETE
				if(null != mSevenAsyncListener){
					mSevenAsyncListener.onComple(msg.arg1, (AjaxResponse) msg.obj);
				}
				break;
			case EVENT_EXCUTE_EXCEPTION:
				//STATE_EXCEPTION
				if(null != mSevenAsyncListener){
					mSevenAsyncListener.onException(msg.arg1, (Exception) msg.obj);
				}
				break;
		}
	}
	
	
	public SevenAsyncListener getSevenAsyncListener() {
		return mSevenAsyncListener;
	}


	public void setSevenAsyncListener(SevenAsyncListener mSevenAsyncListener) {
		this.mSevenAsyncListener = mSevenAsyncListener;
	}


	SevenAsyncListener mSevenAsyncListener;
	
	

	
}
