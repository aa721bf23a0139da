package com.hp.autopassj.core.events;

import com.hp.autopassj.exception.AutopassJException;

import java.util.List;
import java.util.Map;

/**
 * Interface contracts for methods to register and deregister Event Listeners. 
 * <a href="/docs/AutopassEventListener.html">AutopassEventListener</a>s are used for application-specific event processing (e.g., Email notification 
 * when a Lock is detected). The methods provided by this interface are only for managing these event listeners.
 */
public interface EventListenerRegistrar {

    /** Method to register an <a href="/docs/AutopassEventListener.html">AutopassEventListener</a> instance for 
	 * one or more <a href="/docs/EventType.html">EventType</a>.
	 *
	 * @param argListener event listener instance
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
     * @param argEventTypes set of event types for which the listener is going to be registered
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
	 * <br><br><em>description</em>:&nbsp;&nbsp;Refer <a href="/docs/AutopassEventListener.html">AutopassEventListener</a> for allowed behavior.<br>
	 * 
     * @throws AutopassJException if an internal error occurs.
	 * @see com.hp.autopassj.core.events.AutopassEventListener#processEvent(com.hp.autopassj.core.events.AutopassEvent)
	 */
    void registerEventListeners(AutopassEventListener argListener, List<EventType> argEventTypes) throws AutopassJException;

    /** Method to register one or more <a href="/docs/AutopassEventListener.html">AutopassEventListener</a> instances for one or
     * more <a href="/docs/EventType.html">EventType</a>.
     *
     * @param argListeners list of instances of {@link). com.hp.autopassj.core.events.AutopassEventListener AutopassEventListener}
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;Refer <a href="/docs/AutopassEventListener.html">AutopassEventListener</a> for allowed behavior.
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
     * @param argEventTypes set of event types for which the listener is going to be registered
	 * <br><br><em>description</em>:&nbsp;&nbsp;Refer {@link com.hp.autopassj.core.events.EventType EventType} for allowed behavior.
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
	 * 
     * @throws AutopassJException if an internal error occurs.
	 * @see com.hp.autopassj.core.events.AutopassEventListener#processEvent(com.hp.autopassj.core.events.AutopassEvent)
     */
    void registerEventListeners(List<AutopassEventListener> argListeners, List<EventType> argEventTypes) throws AutopassJException;


    /** Method to register listeners for multiple <a href="/docs/EventTypes.html">EventTypes</a>.
     *
	 * @param argEventListenerMap an event-type to {@link  List} of 
     *        {@link com.hp.autopassj.core.events.AutopassEventListener AutopassEventListener}s map.
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;map must be not {@code null}/non-empty
	 * <br><br><em>description</em>:&nbsp;&nbsp;Refer {@link com.hp.autopassj.core.events.EventType EventType} for allowed behavior. 
	 * 		Refer <a href="/docs/AutopassEventListener.html">AutopassEventListener</a> for allowed {@link  List} member object behavior.
	 * 
     * @throws AutopassJException if an internal error occurs.
	 * @see com.hp.autopassj.core.events.AutopassEventListener#processEvent(com.hp.autopassj.core.events.AutopassEvent)
     */
    void registerEventListeners(Map<EventType, List<AutopassEventListener>> argEventListenerMap) throws AutopassJException;


    /** Method to register an <a href="/docs/AutopassEventListener.html">AutopassEventListener</a> for feature-capacity change pseudo-event
	 * <p><strong>Note</strong>: Feature-capacity change is a logical event type, and NOT a regular <a href="/docs/EventType.html">EventType</a>.
	 *
	 * @param argListener event listener instance
	 * <br><br><em>description</em>:&nbsp;&nbsp;Refer <a href="/docs/AutopassEventListener.html">AutopassEventListener</a> for allowed behavior.
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
     * @param argEventParameters event parameters for which the listener is going to be registered
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
	 * 
	 * @see com.hp.autopassj.core.events.AutopassEventListener#processEvent(com.hp.autopassj.core.events.AutopassEvent)
     */
    void registerFeatureCapacityChangeEventListener(AutopassEventListener argListener, List<FeatureCapacityEventParameters> argEventParameters);

    
    /** Method to unregister a registered <a href="/docs/AutopassEventListener.html">AutopassEventListener</a> for one or more 
	 * <a href="/docs/EventType.html">EventType</a>s.
	 *
	 * @param argListener event listener instance
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
     * @param argEventTypes set of event types for which the listener is going to be un-registered
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
	 * <br><br><em>description</em>:&nbsp;&nbsp;Refer 
	 *  {@link com.hp.autopassj.core.events.EventType EventType} for allowed behavior.<br>
	 * 
     * @throws AutopassJException if an internal error occurs.
     */
    void unregisterEventListeners(AutopassEventListener argListener, List<EventType> argEventTypes) throws AutopassJException;


    /** Method to unregister one or more <a href="/docs/AutopassEventListener.html">AutopassEventListener</a>s for one or more
     * <a href="/docs/EventType.html">EventType</a>s.
     *
     * @param argListeners list of instances of {@link). com.hp.autopassj.core.events.AutopassEventListener AutopassEventListener}
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;Refer 
	 *  {@link com.hp.autopassj.core.events.AutopassEventListener AutopassEventListener} for allowed behavior.
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
     * @param argEventTypes set of event types for which the listener is going to be un-registered
	 * <br><br><em>description</em>:&nbsp;&nbsp;Refer 
	 *  {@link com.hp.autopassj.core.events.EventType EventType} for allowed behavior.
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
	 * 
     * @throws AutopassJException if an internal error occurs.
     */
    void unregisterEventListeners(List<AutopassEventListener> argListeners, List<EventType> argEventTypes) throws AutopassJException;

    
    /** Method used to unregister a listener for multiple <a href="/docs/EventTypes.html">EventTypes</a>.
     *
     * @param argEventListenerMap an event-type to {@link  List} of 
     *        {@link com.hp.autopassj.core.events.AutopassEventListener AutopassEventListener}s map.
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;map must be not {@code null}/non-empty
	 * <br><br><em>description</em>:&nbsp;&nbsp;Refer {@link com.hp.autopassj.core.events.EventType EventType} for allowed behavior. 
	 * 		Refer <a href="/docs/AutopassEventListener.html">AutopassEventListener</a> for allowed {@link  List} member object behavior.
	 * 
     * @throws AutopassJException if an internal error occurs.
     */
    void unregisterEventListeners(Map<EventType, List<AutopassEventListener>> argEventListenerMap) throws AutopassJException;


    /**  Method to unregister an <a href="/docs/AutopassEventListener.html">AutopassEventListener</a> for feature-capacity change
	 * pseudo-event. <p><strong>Note</strong>: Feature-capacity change is a logical event type, and NOT a regular 
	 * {@link com.hp.autopassj.core.events.EventType EventType}.
	 *
	 * @param argListener event listener instance
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
     * @param argEventParameters event parameters for which the listener is going to be un-registered
	 * <br><br><em>description</em>:&nbsp;&nbsp;Refer {@link com.hp.autopassj.core.events.EventType EventType} for allowed behavior.
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
	 * 
	 * @see com.hp.autopassj.core.events.AutopassEventListener#processEvent(com.hp.autopassj.core.events.AutopassEvent)
     */
    void unregisterFeatureCapacityChangeEventListener(AutopassEventListener argListener, List<FeatureCapacityEventParameters> argEventParameters);

}
