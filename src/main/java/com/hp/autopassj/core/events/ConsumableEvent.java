/*
 * Carries the payload of consumption, release, usage-cycle and tracker events on top of the common
 * event fields. Each constructor passes the shared fields to AbstractAutopassEvent and then, by
 * event type, stores one of the supplied arguments; the other payload fields stay null. The
 * getters return the stored field, so a caller must read the getter that matches the event type.
 * The second constructor also passes a caller-given event id and event time to the superclass.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.core.license.ConsumableReleasedUnit;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.core.license.VUDLicenseCycleUsageInfo;

import java.util.List;

public class ConsumableEvent extends AbstractAutopassEvent {

    /**
     * Only one payload field is set per event; which one depends on the event type given to the
     * constructor.
     */
    private ConsumedUnit aVUDConsumedUnit;
    private ConsumedUnit aConsumableConsumedUnit;
    private ConsumableReleasedUnit aVUDReleasedUnit;
    private ConsumableReleasedUnit aConsumableReleasedUnit;
    private LockedUnit aTrackerAcquiredCapacityLockedUnit;

    private List<VUDLicenseCycleUsageInfo> vudLicenseCycleUsageInfoList;

    private ReleasedUnit aTrackerReleaseLockedUnit;

    /**
     * The consumed-unit argument lands in the VUD or the consumable field, and the released-unit
     * argument in the VUD or the consumable release field, depending on type. For example, a
     * CONSUMABLE_RELEASE event keeps argReleasedUnit in aConsumableReleasedUnit and leaves
     * aVUDReleasedUnit null. Arguments that do not match the type are ignored.
     */
    public ConsumableEvent(EventType argEventType,
                           String argAutopassGroup,
                           String argProductCode,
                           String argProductVersion,
                           String argProductDescription,
                           int argFeatureId,
                           String argFeatureVersion,
                           FEATURE_TYPE argFeatureType,
                           ConsumedUnit aConsumedUnit,
                           ConsumableReleasedUnit argReleasedUnit,
                           ReleasedUnit argTrackerReleaseLockedUnit,
                           List<VUDLicenseCycleUsageInfo> argVUDLicenseCycleUsageInfoList,
                           LockedUnit aLockedUnit,
                           Lock argLock) {
        super(argEventType,
                argAutopassGroup,
                argProductCode,
                argProductVersion,
                argProductDescription,
                argFeatureId,
                argFeatureVersion,
                argFeatureType,
                argLock);
        // Both cycle-end and peak types keep the usage list; any type not listed reaches default,
        // so the event holds only the common fields and every getter here returns null.
        switch (argEventType) {
            case VUD_CONSUMPTION :
                aVUDConsumedUnit = aConsumedUnit;
                break;
            case VUD_RELEASE :
                aVUDReleasedUnit = argReleasedUnit;
                break;
            case VUD_CYCLE_END :
                vudLicenseCycleUsageInfoList = argVUDLicenseCycleUsageInfoList;
                break;
            case VUD_PEAK_CONSUMPTION :
                vudLicenseCycleUsageInfoList = argVUDLicenseCycleUsageInfoList;
                break;
            case CONSUMABLE_CONSUMPTION :
                aConsumableConsumedUnit = aConsumedUnit;
                break;
            case CONSUMABLE_RELEASE :
                aConsumableReleasedUnit = argReleasedUnit;
                break;
            case TRACKER_CONSUMPTION :
                aTrackerAcquiredCapacityLockedUnit = aLockedUnit;
                break;
            case TRACKER_RELEASE :
                aTrackerReleaseLockedUnit = argTrackerReleaseLockedUnit;
                break;
            default :
                break;
        }
    }

    public ConsumableEvent(EventType argEventType,
                           String argAutopassGroup,
                           String argProductCode,
                           String argProductVersion,
                           String argProductDescription,
                           int argFeatureId,
                           String argFeatureVersion,
                           FEATURE_TYPE argFeatureType,
                           ConsumedUnit aConsumedUnit,
                           ConsumableReleasedUnit argReleasedUnit,
                           ReleasedUnit argTrackerReleaseLockedUnit,
                           List<VUDLicenseCycleUsageInfo> argVUDLicenseCycleUsageInfoList,
                           LockedUnit aLockedUnit,
                           Lock argLock,
                           String argEventId,
                           long argEventTimeMillis) {
        super(argEventType,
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
        // Maps each type listed below to its field as the first constructor does; a type not
        // listed here keeps every payload field null.
        switch (argEventType) {
            case VUD_CONSUMPTION:
                aVUDConsumedUnit = aConsumedUnit;
                break;
            case VUD_RELEASE:
                aVUDReleasedUnit = argReleasedUnit;
                break;
            case VUD_CYCLE_END:
                vudLicenseCycleUsageInfoList = argVUDLicenseCycleUsageInfoList;
                break;
            case CONSUMABLE_CONSUMPTION:
                aConsumableConsumedUnit = aConsumedUnit;
                break;
            case CONSUMABLE_RELEASE:
                aConsumableReleasedUnit = argReleasedUnit;
                break;
            case TRACKER_CONSUMPTION:
                aTrackerAcquiredCapacityLockedUnit = aLockedUnit;
                break;
            case TRACKER_RELEASE:
                aTrackerReleaseLockedUnit = argTrackerReleaseLockedUnit;
                break;
            default:
                break;
        }
    }

    /**
     * Null unless the event type was VUD_CONSUMPTION.
     */
    public ConsumedUnit getVUDConsumedUnit() {
        return aVUDConsumedUnit;
    }

    /**
     * Null unless the event type was VUD_RELEASE.
     */
    public ConsumableReleasedUnit getVUDReleaseUnit() {
        return aVUDReleasedUnit;
    }

    /**
     * Null unless the constructor's switch stored the list for this event type.
     */
    public List<VUDLicenseCycleUsageInfo> getVUDLicenseCycleUsageInfoList() {
        return vudLicenseCycleUsageInfoList;
    }

    /**
     * Null unless the event type was CONSUMABLE_CONSUMPTION.
     */
    public ConsumedUnit getConsumableConsumedUnit() {
        return aConsumableConsumedUnit;
    }

    public ConsumableReleasedUnit getConsumableReleasedUnit() {
        return aConsumableReleasedUnit;
    }

    /**
     * Null unless the event type was TRACKER_CONSUMPTION.
     */
    public LockedUnit getTrackerAcquiredCapacity() {
        return aTrackerAcquiredCapacityLockedUnit;
    }

    /**
     * Null unless the event type was TRACKER_RELEASE.
     */
    public ReleasedUnit getTrackerRelease() {
        return aTrackerReleaseLockedUnit;
    }
}
