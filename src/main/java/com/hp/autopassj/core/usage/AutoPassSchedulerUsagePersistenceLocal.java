/*
 * Subtype adding no methods to the connection contract it extends.
 */
package com.hp.autopassj.core.usage;

public interface AutoPassSchedulerUsagePersistenceLocal extends AutoPassUsagePersistenceLocal {
}
