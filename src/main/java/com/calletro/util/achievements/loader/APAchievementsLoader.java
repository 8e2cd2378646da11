/*
 * Fetches achievements JSON from a URL taken from account extensions, stores the raw response in
 * app properties and hands the parsed list to the caller's listener. The URL is resolved once in
 * the constructor, so doQuery only starts the HTTP task. This object is that task's listener and
 * forwards start, success and errors to the wrapped listener.
 */
package com.calletro.util.achievements.loader;

import android.util.Log;

import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.achievements.Achievement;
import com.calletro.util.achievements.AchievementsWrapper;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.server.HttpTask;

import java.util.List;

public class APAchievementsLoader implements AsyncTaskListener<String>  {

	private String queryUrl;
	public static final String ACHIEVEMENTS_JSON = "achievements_json";
	public static final String ACHIEVEMENTS_EXTENSION = "achievements_extension";
	
	private AsyncTaskListener<List<Achievement>> listener;
	
	public APAchievementsLoader(AsyncTaskListener<List<Achievement>> listener){
		this.listener = listener;
		
		 // The URL comes first from the achievements_json extension. If that is empty, the
		 // achievements_extension property names another extension key to read instead.
		 queryUrl = (String) AppData.getAPAccount().getExtension(ACHIEVEMENTS_JSON);
         if(StringUtil.isEmpty(queryUrl)) {
             String achievements_extension = AppData.getProperty(ACHIEVEMENTS_EXTENSION);
             queryUrl = (String) AppData.getAPAccount().getExtension(achievements_extension);
         }
		 
	     Log.d("APAchievementsLoader", "queryUrl = " + queryUrl);
	}
	
	public void doQuery() {
		    HttpTask httpTask =new HttpTask(queryUrl,this);
	    	httpTask.execute();
	}
		@Override
		public void handleException(Exception e) {
			listener.handleException(e);
		}

		@Override
		public void onTaskComplete(String resultStr) {
			// The raw response is saved under the same key as ACHIEVEMENTS_JSON before it is
			// parsed.
			AppData.setProperty("achievements_json", resultStr);
			
			AchievementsWrapper achievementsWrapper = SerializationUtils.<AchievementsWrapper>fromJson(resultStr, AchievementsWrapper.class);
			List<Achievement> achievementsList = achievementsWrapper.getAchievements();

			listener.onTaskComplete(achievementsList);
			
			Log.d("APAchievmentsLoader", "result = "+resultStr);
			
		}

		@Override
		public void onTaskStart() {
			listener.onTaskStart();
		}
}
