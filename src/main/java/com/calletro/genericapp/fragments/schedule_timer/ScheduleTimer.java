package com.calletro.genericapp.fragments.schedule_timer;

import android.os.Handler;
import android.os.Looper;

//Timer will be started once setting the time, there is a check when starting the fragment if the time is over.
//if TimeOver appears you must refresh the screen in oncreateview, and also refresh when the callback appears.
public class ScheduleTimer
{
	ScheduleTimerI mListener;
	//time in milliseconds
	long	mRefeashRate = -1;
	long	mLastTimetamp;
	long mCurrentTimetamp;
	long mTimeInterval;
	
	
	Runnable	mAutoRefreshRunnable;
	Handler	 	mUiHandler;
	
	/**
	 * Zero or negative seconds disable the timer: nothing is ever scheduled and timeOver never
	 * fires.
	 */
	public ScheduleTimer(int iSecondes)
	{
		mRefeashRate = iSecondes * 1000;
		mLastTimetamp = System.currentTimeMillis();
		mCurrentTimetamp = mLastTimetamp;
		mTimeInterval = 0L;
	}
	
	/**
	 * If the full rate has already passed since the last schedule, this reports timeOver(true) and
	 * schedules nothing.
	 */
	public void start(ScheduleTimerI listener)
	{
		mListener = listener;
		mCurrentTimetamp = System.currentTimeMillis();
		if(needToRefresh())
		{
			mListener.timeOver(true);
		}
		else
		{
			init(mTimeInterval);
		}
	}
	
	private void init(long timeInterval)
	{
		if (mRefeashRate > 0)
		{
			mLastTimetamp = System.currentTimeMillis() - Math.max(timeInterval, 0L);
			mAutoRefreshRunnable	= new AutoRefreshTask(mListener);
			// The handler uses the main looper, so timeOver(false) runs on the UI thread.
			mUiHandler				= new Handler(Looper.getMainLooper());
			
			// The delay is the full rate when mTimeInterval is 0 or -1, and otherwise the rate minus
			// the elapsed time that stop() stored. For example, a 60000 ms timer stopped 20000 ms in
			// is rescheduled after 40000 ms.
			mUiHandler.postDelayed(mAutoRefreshRunnable,(timeInterval <= 0) ? mRefeashRate : mRefeashRate - timeInterval);
		}
	}
	
	private class AutoRefreshTask implements Runnable
	{
		ScheduleTimerI listener;
		public AutoRefreshTask(ScheduleTimerI aListener)
		{
			listener = aListener;
		}
		
		@Override
		public void run()
		{
			if(listener != null)
			{
				listener.timeOver(false);
			}
			// The task runs once and nothing reposts it; resetting to 0 makes the next start()
			// wait the full rate.
			mTimeInterval = 0L;
		}
	}
	
	private boolean needToRefresh(){
		
		boolean res=false;
		if ((mRefeashRate >0) && ((mCurrentTimetamp - mLastTimetamp) >= mRefeashRate))
		{
			mTimeInterval = -1L;
			res = true;
		}
		
		return res;
	}
	
	public void stop()
	{
		mListener = null;
		//return the time on hold
		
		mCurrentTimetamp = System.currentTimeMillis();
		
		
		if (mUiHandler != null)
		{
			mUiHandler.removeCallbacks(mAutoRefreshRunnable);
			mUiHandler = null;
			mAutoRefreshRunnable = null;
			
		}
		mTimeInterval = Math.max(mCurrentTimetamp - mLastTimetamp, 0L);
		
	}
}
