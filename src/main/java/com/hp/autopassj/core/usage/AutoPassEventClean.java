package com.hp.autopassj.core.usage;

import com.hp.autopassj.exception.AutopassJException;

import java.util.Date;

/**
 * Interface to perform cleaning operations on the events such as purging operation.
 *
 */
public interface AutoPassEventClean {
    /**
     * This implementation removes the events from the persistence layer other than those last <code>noOfStoredRecords</code> events.
     *
     * @param noOfStoredRecords
     */
    public void purgeOthers(int noOfStoredRecords) throws AutopassJException;

    /**
     * This removes all the events from the persistence layer created time prior to the date given.
     *
     * @param dateOfCreation
     */
    public void purgeBefore(Date dateOfCreation) throws AutopassJException;

}
