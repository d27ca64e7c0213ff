package com.pelvitec.android.sdk.comms.async;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import android.os.Handler;
import android.os.Looper;

import com.obnerel.android.core.exceptions.AndroidServerException;

/**
 * Sends requests whose replies are read into AjaxResponse objects, and can cancel all it sent.
 */
public class AjaxEngine {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final List<Callback.Cancelable> mRequests = new ArrayList<Callback.Cancelable>();

	/** Posts the fields to url and reads the reply into response. */
	public <T extends AjaxResponse> Callback.Cancelable post(String url, Map<String, String> fields,
			final T response, final AjaxCallBack<T> callBack) {
		RequestParams params = new RequestParams(url);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			params.addBodyParameter(field.getKey(), field.getValue());
		}
		// onStart reaches the callback on the main thread after this call returns, as the replies do.
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		Callback.Cancelable request = x.http().post(params, new Callback.CommonCallback<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String json) {
				T result;
				try {
					result = (T) response.excute(json);
				} catch (AndroidServerException e) {
					callBack.onFailure(e);
					return;
				}
				callBack.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				callBack.onFailure(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				callBack.onStop();
			}
		});
		synchronized (mRequests) {
			mRequests.add(request);
		}
		return request;
	}

	/** Cancels every request sent and not yet answered. */
	public void cancel() {
		synchronized (mRequests) {
			for (Callback.Cancelable request : mRequests) {
				request.cancel();
			}
			mRequests.clear();
		}
	}

	/** Done with this engine: what it still has under way is cancelled. */
	public void quit() {
		cancel();
	}
}
