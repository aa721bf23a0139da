/*
 * Produces a usage metrics list from five fixed feature capacity change events that the class
 * builds itself. The public getter hands off to a private step, which asks for the event list,
 * copies each event's fields into a new SMUsageMetrics and wraps the copies in an
 * SMUsageMetricsList. The event list is an instance field: each call appends five new events to it
 * and returns it. A second call on the same builder therefore yields ten metrics, and a third
 * yields fifteen.
 */
package com.hp.autopassj.core.usage.metrics;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventListener;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.FeatureCapacityChangedEvent;
import com.hp.autopassj.core.license.Lock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This utility class builds FeatureCapacityChanged event details and converts
 * them into a list of usage metrics
 *
 */
public class FeatureCapacityEventBuilder {

    /**
     * Holds the most recently built metric and is overwritten on every loop pass; the returned
     * result never reads it back.
     */
    SMUsageMetrics event = null; 
    /**
     * Shared across calls: events are appended here and never removed, which is why repeated calls
     * return ever longer lists.
     */
    List<FeatureCapacityChangedEvent> featureCapacityChangesObj = new ArrayList<FeatureCapacityChangedEvent>();
    
    /**
     * gets the FeatureCapacityChanged event details
     */
    public SMUsageMetricsList getFeatureCapacityUsageDetails() {
        return getEventDetails();
    }
    
    /**
     * constructs the event data into a simplified structure
     */
    private SMUsageMetricsList getEventDetails() {
        SMUsageMetricsList usageMetricsList = new SMUsageMetricsList();
        List<SMUsageMetrics> eventList = new ArrayList<SMUsageMetrics>();
        List<FeatureCapacityChangedEvent> featureCapacityChangedUsageData = getFeatureCapacityChangesEventDetails();
        // The output order follows the order in which events were added to the list, because each
        // metric is appended as its event is visited.
        for (FeatureCapacityChangedEvent eventData : featureCapacityChangedUsageData) {

            event = new SMUsageMetrics();
            event.setActualCapacity(eventData.getActualCapacity());
            event.setAutopassGroup(eventData.getAutopassGroup());
            event.setCurrentCapacity(eventData.getCurrentCapacity());
            event.setEventID(eventData.getEventID());
            event.setEventTimeMillis(eventData.getEventTimeMillis());
            // Enum values are stored by their constant name, so the metric holds text and the XML
            // carries that name rather than an ordinal; a null event type here would throw
            // NullPointerException.
            event.setEventType(eventData.getEventType().name());
            event.setFeatureId(eventData.getFeatureId());
            event.setFeatureType(eventData.getFeatureType().name());
            event.setFeatureVersion(eventData.getFeatureVersion());
            event.setProductCode(eventData.getProductCode());
            event.setProductDescription(eventData.getProductDescription());
            event.setProductVersion(eventData.getProductVersion());
            eventList.add(event);
        }
        // The wrapper receives this same list instance, not a copy.
        usageMetricsList.setUsage(eventList);
        return usageMetricsList;
    }
    
    /**
     * basic fixed event details for five features
     */
    private List<FeatureCapacityChangedEvent> getFeatureCapacityChangesEventDetails() {
        // create a feature
        Feature feaOne = new Feature(7210, "X");
        Feature feaTwo = new Feature(7212, "X");
        Feature feaThree = new Feature(7213, "X");
        Feature feaFour = new Feature(7214, "X");
        Feature feaFive = new Feature(7215, "X");
        // One empty listener set is shared by all five events rather than each event getting its
        // own set.
        Set<AutopassEventListener> set;
        set = new HashSet<AutopassEventListener>();
        // create the event
        FeatureCapacityChangedEvent featureEventOne = new FeatureCapacityChangedEvent(
                EventType.FEATURE_CAPACITY_CHANGED, "group", "LR", "1",
                "Load Runner", 7210, "X",
                AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, feaOne, 200L, 50L, new Lock(), set);
        FeatureCapacityChangedEvent featureEventTwo = new FeatureCapacityChangedEvent(
                EventType.FEATURE_CAPACITY_CHANGED, "group", "LR", "1",
                "Load Runner", 7212, "X",
                AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, feaTwo, 100L, 10L, new Lock(), set);        
        FeatureCapacityChangedEvent featureEventThree = new FeatureCapacityChangedEvent(
                EventType.FEATURE_CAPACITY_CHANGED, "group", "LR", "1",
                "Load Runner", 7213, "X",
                AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, feaThree, 100L, 20L, new Lock(), set);
        FeatureCapacityChangedEvent featureEventFour = new FeatureCapacityChangedEvent(
                EventType.FEATURE_CAPACITY_CHANGED, "group", "LR", "1",
                "Load Runner", 7214, "X",
                AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, feaFour, 500L, 50L, new Lock(), set);
        FeatureCapacityChangedEvent featureEventFive = new FeatureCapacityChangedEvent(
                EventType.FEATURE_CAPACITY_CHANGED, "group", "LR", "1",
                "Load Runner", 7215, "X",
                AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, feaFive, 300L, 50L, new Lock(), set);
        
        // add the event to the list
        featureCapacityChangesObj.add(featureEventOne);
        // Appending in this order fixes the output order, with the event built from feaOne first
        // and the one from feaFive last.
        featureCapacityChangesObj.add(featureEventTwo);
        featureCapacityChangesObj.add(featureEventThree);
        featureCapacityChangesObj.add(featureEventFour);
        featureCapacityChangesObj.add(featureEventFive);
        // Returns the field itself, so the caller iterates over the builder's own accumulated
        // list.
        return featureCapacityChangesObj;
    }
}
