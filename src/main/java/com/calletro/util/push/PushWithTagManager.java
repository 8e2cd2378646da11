/*
 * Routes tag registration and removal to a push provider. For the calletro provider, each tag gets
 * its own PushTagRegistrar, and all of them are started. They all report to one CompletionCounter,
 * which calls the caller's listener once after the last tag finishes. A type with no case of its
 * own gets an APException through the listener.
 */
package com.calletro.util.push;

import com.calletro.identityservice.push.PushTagRegistrar;
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;

import java.util.ArrayList;

/**
 * Registers or removes push tags per provider; only the calletro provider does any work here.
 */
public class PushWithTagManager {

	public static void register(final ArrayList<String> tagsList, final AsyncTaskListener<Boolean> listener, final PushPluginsType type) {

		switch (type) 
		{
			case calletro:
				handleCalletroRequests(tagsList, false, listener);
				break;
	
			case urbanAirship:
				break;
			default:
				// Reached only for a provider type with no case above.
				listener.handleException(new APException(new Exception("provider is not found")));
		}
	}

    public static void unRegister(ArrayList<String> tagsList, AsyncTaskListener<Boolean> listener, PushPluginsType type) {
        switch (type) {
            case calletro:
                handleCalletroRequests(tagsList, true, listener);

                break;

            case urbanAirship:

                break;
            default:
                listener.handleException(new APException(new Exception("provider is not found")));
        }
    }

    private static void handleCalletroRequests(final ArrayList<String> tagsList, boolean isUnregister, final AsyncTaskListener<Boolean> listener) {
        // One shared counter, so the listener is notified once after all tags are done
        if (tagsList.isEmpty()) {
            listener.onTaskComplete(true);
            return;
        }
        CompletionCounter counter = new CompletionCounter(tagsList.size(), listener, "");
        for (String tag : tagsList) {
            PushTagRegistrar registrar = new PushTagRegistrar(tag, isUnregister, counter);
            registrar.start();
        }
    }

	/**
	 * Only the default case calls the listener; for calletro and urbanAirship the method returns
	 * with no callback.
	 */
	public static void getDeviceTagList(final PushPluginsType type, final AsyncTaskListener<ArrayList<String>> listener) {
		switch (type) 
		{
			case calletro:
				break;
			case urbanAirship:
				break;
			default:
				listener.handleException(new Exception("provider is not found"));
		}
	}

	/**
	 * Counts finished tags, whether they succeeded or failed, against expectedCount, and reports
	 * once when the two match. It calls handleException with the last error recorded, or
	 * onTaskComplete(true) if none failed. For example, with 3 tags where the second fails: the
	 * count goes 1, 2 with the error saved, 3, then handleException(error). A result of false
	 * still counts as a success.
	 */
	private static class CompletionCounter implements AsyncTaskListener {
		private int expectedCount;
		int 				completedCount = 0;
		private AsyncTaskListener<Boolean> listener;
  		Exception error;
		
		public CompletionCounter(int expectedCount, AsyncTaskListener<Boolean> listener, String tag) {
			this.listener = listener;
			this.expectedCount = expectedCount;
		}

		@Override
		public void onTaskStart() {
			
		}

		@Override
		public void onTaskComplete(Object result) {

			onItemComplete((Boolean)result);
			
		}

		public void onItemComplete(Boolean result) {
			
			completedCount++;
			 
			checkAllDone();
			
		}

		@Override
		public void handleException(Exception e) {
			
			completedCount++;
			
			error = e;
			
			checkAllDone();
		}
		
		private void checkAllDone() {
			// The == test fires once, when the count reaches expectedCount exactly; any later
			// callback pushes the count past it and is ignored.
			if (completedCount == expectedCount) {
				
				if (error != null) {
					listener.handleException(error);
				}
				else {
					listener.onTaskComplete(true);
				}
			}
		}
	
	}
}
