package com.hp.autopassj.common.task.scheduler;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs the background tasks of a group, each once, on daemon threads, and keeps the tasks added
 * until they remove themselves. shutdown asks every kept task to stop and ends the threads.
 */
public class SchedulerStarter {

	private final Set<Callable<?>> m_tasks = ConcurrentHashMap.newKeySet();
	/**
	 * Daemon threads keep a running task from holding the JVM open at exit.
	 */
	private final ExecutorService m_executor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "SchedulerStarter");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Runs the task's call() once, asynchronously, and keeps the task.
	 * 
	 * @throws RejectedExecutionException
	 *             after shutdown
	 */
	public void addTask(Callable<?> argTask) {
		// The task is kept before it is submitted. A task that removes itself at once would
		// otherwise be added after its removal and kept for good.
		m_tasks.add(argTask);
		try {
			m_executor.submit(argTask);
		} catch (RejectedExecutionException e) {
			// A rejected task never ran, so it is forgotten before the exception goes on.
			m_tasks.remove(argTask);
			throw e;
		}
	}

	/**
	 * Tells whether the task was added and not removed.
	 */
	public boolean containsTask(Callable<?> argTask) {
		return m_tasks.contains(argTask);
	}

	/**
	 * Forgets the task; a task may remove itself from within its call().
	 */
	public void removeTask(Callable<?> argTask) {
		m_tasks.remove(argTask);
	}

	/**
	 * Calls requestStop() on every kept task and ends the threads of this scheduler.
	 */
	public void shutdown() {
		for (Callable<?> task : m_tasks) {
			if (task instanceof RequestStop) {
				((RequestStop) task).requestStop();
			}
		}
		m_tasks.clear();
		// Runs after every task was asked to stop; it interrupts running threads, and later
		// addTask calls are rejected.
		m_executor.shutdownNow();
	}
}
