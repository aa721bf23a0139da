/*
 * Holds a user-defined event of type CUSTOM, adding customer, user, module, activity, free-form
 * attributes and a user capacity to the common event fields. One constructor ties the event to a
 * feature. Another ties it to a named custom metric and passes feature id 0 with a null version
 * and type. A third is like the first but also takes an event id and time. Every field is set in
 * the constructors and only read afterwards, except the metric name, which also has a setter.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;

import java.util.Map;

public class CustomEvent extends AbstractAutopassEvent {
    private String customerID;
    private String userID;
    private String customEventType;
    private String module;
    private String activity;
    private Map<String, String> customAttributeMap;
    /**
     * Starts at 0, but every constructor overwrites it with its userCapacity argument.
     */
    private long userCapacity = 0;
    /**
     * Stays null for events built by the feature constructors unless setCustomMetricName is
     * called.
     */
    private String customMetricName = null;

    /**
     * Package handed to MessageFactory to look up the message source for this class.
     */
    private static final Package PACKAGE = CustomEvent.class.getPackage();
    private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);


    public CustomEvent(String argAutopassGroup,
                       String argProductCode,
                       String argProductVersion,
                       String argProductDescription,
                       int argFeatureId,
                       String argFeatureVersion,
                       FEATURE_TYPE argFeatureType,
                       Lock argLock,
                       String argCustomerID,
                       String argUserID,
                       String argCustomEventType,
                       String argModule,
                       String argActivity,
                       Map<String, String> argCustomAttributeMap,
                       long userCapacity) throws AutopassJException {
        super(EventType.CUSTOM,
                argAutopassGroup,
                argProductCode,
                argProductVersion,
                argProductDescription,
                argFeatureId,
                argFeatureVersion,
                argFeatureType,
                argLock);
        customerID = argCustomerID;
        userID = argUserID;
        customEventType = argCustomEventType;
        module = argModule;
        activity = argActivity;
        // Keeps the caller's map reference itself, so later changes the caller makes to that map
        // show through getCustomAttributeMap.
        customAttributeMap = argCustomAttributeMap;
        this.userCapacity = userCapacity;
    }

    public CustomEvent(String argAutopassGroup,
                       String argProductCode,
                       String argProductVersion,
                       String argProductDescription,
                       String argCustomMetricName,
                       Lock argLock,
                       String argCustomerID,
                       String argUserID,
                       String argCustomEventType,
                       String argModule,
                       String argActivity,
                       Map<String, String> argCustomAttributeMap,
                       long userCapacity) throws AutopassJException {
        // The metric form carries no feature, so feature id 0 with a null version and feature type
        // goes to the superclass.
        super(EventType.CUSTOM,
                argAutopassGroup,
                argProductCode,
                argProductVersion,
                argProductDescription,
                0,
                null,
                null,
                argLock);
        customMetricName = argCustomMetricName;
        customerID = argCustomerID;
        userID = argUserID;
        customEventType = argCustomEventType;
        module = argModule;
        activity = argActivity;
        customAttributeMap = argCustomAttributeMap;
        this.userCapacity = userCapacity;
    }

    public CustomEvent (String argAutopassGroup,
                        String argProductCode,
                        String argProductVersion,
                        String argProductDescription,
                        int argFeatureId,
                        String argFeatureVersion,
                        FEATURE_TYPE argFeatureType,
                        Lock argLock,
                        String argCustomerID,
                        String argUserID,
                        String argCustomEventType,
                        String argModule,
                        String argActivity,
                        Map<String, String> argCustomAttributeMap,
                        long userCapacity,
                        String argEventId,
                        long argEventTimeMillis) throws AutopassJException {
            // Same fields as the first constructor, but the event id and event time come from the
            // caller.
            super(EventType.CUSTOM,
                    argAutopassGroup,
                    argProductCode,
                    argProductVersion,
                    argProductDescription,
                    argFeatureId,
                    argFeatureVersion,
                    argFeatureType,
                    argLock,
                    argEventId,
                    argEventTimeMillis);
            customerID = argCustomerID;
            userID = argUserID;
            customEventType = argCustomEventType;
            module = argModule;
            activity = argActivity;
            customAttributeMap = argCustomAttributeMap;
            this.userCapacity = userCapacity;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getUserID() {
        return userID;
    }

    public String getCustomEventType() {
        return customEventType;
    }

    public String getModule() {
        return module;
    }

    public String getActivity() {
        return activity;
    }

    public Map<String, String> getCustomAttributeMap() {
        return customAttributeMap;
    }

    public long getUserCapacity() {
        return userCapacity;
    }

    public String getCustomMetricName () {
        return customMetricName;
    }

    /**
     * The only field changeable after construction; it can give a feature-based event a metric
     * name or replace an existing one.
     */
    public void setCustomMetricName (String argCustomMetricName) {
        customMetricName = argCustomMetricName;
    }
}
