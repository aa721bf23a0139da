/*
 * Checks that shutting down a SchedulerStarter ends the executor of a task it was given. The test
 * reads the task's private fScheduler executor by reflection, waits for addTask to reach it, then
 * shuts the starter down and expects the executor to terminate and the task to be dropped.
 */
package com.hp.autopassj.common.task.scheduler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.config.scheduler.LicenseRemovalAfterExpiry;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SchedulerStarterTest {

	@Test
	public void shutdownStopsTheThreadsOfTheTasksItStarted() throws Exception {
		LicenseRemovalAfterExpiry task = new LicenseRemovalAfterExpiry("SchedulerStarterTest");
		Field field = LicenseRemovalAfterExpiry.class.getDeclaredField("fScheduler");
		field.setAccessible(true);
		ThreadPoolExecutor taskScheduler = (ThreadPoolExecutor) field.get(task);

		SchedulerStarter starter = new SchedulerStarter();
		starter.addTask(task);
		long deadline = System.currentTimeMillis() + 5000;
		// Polls every 10 ms until the executor has counted a task or 5 s pass, so the assertion
		// below fails instead of hanging.
		while (taskScheduler.getTaskCount() == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertTrue(taskScheduler.getTaskCount() > 0);

		starter.shutdown();
		assertTrue(taskScheduler.awaitTermination(5, TimeUnit.SECONDS));
		assertFalse(starter.containsTask(task));
	}
}
