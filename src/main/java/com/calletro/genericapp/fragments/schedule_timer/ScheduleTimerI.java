package com.calletro.genericapp.fragments.schedule_timer;

/**
 * The true call runs on the thread that called start(), and the false call runs on the main
 * thread.
 */
public interface ScheduleTimerI {
	
	/*
	 * called when the timer is started after the time is already over,
	 * and also when the delayed handler fires
	 */
	public void timeOver(boolean onSitDelayed);
}
