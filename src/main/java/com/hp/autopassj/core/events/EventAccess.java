package com.hp.autopassj.core.events;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.usage.AutoPassEventClean;
import com.hp.autopassj.core.usage.AutopassEventRetrieval;
import com.hp.autopassj.exception.AutopassJException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Interface contracts for methods for event management. Includes methods to:
 * </p><ul>
 * <li>Generate events for custom metrics.</li>
 * <li>Transactionally detect a license, increment feature usage and generate feature and feature-capacity usage events.</li>
 * </ul>
 * <p><strong>Note:</strong><br>
 * Event-listener registration and de-registration are specified in the {@link EventListenerRegistrar} interface.
 * </p>
 */
public interface EventAccess extends AutopassEventRetrieval, AutoPassEventClean{

    /** Method to create a custom event associated with <a href="/docs/Feature.html">Feature</a>. 
     * A <a href="/docs/Feature.html">Feature</a> is an instance of the class {@link com.hp.autopassj.core.Feature}: use either
     * <ul><li>{@link Feature#Feature(int, String, com.hp.autopassj.core.Feature.FeatureType)}, or</li>
     * <li>{@link Feature#Feature(String, String, String, com.hp.autopassj.core.Feature.FeatureType) 
     *         the 4-argument vsn of the same constructor} to create the input </a><i>argFeature</i> parameter for this method invocation.</li></ul>
     * The generated <a href="/docs/CustomEvent.html">custom event</a>'s <a href="/docs/ProductContext.html">product context</a> is the 
     * <a href="/docs/ProductContext.html">product context</a> specified at 
     * {@link com.hp.autopassj.core.AutopassJ.Builder AutopassJ.Builder}{@link com.hp.autopassj.core.AutopassJ.Builder#setProductContext(com.hp.autopassj.core.ProductContext) .setProductContext()} time, while the
     * <a href="/docs/AutopassEventManager.html">AutopassEventManager</a>'s {@link com.hp.autopassj.core.events.AutopassEventManager#getProductCode() product code},
     * {@link com.hp.autopassj.core.events.AutopassEventManager#getProductVersion() product version} and 
     * {@link com.hp.autopassj.core.events.AutopassEventManager#getProductDescription() product description} are automatically used as respective event attributes.
     * <br>
     * See {@link #notifyCustomEvent(String, String, String, int, String, Lock, String, String, Map)} for the event-generation method for a 
     * custom metric {@link com.hp.autopassj.core.Metric}.
     *
     * @param argCustomEventType  
     * 
     * <br><br><em>description</em>:&nbsp;&nbsp;user-defined <a href="/docs/CustomEvent.html">CustomEvent</a> type. For a list of 
     * 		values usually used by applications, please see {@link com.hp.autopassj.core.events.CustomEventType CustomEventType} JavaDoc 
     * 		for details
     * 
     * <br><br><em>constraints</em>:&nbsp;&nbsp;a non-{@code null} {@link java.lang.String String} object
     * @param argCustomerID	 	
     * 
     * <br><br><em>description</em>:&nbsp;&nbsp;customer identifier
     * 
     * <br><br><em>constraints</em>:&nbsp;&nbsp;a {@link java.lang.String String} object or {@code null}
     * @param argUserID 	 	
     * 
     * <br><br><em>description</em>:&nbsp;&nbsp;user identifier
     * 
     * <br><br><em>constraints</em>:&nbsp;&nbsp;a {@link java.lang.String String} object or {@code null}
     * @param argUserCapacity 	
     * 
     * <br><br><em>description</em>:&nbsp;&nbsp;user capacity User capacity. Refer <a href="UserCapacityHandler.html">UserCapacityHandler</a>'s 
     * 		{@link com.hp.autopassj.core.license.UserCapacityHandler#useUserCapacity(int, Lock) .useUserCapacity()} JavaDoc
     * 		for additional details
     * 
     * <br><br><em>constraints</em>:&nbsp;&nbsp; N/A (i.e., any {@link java.lang.Integer Integer} value, though only a non-negative value is meaningful)
     * @param argFeatureID
     * 
     * <br><br><em>description</em>:&nbsp;&nbsp;identifies a feature
     * 
     * <br><br><em>constraints</em>:&nbsp;&nbsp;any {@code int} value
     * @param argFeatureVersion
     * 
     * <br><br><em>description</em>:&nbsp;&nbsp;identifies the feature's version
     * 
     * <br><br><em>constraints</em>:&nbsp;&nbsp;a {@link java.lang.String String} object or {@code null}
     * @param argFeatureType
     * 
     * <br><br><em>description</em>:&nbsp;&nbsp;type of the feature
     * 
     * <br><br><em>constraints</em>:&nbsp;&nbsp;{@code null}
     * @param argLock lock information to be used for firing an <a href="/docs/EventType.html">EventType</a>.LOCK_DETECTED event.
     * 		Any existing lock information is re-used if this parameter is {@code null}.
     * 	<br><br><em>constraints</em>:&nbsp;&nbsp;{@code null}
     * @param argModule 	
     * 	
     * <br><br><em>description</em>:&nbsp;&nbsp;module identifier
     * 	
     * <br><br><em>constraints</em>:&nbsp;&nbsp;a {@link java.lang.String String} object or {@code null}
     * @param argActivity 	
     * 
     * <br><br><em>description</em>:&nbsp;&nbsp;activity identifier
     * 
     * <br><br><em>constraints</em>:&nbsp;&nbsp;a {@link java.lang.String String} object or {@code null}
     * @param argCustomAttributeMap 	
     * 
     * <br><br><em>description</em>:&nbsp;&nbsp;map of key-value pairs for <a href="/docs/CustomEvent.html">custom</a> your attributes
     * 
     * <br><br><em>constraints</em>:&nbsp;&nbsp;{@code null}
     * 
     * @return
     *      <br>an {@link com.hp.autopassj.core.events.CustomEvent AutopassEvent} object, or
     *      <br>{@code null} if the event cannot be created
     */
	CustomEvent notifyCustomEvent(String argCustomEventType, String argCustomerID, String argUserID, 
			int argUserCapacity, int argFeatureID, String argFeatureVersion, AutopassEvent.FEATURE_TYPE argFeatureType,
			Lock argLock, String argModule, String argActivity, Map<String, String> argCustomAttributeMap);

	
	/** Method to create a <a href="/docs/CustomEvent.html">CustomEvent</a> for a <a href="/docs/Metric.html">custom metric</a> created using {@link com.hp.autopassj.core.Metric Metric} 
	 * <ul>
	 * <li><strong>Note</strong>:<br>
	 * 	This is an alternative to {@link #notifyCustomEvent(String, String, String, int, int, String, com.hp.autopassj.core.events.AutopassEvent.FEATURE_TYPE, Lock, String, String, Map)},
	 *      and is usable only with newly defined custom metrics. See {@link com.hp.autopassj.core.Metric Metric} for details.
	 *  </li>
	 * 
	 * @param argCustomEventType  	
	 * <br><br><em>description</em>:&nbsp;&nbsp;user-defined <a href="/docs/CustomEvent.html">CustomEvent</a> type
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;a non-{@code null} {@link java.lang.String String} object
	 * @param argCustomerID	 	
	 * <br><br><em>description</em>:&nbsp;&nbsp;customer identifier
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;a {@link java.lang.String String} object or {@code null}
	 * @param argUserID 	 	
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;user identifier
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;a {@link java.lang.String String} object or {@code null}
	 * @param argUserCapacity 	
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;user capacity. Refer <a href="UserCapacityHandler.html">UserCapacityHandler</a>'s 
	 * 		{@link com.hp.autopassj.core.license.UserCapacityHandler#useUserCapacity(int, Lock) .useUserCapacity()} JavaDOC
	 * 		for additional details
	 *
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;any {@link java.lang.Integer Integer} value, though only a non-negative value is meaningful
	 * @param argCustomMetricName
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;a custom metric defined by user, via {@link com.hp.autopassj.core.Metric.Builder Metric.Builder}  
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;{@link java.lang.String String}
	 * @param argLock lock information to be used for firing an <a href="/docs/EventType.html">EventType</a>.LOCK_DETECTED event.
	 * 		Any existing lock information is re-used if this parameter is {@code null}.
	 * 	<br><br><em>constraints</em>:&nbsp;&nbsp;{@code null}
	 * @param argModule 	
	 * 	
	 * <br><br><em>description</em>:&nbsp;&nbsp;module identifier
	 * 	
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;a {@link java.lang.String String} object or {@code null}
	 * @param argActivity 	
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;activity identifier
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;a {@link java.lang.String String} object or {@code null}
	 * @param argCustomAttributeMap 	
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;map of key-value pairs for <a href="/docs/CustomEvent.html">CustomEvent</a>
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;{@code null}
	 * 
	 *  @return
	 *      <br>an {@link com.hp.autopassj.core.events.CustomEvent AutopassEvent} object, or
	 *      <br>{@code null} if the event cannot be created
	 */
	CustomEvent notifyCustomEvent(String argCustomEventType, String argCustomerID, String argUserID, 
			int argUserCapacity, String argCustomMetricName, Lock argLock, 
			String argModule, String argActivity, Map<String, String> argCustomAttributeMap);

	
    /** Atomically
     * <ul>
     * <li>detects a license against the caller-provided <a href="/docs/Lock.html">Lock</a>,</li>
     * <li>queues the {@link com.hp.autopassj.core.events.EventType#USAGE_CAPACITY USAGE_CAPACITY} event, and</li>
     * <li>increments its running total for use with periodic metering.</li>
     * </ul>
     * The detected license is used to calculate the <i>used-capacity</i> for {@link com.hp.autopassj.core.events.EventType#USAGE_CAPACITY USAGE_CAPACITY} event generation.<br>
     * 
     * <strong>Note</strong><br>
     * Invocation of this method also results in the generation of a {@link com.hp.autopassj.core.events.EventType#USAGE USAGE} event.  
     * 
     * @param argFeature
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;feature being used. Refer {@link com.hp.autopassj.core.Feature Feature}
	 * for additional details.
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;object must have been created via one of the following {@link com.hp.autopassj.core.Feature Feature}
	 * construction alternatives:<ul>
	 * <li><a href="/docs/Feature.html#Feature(int, String, Integer,  String, Date, String, String)">{@code Feature(int, String, Integer,  String, Date, String, String)}</a></li>
	 * <li><a href="/docs/Feature.html#Feature(int, String, FeatureType)">{@code Feature(int, String, FeatureType)}</a></li>
	 * <li><a href="/docs/Feature.html#Feature(String, String, String, FeatureType)">{@code Feature(String, String, String, FeatureType)}</a></li></ul>  
     * 
     * @param argUsedCapacity	
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;capacity used. For the <i>used-capacity</i> portion computation, 
	 * 		{@code argUsedCapacity}  has preference over values drawn from either the detected license or from <a href="/docs/Feature.html">Feature</a> argument's
	 *    {@link com.hp.autopassj.core.Feature.getCapacity() capacity}/{@link com.hp.autopassj.core.Feature.getValueCapacity() value-capacity} attributes.
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;N/A (i.e., any {@link java.lang.Integer Integer} value, though only a non-negative value is meaningful)
	 * @param argLock
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;lock against which the attempt to detect a license is initiated
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;{@code null}
     *
     * @throws AutopassJException if argFeature is  {@code null}
	 */
    void useFeature(Feature argFeature, int argUsedCapacity, Lock argLock) throws AutopassJException;

    
    /** Atomically
     * <ul>
     * <li>detects a license against the caller-provided <a href="/docs/Lock.html">Lock</a> wrt/ the caller-provided date, </li>
     * <li>queues the {@link com.hp.autopassj.core.events.EventType#USAGE_CAPACITY USAGE_CAPACITY} event, and </li>
     * <li>increments its running total for use w/ periodic metering</li></ul>
     * The detected license is used to calculate the <i>used-capacity</i> for {@link com.hp.autopassj.core.events.EventType#USAGE_CAPACITY USAGE_CAPACITY} event generation.<br>
     * 
     * <strong>Note</strong><br>
     * Invocation of this method also results in the generation of a {@link com.hp.autopassj.core.events.EventType#USAGE USAGE} event.  
     * 
     * @param argFeature
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;feature being used. Refer {@link com.hp.autopassj.core.Feature Feature}
	 * for additional details.
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;object must have been created via one of the following {@link com.hp.autopassj.core.Feature Feature}
	 * construction alternatives:<ul>
	 * <li>{@link com.hp.autopassj.core.Feature#Feature(int, String, Integer,  String, Date, String, String) base class variant}</li>
	 * <li>{@link com.hp.autopassj.core.Feature#Feature(int, String, com.hp.autopassj.core.Feature.FeatureType) legacy 3-arg variant}</li>
	 * <li>{@link com.hp.autopassj.core.Feature#Feature(String, String, String, FeatureType) legacy 4-arg variant}</li></ul>  
     * 
     * @param argUsedCapacity	
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;capacity used. For the <i>used-capacity</i> portion computation, 
	 * 		{@code argUsedCapacity}  has preference over values drawn from either the detected license or from <a href="/docs/Feature.html">Feature</a> argument's
	 *    {@link com.hp.autopassj.core.Feature.getCapacity() capacity}/{@link com.hp.autopassj.core.Feature.getValueCapacity() value-capacity} attributes.
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;N/A (i.e., any {@link java.lang.Integer Integer} value, though only a non-negative value is meaningful)
	 * @param argLock
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;lock against which the attempt to detect a license is initiated
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;{@code null}
	 * @param argOnDate
	 * 	
	 * <br><br><em>description</em>:&nbsp;&nbsp;date to be used for license detection 
	 * 	
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;{@code null}
	 * 
	 * @throws AutopassJException if argFeature is  {@code null}
     */
    void useFeature(Feature argFeature, int argUsedCapacity, Lock argLock, Date argOnDate) throws AutopassJException;

    
	/** Atomically
	 * <ul>
	 * <li>detects a license against the caller-provided <a href="/docs/Lock.html">Lock</a> limited to the caller-provided list 
	 *        of <a href="/docs/License.html">License</a>s wrt/ the caller-provided date, </li>
	 * <li>queues the {@link com.hp.autopassj.core.events.EventType#USAGE_CAPACITY USAGE_CAPACITY} event, and </li>
	 * <li>increments its running total for use w/ periodic metering</li></ul>
	 * The detected license is used to calculate the <i>used-capacity</i> for {@link com.hp.autopassj.core.events.EventType#USAGE_CAPACITY USAGE_CAPACITY} event generation.<br>
	 * 
	 * <strong>Note</strong><br>
	 * Unlike the {@link #useFeature(Feature, int, Lock, Date) non-licenseList} variant(s) above, this variant does 
	 * <em>not</em> treat licenses associated with the usage-capacity of 'ONLY_REGISTERED_CUSTOMER' specially.
	 * {@link com.hp.autopassj.core.events.EventType#USAGE USAGE} event generation.<br>
	 * 
     * @param argFeature
     * @param argUsedCapacity
     * @param argLicenseList
     * @param argLock
     * @param argOnDate	
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;date to be used to verify the license's 
	 *     {@link com.hp.autopassj.core.license.License#getStartDate() start-date} and 
	 *     {@link com.hp.autopassj.core.license.License#getStartDate() end-date}
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;{@code null}
	 *
     * 
     * @throws AutopassJException if argFeature is  {@code null}
     */
    void useFeature(Feature argFeature, int argUsedCapacity, List<License> argLicenseList, Lock argLock, Date argOnDate) throws AutopassJException;

    
    /** Atomically
     * <ul>
     * <li>detects a license against the caller-provided <a href="/docs/Lock.html">Lock</a> limited to the caller-provided list of 
     *     <a href="/docs/License.html">License</a>s, </li>
     * <li>queues the {@link com.hp.autopassj.core.events.EventType#USAGE_CAPACITY USAGE_CAPACITY} event, and </li>
     * <li>increments its running total for use w/ periodic metering</li></ul>
     * The detected license is used to calculate the <i>used-capacity</i> for {@link com.hp.autopassj.core.events.EventType#USAGE_CAPACITY USAGE_CAPACITY} event generation.<br>
     * 
     * <strong>Note</strong>:<br>
     * Unlike the {@link #useFeature(Feature, int, Lock, Date) non-licenseList} variant above, this variant does 
     * <em>not</em> treat licenses associated with the usage-capacity of 'ONLY_REGISTERED_CUSTOMER' specially.
     * {@link com.hp.autopassj.core.events.EventType#USAGE USAGE} event generation.<br>
     * 
     * @param argFeature
     * @param argUsedCapacity
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;capacity used. For the <i>used-capacity</i> portion computation, 
	 * 		{@code argUsedCapacity}  has preference over values drawn from either the detected license or from <a href="/docs/Feature.html">Feature</a> argument's
	 *    {@link com.hp.autopassj.core.Feature.getCapacity() capacity}/{@link com.hp.autopassj.core.Feature.getValueCapacity() value-capacity} attributes.
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;N/A (i.e., any {@link java.lang.Integer Integer} value, though only a non-negative value is meaningful)
	 * @param argLicenseList
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;list of <a href="/docs/License.html">License</a>s to be used for validation
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;{@code null}
	 * @param argLock
	 * 
	 * <br><br><em>description</em>:&nbsp;&nbsp;lock against which the attempt to detect a license is initiated
	 * 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;{@code null}
     * 
     * @throws AutopassJException if argFeature is  {@code null}
     */
    void useFeature(Feature argFeature, int argUsedCapacity, List<License> argLicenseList, Lock argLock) throws AutopassJException;
    
                    
    /** Method to set the maximum overage allowed.  <p>
	 * Overage is considered when determining license capacity during capacity-events processing.
	 * <br>Maximum overage is fixed at design time; however, it can be changed dynamically at runtime 
	 * with this method. <p><strong>Note</strong>: This is allowed to support a deployment scenario for which circumstances (e.g., 
	 * network downtime) require end-users to be given an option to explicitly increase the overage-allowed capacity to 
	 * keep working continuously within the product's operating limits, from a product availability standpoint. 
	 * <a href="/docs/AutopassGroup.html">AutopassGroup</a>'s 
	 * {@link com.hp.autopassj.core.AutopassGroup#setOverageAllowed(Feature, int) .setOverageAllowed()} should be used in most 
	 * normal scenarios. <p>
	 *
	 * @param argFeature The feature 
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not {@code null}
	 * @param argOverageAllowedCapacity the overage allowed for given feature
	 * <br><br><em>constraints</em>:&nbsp;&nbsp;not negative
	 * 
	 */
    void setMaxOverageAllowed(Feature argFeature, int argOverageAllowedCapacity);
    
}
