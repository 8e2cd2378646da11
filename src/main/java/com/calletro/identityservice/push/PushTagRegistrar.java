/*
 * Adds or removes one tag for this device on the AIS server, with a PUT to add it or a DELETE when
 * delete is true, at a URL built from the stored UUID and the tag. The caller's listener gets true
 * on success, or the connection exception once retries are used up; at most four retries are made,
 * and only for status 500 or above.
 */
package com.calletro.identityservice.push;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;

public class PushTagRegistrar {

	public static final String TAG = "PushTagRegistrar";

	/**
	 * Built once when the class loads, so it keeps the host chosen at that time.
	 */
	public static final String TAG_REGISTER_URI = AISUtil.getHostUrl() + "devices/{{UUID}}/tags/{{TAG}}.json";

	private int retriesLeft = 4;
	private String tagUrl;

	private boolean delete;

	private AsyncTaskListener<Boolean> listener;

	/**
	 * The tag is put into the path as given, with no encoding, and a null tag or missing UUID
	 * makes replace throw NullPointerException.
	 */
	public PushTagRegistrar(String tag, boolean delete, AsyncTaskListener<Boolean> listener) {
		tagUrl = TAG_REGISTER_URI.replace("{{UUID}}", AISUtil.getUUID(CustomApplication.getAppContext()));
		tagUrl = tagUrl.replace("{{TAG}}", tag);

		this.delete = delete;

		APLogger.debug(TAG, "queryUrl:: " + tagUrl);

		this.listener = listener;
	}

	public void start() {
		sendRequest();
	}

	protected boolean retry(APException.APConnectionException e) {
		boolean willRetry = false;
		if ((retriesLeft-- > 0) && e.getStatusCode() >= 500) {
			APLogger.debug(TAG, "retry:: " + e.getMessage());

			sendRequest();
			willRetry = true;
		}
		return willRetry;
	}

	private void sendRequest() {
		HttpTask task = new HttpTask(tagUrl, delete ? HttpTask.ActionType.DELETE : HttpTask.ActionType.PUT, ServerUtil.EncodingFormat.Default,
				new AsyncTaskListener<String>() {

                    @Override
                    public void onTaskComplete(String result) {
                        handleResult(result);
                    }

                    public void handleResult(String result) {
                        APLogger.debug(TAG, "result:: " + result);

						// Any completed response counts as success; the body is only logged.
						listener.onTaskComplete(true);
					}

					@Override
					public void onTaskStart() {
					}

					@Override
					public void handleException(Exception e) {
						APException.APConnectionException ae = new APException.APConnectionException(e);

						// The listener hears of a failure only when no retry was started, so each
						// start() ends in one outcome.
						boolean willRetry = retry(ae);
						if (!willRetry) {
							listener.handleException(ae);
						}
					}

				});

		task.execute();
	}

}
