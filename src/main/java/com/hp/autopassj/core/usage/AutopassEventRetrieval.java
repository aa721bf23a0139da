package com.hp.autopassj.core.usage;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.CustomEvent;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.exception.AutopassJException;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Interface for retrieving events from persistence layer.
 *
 */
public interface AutopassEventRetrieval {
    /**
     * Retrieves the usage events based on the filters given as arguments for the feature(s).
     *
     * @param features
     *            Refers the features for which the data should be fetched.
     * @param startDate
     *            Refers starting date for the period for which the usages should be fetched.
     * @param endDate
     *            Refers ending date for the period for which the usages should be fetched.
     * @param eventTypes
     *            Refers the types of events to be filtered.
     */
    public List<AutopassEvent> retrieveUsageEvents(Set<Feature> features, Date startDate, Date endDate, Set<EventType> eventTypes)
            throws AutopassJException;

    /**
     * Retrieves the custom events that satisfy the filters.
     *
     * @param field1
     *            Refers data fields value 1
     * @param field2
     *            Refers data fields value 2
     * @param field3
     *            Refers data fields value 3
     * @param field4
     *            Refers data fields value 4
     * @param field5
     *            Refers data fields value 5
     * @param startDate
     *            Refers starting date for the period for which the events should be fetched.
     * @param endDate
     *            Refers ending date for the period for which the events should be fetched.
     */
    public List<CustomEvent> retrieveCustomEvents(String field1, String field2, String field3, String field4, String field5, Date startDate,
            Date endDate) throws AutopassJException;

    /**
     * Called to retreive License App Events for a License Name.
     *
     * @param licenseNames
     *            Refers for which license names the events associated with.
     * @param startDate
     *            Refers the date from which the records are to be retreived.
     * @param endDate
     *            Refers the date till which the records are to be retreived.
     * @param eventTypes
     *            Refers the type of the events to be filtered.
     */
    public List<AutopassEvent> retrieveLicenseUsageEvents(Set<String> licenseNames, Date startDate, Date endDate, Set<EventType> eventTypes)
            throws AutopassJException;
}
