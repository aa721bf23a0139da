package com.hp.autopassj.common.task.scheduler;

/**
 * A task of the SchedulerStarter that can be asked to stop.
 */
public interface RequestStop {

	/**
	 * Asks the task to stop, and to stop whatever it started.
	 */
	public void requestStop();

}
