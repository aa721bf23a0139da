/*
 * Checks whether the system clock is frozen. When run as a task and not stopped, it reads the
 * time, sleeps three seconds and reads it again. Equal readings are reported to the registered
 * callback as error 8022, with a localized message. The task then removes itself from its group's
 * scheduler.
 */
package com.hp.autopassj.core.timestopper;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.task.scheduler.RequestStop;
import com.hp.autopassj.common.task.scheduler.SchedulerStarter;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.ErrorDetails;

import java.util.concurrent.Callable;

public class TimeStopperCallReference implements Callable, RequestStop {

	private final Package PACKAGE = TimeStopperCallReference.class.getPackage();

	private final String CLASS = TimeStopperCallReference.class.getName();

	private MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	/**
	 * Set by requestStop and read only at the start of call, so a run that is already past that
	 * check still finishes.
	 */
	private boolean stopTask = false;
	private String m_autopassGroup = null;

	TimeStopperCallback timeStopperCallback;

	public TimeStopperCallReference(String argAutopassGroup) {
		m_autopassGroup = argAutopassGroup;
	}
	
	public TimeStopperCallback getTimeStopperCallback() {
		return timeStopperCallback;
	}
	
	public void setTimeStopperCallback(TimeStopperCallback argTimeStopperCallback) {
		timeStopperCallback =  argTimeStopperCallback;
	}

	@Override
	public Object call() throws Exception {

		if (!stopTask) {

			long startTime = System.currentTimeMillis();

			Thread.sleep(3 * 1000L);

			long endTime = System.currentTimeMillis();

			// The clock did not advance while sleeping: system time is being held still
			if (startTime == endTime) {
				String message = MESSAGES
						.getMessage("exception.config.autopass.timestopper.issue.found");
				ErrorDetails argAutopassJErrorDetails = new ErrorDetails();
				argAutopassJErrorDetails
						.setErrorCode(8022);
				argAutopassJErrorDetails.setErrorMessage(message);
				argAutopassJErrorDetails.setCustomMessage(message);
				// The callback must be set before this point. The same message fills both the
				// error text and the custom text.
				timeStopperCallback.onTimeStopperOccured(argAutopassJErrorDetails);
			}

			// Runs whether or not a freeze was found. When stopTask was set beforehand, nothing is
			// removed here.
			SchedulerStarter m_scheculerStarter = ConfigurationManager.getConfiguration(m_autopassGroup).getSchedulerStarter();
			m_scheculerStarter.removeTask(this);
		}
		return null;
	}

	public void requestStop() {
		this.stopTask = true;
	}
}
