package com.hp.autopassj.core.license.subscription;

import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.SubscriptionConstructException;

import java.util.List;
import java.util.Map;

/**
 * Persistent store for subscription parameters and their licenses; all changes report success as a
 * boolean.
 */
public interface
 SubscriptionDataSource {

    public boolean persist(Map<SubscriptionParameter, List<LicenseBean>> subscriptionDetails)
            throws DataSourceNotFoundException, DataSourcePersistException;

    public boolean removeSubscriptionSet(Map<SubscriptionParameter, List<LicenseBean>> subscriptionDetails)
            throws DataSourceNotFoundException, DataSourcePersistException;

    /**
     * The value returned here is meant to be passed later to isDirty to detect changes made in the
     * meantime.
     */
    public long getCurrentAccessTime();

    /**
     * Store the subscription parameter details to the store.
     * @param argSubscriptionParameter
     */
    public boolean persist(SubscriptionParameter argSubscriptionParameter)
            throws DataSourceNotFoundException, DataSourcePersistException;

    public boolean persist(List<SubscriptionParameter> argSubscriptionParameterList)
            throws DataSourceNotFoundException, DataSourcePersistException;

    /**
     * Activate the subscriptions
     * @param argSubscriptionIdList
     */
    public boolean activate(List<Integer> argSubscriptionIdList)
            throws DataSourceNotFoundException, DataSourcePersistException;

    /**
     * Deactivate the subscriptions
     * @param argSubscriptionIdList
     */
    public boolean deactivate(List<Integer> argSubscriptionIdList)
            throws DataSourceNotFoundException, DataSourcePersistException;

    /**
     *
     * @param argSubscriptionParameter The subscription parameter to be removed
     */
    public boolean remove(SubscriptionParameter argSubscriptionParameter)
  throws DataSourceNotFoundException, DataSourcePersistException;
    
    /**
     * Remove the set of subscription parameters
     * @param argSubscriptionParametersList
     */
    public boolean removeSubscriptionSet(List<SubscriptionParameter> argSubscriptionParametersList)
            throws DataSourceNotFoundException, DataSourcePersistException;

    /**
     * Get all the subscriptions available from the store
     */
    public List<SubscriptionParameter> getSubscriptions()
            throws SubscriptionConstructException, DataSourceNotFoundException;

    /**
     * Checks if the store is dirty, that is some changes have been done to the
     * store.
     * @param argAccessTime
     */
    public boolean isDirty(long argAccessTime);

    /**
     * Calls should be paired with releaseDataSource so the store is not left locked.
     */
    public void lockDataSource(boolean argIsTest);

    public void releaseDataSource();
}
