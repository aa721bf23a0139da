/*
 * Schedules periodic heartbeats for every server a HeartBeatServerList reports. start builds a
 * single-thread scheduler that runs HeartBeatTask at once and then with a fixed delay of the
 * frequency, plus a worker pool that runs one HeartBeat per server. Each run first cancels what
 * the previous round left unfinished. It then either shuts both executors down if stop was
 * requested, or submits a fresh HeartBeat for each server, sharing this manager's listener list
 * and proxy. stop only sets a flag, so shutdown waits for the next scheduled run.
 */
package com.hp.autopassj.net;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.services.logger.Logger;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class HeartBeatManager {

	/**
	 * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
	 */
	public static final long DEFAULT_HEART_BEAT_FREQUENCY = 2 * 60 * 1000;

	private long m_heartBeatFreqency;

	public enum Status {
		NOT_STARTED, STARTING, RUNNING, STOP, STOPPED;
	}

	/**
	 * Volatile because the scheduler thread reads it while callers of start and stop write it.
	 */
	private volatile Status m_status;
	private static final Logger LOG = Logger.getLogger(HeartBeatManager.class
			.getName());

	private ScheduledExecutorService m_scheduledExecutorService;
	private ScheduledFuture<?> m_heartBeatScheduledFuture;
	private ThreadPoolExecutor m_threadPoolExecutor;
	private final ReentrantLock m_lock = new ReentrantLock();
	private HeartBeatServerList m_heartBeatServerList;

	private List<HeartBeatListener> m_heartBeatListenersList = null;

	private Proxy m_proxy = null;
	/**
	 * Holds the HeartBeat made for the last server in the most recent round.
	 */
	HeartBeat m_heartBeat = null;

	
	private static MessageImpl MESSAGES = MessageFactory
			.getMessageSource(HeartBeatManager.class.getPackage());

	public HeartBeatManager(HeartBeatServerList argHeartBeatServerList,
			 Proxy argProxy) 
	{
		this(argHeartBeatServerList, DEFAULT_HEART_BEAT_FREQUENCY, argProxy);
	}

	public HeartBeatManager(HeartBeatServerList argHeartBeatServerList,
			 long argheartBeatFreqency, Proxy argProxy) 
	{
		m_heartBeatServerList = argHeartBeatServerList;
		m_heartBeatFreqency = argheartBeatFreqency;
		m_status = Status.NOT_STARTED;
		this.m_proxy = argProxy;
		m_heartBeatListenersList = new ArrayList<HeartBeatListener>();
	}

	/**
	 * Each HeartBeat gets this same list, so listeners added here reach every HeartBeat from the
	 * next round on.
	 */
	public void addHeartBeatListener(HeartBeatListener argHeartBeatListener) 
	{
		m_heartBeatListenersList.add(argHeartBeatListener);
	}

	public List<HeartBeatListener> getHeartBeatListeners() 
	{
		return this.m_heartBeatListenersList;
	}

	public void start() 
	{
		LOG.info("start", MESSAGES.getMessage("Trying.to.start.HeartBeat"));
		// A start while running, or while another thread holds the lock, returns at once. After
		// stop the status is STOP, so start builds fresh executors.
		if (m_status == Status.RUNNING || m_lock.isLocked()) 
		{
			return;
		}

		try 
		{
			m_lock.lock();
			// With 5 workers and this 20-slot queue, at most 25 heartbeats can be pending at once.
			// Further submits are rejected, and the task's inner catch prints the error.
			ArrayBlockingQueue<Runnable> arrayBlockingQueue = new ArrayBlockingQueue<Runnable>(
					20, false);

			// Executors left from an earlier start are shut down first: the pool gets up to 30 s
			// to finish, and the scheduler is interrupted and also given up to 30 s.
			if (m_scheduledExecutorService != null
					&& !m_scheduledExecutorService.isShutdown()) 
			{
				if (!m_threadPoolExecutor.isShutdown()) 
				{
					m_threadPoolExecutor.shutdown();
					m_threadPoolExecutor
							.awaitTermination(30000, TimeUnit.MILLISECONDS);
				}
				if (!m_scheduledExecutorService.isShutdown()) 
				{
					m_scheduledExecutorService.shutdownNow();
					m_scheduledExecutorService.awaitTermination(30000,
							TimeUnit.MILLISECONDS);
				}
			}

			m_scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// Keep-alive equals the frequency and core threads may time out, so idle workers end
			// between rounds.
			m_threadPoolExecutor = new ThreadPoolExecutor(5, 5,
					m_heartBeatFreqency, TimeUnit.MILLISECONDS,
					arrayBlockingQueue);
			m_threadPoolExecutor.allowCoreThreadTimeOut(true);
			m_status = Status.RUNNING;
			// An initial delay of 0 runs the first round at once. Each later round starts the
			// frequency after the previous task returns, not after its heartbeats finish.
			m_heartBeatScheduledFuture = m_scheduledExecutorService
					.scheduleWithFixedDelay(new HeartBeatTask(), 0,
							m_heartBeatFreqency, TimeUnit.MILLISECONDS);
			
			LOG.info("start",
					MESSAGES.getMessage("HeartBeat.started.successfully"));
		} 
		catch(Throwable argThrowable)
		{
			argThrowable.printStackTrace();
		}
		finally 
		{
			if (m_lock.isHeldByCurrentThread()) 
			{
				m_lock.unlock();
			}
		}
	}

	public void stop() 
	{
		LOG.info("stop", MESSAGES.getMessage("Trying.to.stop.heart.beat"));
		if (m_status == Status.NOT_STARTED) 
		{
			return;
		}
		// The scheduler acts on STOP at its next run, up to the frequency later, and only then
		// shuts both executors down; meanwhile isRunning returns false.
		m_status = Status.STOP;
	}

	public boolean isRunning() 
	{
		return (m_status == Status.RUNNING);
	}

	public Status getStatus() 
	{
		return m_status;
	}

	class HeartBeatTask implements Runnable 
	{

		private List<HeartBeat> m_heartBeatList = null;
		private List<Future<HeartBeat>> m_heartBeatFutureList = null;

		public HeartBeatTask() 
		{
			m_heartBeatFutureList = new ArrayList<Future<HeartBeat>>();
			m_heartBeatList = new ArrayList<HeartBeat>();
		}

		/**
		 * Cancels, with interruption, any heartbeat of the last round still queued or running so
		 * rounds do not overlap, then purges cancelled tasks from the queue.
		 */
		public void remove() 
		{
			int size = m_heartBeatFutureList.size();
			Future<HeartBeat> heartBeatFuture = null;
			HeartBeat heartBeat = null;
			for (int i = 0; i < size; i++) 
			{
				heartBeatFuture = m_heartBeatFutureList.get(i);
				heartBeat = m_heartBeatList.get(i);
				if (!heartBeatFuture.isDone()) 
				{
					heartBeatFuture.cancel(true);
				}
			}
			m_threadPoolExecutor.purge();
			m_heartBeatList.clear();
			m_heartBeatFutureList.clear();
		}

		public void run() 
		{
			try 
			{
				LOG.info("run", MESSAGES.getFormattedMessage("Heart.beat.running", 
						m_threadPoolExecutor.getQueue().size()));
				remove();
				// Polling goes on in RUNNING or STARTING. STOP shuts both executors down, which
				// ends future runs, while any other status just skips the round.
				if (m_status != Status.RUNNING && m_status != Status.STARTING) 
				{
					if (m_status == Status.STOP) 
					{
						m_threadPoolExecutor.shutdown();
						m_scheduledExecutorService.shutdownNow();
					}
				} 
				else 
				{
					// The server list is fetched anew each round, so added or removed servers take
					// effect on the next run.
					List<LicenseServer> lsList = m_heartBeatServerList.getServerList();
					Future<HeartBeat> heartBeatFuture = null;
					int size = lsList.size();
					for (int i = 0; i < size; i++) 
					{
						m_heartBeat = new HeartBeat(lsList.get(i), m_proxy);
						m_heartBeat.setHearttBeatListener(m_heartBeatListenersList);
						m_heartBeatList.add(m_heartBeat);
						try
						{
							// Submitted with itself as the result, so the future yields the
							// HeartBeat.
							heartBeatFuture = m_threadPoolExecutor.submit(m_heartBeat, m_heartBeat);
							m_heartBeatFutureList.add(heartBeatFuture);	
						}
						catch(Throwable argT)
						{
							argT.printStackTrace();
						}
					}
				}
			} 
			catch (Exception argException) 
			{
				// Errors are logged and the task returns normally, because an exception escaping a
				// scheduleWithFixedDelay task would cancel all later rounds.
				LOG.error("run", MESSAGES.getMessage("Problem.running.Heart.beat"),
						argException);
			}
		}
	}

	/**
	 * Demonstration entry point: polls one server named localhost without a proxy, then sleeps
	 * forever.
	 */
	public static void main(String[] args) throws InterruptedException {
		HeartBeatServerList list = new HeartBeatServerList() {

			@Override
			public List<LicenseServer> getServerList() {
				List<LicenseServer> lsList = new ArrayList<LicenseServer>();
				LicenseServer ls = new LicenseServer( "localhost");
				lsList.add(ls);
				return lsList;
			}
		};
		
		HeartBeatManager hbm = new HeartBeatManager(list, Proxy.NO_PROXY);
		hbm.start();
		while (true) {
			Thread.sleep(100000);
		}

	}
	
	public Proxy getProxy() 
	{
		return m_proxy;
	}

	
	/**
	 * HeartBeats of later rounds read m_proxy when built; of those already built, only the latest,
	 * m_heartBeat, is updated.
	 */
	public void setProxy(Proxy m_proxy) 
	{
		this.m_proxy = m_proxy;
		
		if(m_heartBeat != null)
		{
			m_heartBeat.setProxy(m_proxy);
		}
	}
}
