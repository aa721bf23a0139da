/*
 * Contract for deleting records either by a count of records or by a cut-off date.
 */
package com.hp.autopassj.core.events;

import java.util.Date;

public interface PurgeOperations {
    void purge (int argNumberOfRecords);
    void purge (Date argPurgeAsOfDate);
}
