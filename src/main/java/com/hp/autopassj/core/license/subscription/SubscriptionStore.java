/*
 * Keeps an in-memory list of subscriptions, with a sync flag on each subscription and each
 * license, and reconciles it with a SubscriptionDataSource. The add and remove methods mark
 * entries LICENSE_ADDED or LICENSE_REMOVED, stamp dirtyTimeStamp and call synchronize, which runs
 * syncWithDataSource and then releases the data source. That sync pulls in data source entries as
 * LICENSE_DEFAULT, marks DEFAULT entries that vanished as REMOVED, and flushes ADDED and REMOVED
 * entries, first per subscription and then per license. Readers reload from the data source only
 * when isDirty reports a change since lastSyncTimeFromDS. The list, time stamps and data source
 * are static, so all instances share them.
 */
package com.hp.autopassj.core.license.subscription;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseAlreadyExistException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.exception.license.SubscriptionConstructException;
import com.hp.autopassj.exception.license.SubscriptionNotFoundException;
import com.hp.autopassj.exception.license.SubscriptionStoreException;
import com.hp.autopassj.exception.license.SubscriptionValidationException;
import com.hp.autopassj.exception.license.TenantNotFoundException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Class provides utilties to manage the subscriptions in Memory Repository. 
 * Provides Synchronization of the Memory Repository with the data storage
 * 
 */
public class SubscriptionStore {

	/**
	 * Static, so every instance reads and changes the same list. Several methods lock on this list
	 * object while iterating or changing it. Entries flagged LICENSE_REMOVED stay here until a
	 * sync flushes them.
	 */
	private static List<SubscriptionParameter> subscriptions = new ArrayList<SubscriptionParameter>();
	private static final Package PACKAGE = SubscriptionStore.class.getPackage();
	private final static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private final static Logger LOG = Logger.getLogger(SubscriptionStore.class.getName());
	private static final String CLASS = SubscriptionStore.class.getName();
	/**
	 * Time in milliseconds of the latest unflushed change, set by the add and remove methods.
	 * syncWithDataSource resets it to 0 only if no newer change arrived while it ran.
	 */
	private static long dirtyTimeStamp = 0;
	/**
	 * Time handed to isDirty to ask whether the data source changed since the last read. It is 0
	 * after synchronize, so the next check compares against time zero.
	 */
	private static long lastSyncTimeFromDS = 0;
	private static SubscriptionStore subscriptionStore = null;
	/**
	 * Configuration group whose ConfigurationBean the constructor loads.
	 */
	private String m_autopassGroup = "AUTOPASS_DEFAULT_GROUP";
	/**
	 * Static, so constructing any SubscriptionStore replaces the data source for all instances.
	 * synchronize does nothing while this is null.
	 */
	private static SubscriptionDataSource subscriptionDataSource;
	/**
	 * Supplies, through getSubscriptionStore, the store on which syncWithDataSource calls its
	 * helpers. Those helpers work on the static list and stamp, so they change the same data this
	 * instance sees.
	 */
	private ConfigurationBean m_configurationBean;

	/**
	 * The data source is stored before the configuration lookup, so it is already in place for all
	 * instances even if that lookup throws.
	 */
	public SubscriptionStore(SubscriptionDataSource argCommuterDataSource) throws DataSourceNotFoundException, SubscriptionConstructException {
		
	        subscriptionDataSource = argCommuterDataSource;
	        m_configurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);
		
	}

	/**
	 * Returns all the entries in Memory Repository irrespectiveof their Sync falg.
	 * @return This method returns Array of SubscriptionBean.
	 */
	private SubscriptionParameter[] getAllLicensesArray() {
		SubscriptionParameter[] all;
		// toArray returns a new array, so callers such as syncWithDataSource get a snapshot that
		// later additions to or removals from the list do not change. The element objects are
		// shared, so flag changes still show. Unlike getLicensesArray, this read takes no lock.
		all = subscriptions.toArray(new SubscriptionParameter[0]);
		return all;
	}
        /**
         * Returns only those entries from Memory Repository, which have the flag 'LICENSE_DEFAULT' or 'LICENSE_ADDED'.
         * @return This method returns Array of SubscriptionBean.
         */
	public SubscriptionParameter[] getLicensesArray() {
		SubscriptionParameter[] licsArray = null;
		List<SubscriptionParameter> defaultLics = new ArrayList<SubscriptionParameter>();
		// Filters under the list lock into a new array. Entries flagged LICENSE_REMOVED are left
		// out, so addSubscriptionForSync does not treat them as existing IDs.
		synchronized (subscriptions) {
			for (SubscriptionParameter storeElement : subscriptions) {
				if (storeElement.getSyncFlag().equals(Constants.LICENSE_DEFAULT) || storeElement.getSyncFlag().equals(Constants.LICENSE_ADDED)) {
					defaultLics.add(storeElement);
				}
			}
		}
		licsArray = defaultLics.toArray(new SubscriptionParameter[0]);
		return licsArray;
	}

        /**
         * Returns the entries from the underlying Data Source if it was modified since the last read,
         * otherwise the 'LICENSE_DEFAULT' and 'LICENSE_ADDED' entries of the Memory Repository.
         * @return List<SubscriptionBean> .
         * @throws DataSourceNotFoundException
         * @throws DataSourcePersistException 
         */
	public List<SubscriptionParameter> getSubscriptions() throws  DataSourceNotFoundException, DataSourcePersistException, SubscriptionConstructException {
	       List<SubscriptionParameter> defaultLics = new ArrayList<SubscriptionParameter>();
	       // When the data source changed since lastSyncTimeFromDS, memory is rebuilt from it.
	       // Every loaded entry is flagged LICENSE_DEFAULT and replaces the whole list, so ADDED
	       // or REMOVED marks not yet flushed are dropped with the old entries.
	       if (subscriptionDataSource.isDirty(lastSyncTimeFromDS)) {
	                defaultLics.addAll( subscriptionDataSource.getSubscriptions());
	                // Clearing before refilling leaves the data source content as the only content
	                // of memory.
	                subscriptions.clear();
	                LOG.info("getLicenses", "Reading Liceneses from Data Source  as it is Modifed since Last read");
	                for (SubscriptionParameter lics : defaultLics) {
	                        lics.setSyncFlag(Constants.LICENSE_DEFAULT);
	                        subscriptions.add(lics);
	                }
	                // Records the data source's access time, so the next isDirty call asks only
	                // about later changes.
	                lastSyncTimeFromDS = subscriptionDataSource.getCurrentAccessTime();
	                // After a reload the caller receives the static list itself, so edits to the
	                // returned list change the store. The other branch returns a new list.
	                defaultLics = subscriptions;
	            } else {
	                LOG.info("getLicenses", "Reading Liceneses from Memory Store as Data Source is not Modifed since Last read");
	                // Data source unchanged: returns the DEFAULT and ADDED entries from memory,
	                // skipping any that LicenseUtility already finds in the result list.
	                synchronized (subscriptions) {
	                    for (SubscriptionParameter storeElement : subscriptions) {
	                        if ((storeElement.getSyncFlag().equals(Constants.LICENSE_DEFAULT) || storeElement.getSyncFlag().equals(Constants.LICENSE_ADDED))  
	                                        && !LicenseUtility.doesSubscriptionListContainsSubscription(defaultLics, storeElement)) {
	                                defaultLics.add(storeElement);
	                        }
	                    }
	                }
	            }

	            return defaultLics;
	    }

        /**
         * Adds the List of Subscriptions to memory repository. This method checks the existence entries in memory repository,
         * ensures not to add same entry more than once.
         * @param arglics List of SubscriptionBeans, are passed to this method.
         * @return This method returns the count of subscriptions added sucessfully.
         * @throws DataSourceNotFoundException
         * @throws DataSourcePersistException 
         */
	public int addSubscriptions(List<SubscriptionParameter> arglics) throws SubscriptionStoreException, SubscriptionValidationException,  DataSourceNotFoundException, DataSourcePersistException, SubscriptionConstructException {

		List<SubscriptionParameter> addLicstoStore =  new ArrayList<SubscriptionParameter>();
                List<SubscriptionParameter> licsStoreDS = new ArrayList<SubscriptionParameter>();
                // Brings memory up to date the same way getSubscriptions does, so the duplicate
                // check below compares against current data source content, which licsStoreDS
                // holds.
                if(subscriptionDataSource.isDirty(lastSyncTimeFromDS)) {
               	 	if (subscriptionDataSource.getSubscriptions() != null) {
                                for (SubscriptionParameter lic :  subscriptionDataSource.getSubscriptions()) {
                                        licsStoreDS.add(lic);
                           }
                    }
                                synchronized (subscriptions) {
                                         subscriptions.clear();
                                }
                                        LOG.info("getLicenses", "Reading Liceneses from Data Source  as it is Modifed since Last read");
                                synchronized (subscriptions) {
                                        for (SubscriptionParameter lics : licsStoreDS) {
                                               lics.setSyncFlag(Constants.LICENSE_DEFAULT);
                                               subscriptions.add(lics);
                              }
                          }
                        lastSyncTimeFromDS = subscriptionDataSource.getCurrentAccessTime();
              } else {
            	      // Data source unchanged: compares against a copy of the whole in-memory
            	      // list, including entries flagged LICENSE_REMOVED.
            	      for (SubscriptionParameter lic : subscriptions) {
                              licsStoreDS.add(lic);
              }
            }
		for (SubscriptionParameter lic : arglics) {
			// A null element aborts the call before anything is added to memory. Earlier elements
			// have already had their flag set to LICENSE_ADDED by then.
			if (null == lic) {
				throw new SubscriptionValidationException((10508), MESSAGES.getFormattedMessage("exception.invalid.subscription", "password value is null"));
                        }
            boolean licExists = false;
            // Each argument is compared only with licsStoreDS, which this loop does not extend.
            licExists = LicenseUtility.doesSubscriptionListContainsSubscription(licsStoreDS, lic);
            if (!licExists) {
                        // The ADDED flag marks the entry for the flush in syncWithDataSource,
                        // which persists it and switches the flag to LICENSE_DEFAULT.
                        lic.setSyncFlag(Constants.LICENSE_ADDED);
                        addLicstoStore.add(lic);
                 }
            }
            synchronized (subscriptions) {
                for (SubscriptionParameter lic : addLicstoStore) {
                            subscriptions.add(lic);
                   }
              }
	      // Stamping the change before synchronize lets syncWithDataSource clear the stamp once
	      // its flush ends, unless another change came in meanwhile.
	      dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
	      synchronize();

              	// Counts new entries only. For example, three arguments of which one already
              	// exists return 2.
              	return addLicstoStore.size();
	}

    	/**
    	 * Adds the given licenses to the matching existing subscription in memory repository. Licenses already
    	 * present in that subscription are not added again.
    	 * @param argSubscription SubscriptionBeans, are passed to this method.
    	 * @return This method returns the size of the list of subscriptions added to the store, which stays empty here.
    	 * @throws DataSourceNotFoundException
    	 * @throws DataSourcePersistException 
    	 */
    	public int upgradeSubscription(SubscriptionParameter argSubscription, List<LicenseBean> argLicenseBean) throws SubscriptionStoreException, SubscriptionValidationException,
					DataSourcePersistException, SubscriptionConstructException, DataSourceNotFoundException {
    		
    			List<SubscriptionParameter> addLicstoStore =  new ArrayList<SubscriptionParameter>();
                    List<SubscriptionParameter> licsStoreDS = new ArrayList<SubscriptionParameter>();
                    // Loads current data source content into memory when it changed, otherwise
                    // works on a copy of the in-memory list. Either way the element objects are
                    // the ones the store holds, so edits below change the store.
                    if(subscriptionDataSource.isDirty(lastSyncTimeFromDS)){
                          for (SubscriptionParameter lic  : subscriptionDataSource.getSubscriptions()) {
                                licsStoreDS.add(lic);
                           }
                           synchronized (subscriptions) {
                                  subscriptions.clear();
                           }
                          LOG.info("getLicenses", "Reading Liceneses from Data Source  as it is Modifed since Last read");
                          synchronized (subscriptions) {
                          	for (SubscriptionParameter lics : licsStoreDS) {
                            		String syncFlag = lics.getSyncFlag();
                            		syncFlag = Constants.LICENSE_DEFAULT;
                                	subscriptions.add(lics);
                                   }
                            }
                           lastSyncTimeFromDS = subscriptionDataSource.getCurrentAccessTime();
			}else{
			for (SubscriptionParameter lic : subscriptions) {
					licsStoreDS.add(lic);
			}
		}
		// Every subscription whose ID equals the argument's ID receives the new licenses. A null
		// entry in the working list aborts with a SubscriptionValidationException.
		for (SubscriptionParameter lic : licsStoreDS) {
			if (null == lic) {
				throw new SubscriptionValidationException((10508), MESSAGES.getFormattedMessage("exception.invalid.subscription", "password value is null"));
			}
		boolean licExists = false;
		// Subscriptions are matched by ID alone; argSubscription is not consulted beyond its ID.
		if(argSubscription.getID() == lic.getID()){
			for (LicenseBean lbArg : argLicenseBean) {
				licExists = false;
				// A license counts as present when any license of the stored subscription has the
				// same license ID.
				for (LicenseBean lbDS : lic.Licenses.getLicenses()) {
					if(lbArg.getLicenseID() == lbDS.getLicenseID()){
						licExists = true;
					}
				}
				// The caller's own LicenseBean is appended. Its license flag is set to
				// LICENSE_ADDED so the per-license flush in syncWithDataSource persists it.
				if(licExists == false){
					lbArg.getLicense().setSyncFlag(Constants.LICENSE_ADDED);
					lic.getLicenses().getLicenses().add(lbArg);
				}
			}
		}
            }
		// synchronize writes the ADDED licenses to the data source through persist, using a map
		// from subscription to its new licenses.
		dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
		synchronize();
		return addLicstoStore.size();
    	}

	/**
	 * Remove the exsiting Subscriptions from the Memory Repository but keep it's entry in memory repository with the flag value: "LICENSE_REMOVED"
	 * @param lic SubscriptionBean to be removed from memory repository
	 * @throws DataSourceNotFoundException
	 * @throws DataSourcePersistException 
	 */
	public void removeSubscription(SubscriptionParameter lic) throws DataSourceNotFoundException, SubscriptionStoreException, SubscriptionNotFoundException, DataSourcePersistException {
		// Every stored entry with the argument's ID is flagged LICENSE_REMOVED. synchronize then
		// drops such entries from memory and asks the data source to remove its matching entries,
		// so the REMOVED entry lasts only until that flush.
		boolean licNotExistence = true;
		SubscriptionParameter matchedLicString = null;
		String originalSyncFlag = null;
        	synchronized (subscriptions) {
		     for (SubscriptionParameter storeElement : subscriptions) {
			// Matching continues after a hit, so entries that share an ID are all flagged.
			if (storeElement.getID() == lic.getID()) {
				matchedLicString = storeElement;
				originalSyncFlag = storeElement.getSyncFlag();
				storeElement.setSyncFlag(Constants.LICENSE_REMOVED);
				dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
				LOG.info("removeLicense", "License tag set 'LICENSE_REMOVED' :" + storeElement);
				licNotExistence = false;
			}
		}
		}
		// Thrown only when no stored entry had the ID. In that case nothing is flagged and
		// synchronize is not called.
		if (licNotExistence) {
			throw new SubscriptionNotFoundException((5999), MESSAGES.getMessage("exception.invalid.password"));
		}
		synchronize();
	}
	
    /**
     * Remove the exsiting Licenses for particular Subscriptions from the Memory Repository but keep it's entry in memory repository with the flag value: "LICENSE_REMOVED"
     * @param lic SubscriptionBean to be removed from memory repository
     * @throws DataSourceNotFoundException
     * @throws DataSourcePersistException 
     * @throws SubscriptionNotFoundException 
     */
    public void removeLicensesFromSubscription(SubscriptionParameter lic, List<LicenseBean> argLicenseBean) throws SubscriptionStoreException, SubscriptionNotFoundException, DataSourceNotFoundException, DataSourcePersistException {
	// For each license in argLicenseBean, the matching license inside the stored subscription gets
	// its license flag set to LICENSE_REMOVED, for the per-license flush in synchronize. If the
	// subscription ID matches nothing, no exception is raised and synchronize still runs.
	boolean licNotFound = true;
	String originalSyncFlag = null;
	Map <LicenseBean, String> originalSyncFlags=  new HashMap<LicenseBean, String>();
	synchronized (subscriptions) {
		for (SubscriptionParameter storeElement : subscriptions) {
			if (storeElement.getID() == lic.getID()) {
				for (LicenseBean lbArg : argLicenseBean) {
					// The flag resets for each requested license, so each one must be found in the
					// matched subscription on its own.
					licNotFound = true;
					for (LicenseBean lbSE : storeElement.getLicenses().getLicenses()) {
						if(lbArg.getLicenseID() == lbSE.getLicenseID()){
							originalSyncFlag = lbSE.getLicense().getSyncFlag();
							originalSyncFlags.put(lbSE, originalSyncFlag);
							lbSE.getLicense().setSyncFlag(Constants.LICENSE_REMOVED);
							licNotFound = false;
						}
					}
					// Throws from inside the loop. Licenses handled before the missing one stay
					// flagged LICENSE_REMOVED, while the dirty stamp and synchronize are skipped.
					if (licNotFound) {
						throw new SubscriptionNotFoundException(10506, MESSAGES.getMessage("exception.invalid.subscription"));
					}
				}
			}
		}
		// Stamped inside the lock, after all flags were set.
		dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
	}
	synchronize();
    }

	/**
	 * Marks the exsiting Subscription in the Memory Repository with the flag value: "LICENSE_REMOVED" but keeps it's entry
	 * @param sub_id ID of subscription to be removed from memory repository
	 * @throws DataSourceNotFoundException
	 * @throws DataSourcePersistException 
	 */
	public void removeSubscription(int sub_id) throws SubscriptionStoreException, DataSourceNotFoundException, DataSourcePersistException {
		// Works like the overload taking a SubscriptionParameter, but matches on a bare ID.
		boolean subNotExistence = true;
		SubscriptionParameter matchedSubscriptionString = null;
		String originalSyncFlag = null;
                synchronized (subscriptions) {
		      for (SubscriptionParameter storeElement : subscriptions) {
			if (storeElement.getID() == sub_id) {
				matchedSubscriptionString = storeElement;
				String syncFlag = storeElement.getSyncFlag();
				originalSyncFlag = syncFlag;
				storeElement.setSyncFlag(Constants.LICENSE_REMOVED);

				dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
				LOG.info("removeLicense", "License tag set 'LICENSE_REMOVED' :" + storeElement);
				subNotExistence = false;
			}
		}
		}
		// This overload reports a miss with error code 10506 and its own message, while the
		// SubscriptionParameter overload uses 5999.
		if (subNotExistence) {
			throw new SubscriptionNotFoundException((10506), MESSAGES.getMessage("exception.invalid.subscription"));
		}
		synchronize();
	}

	/**
	 * Remove the exsiting set of Licenses from the Memory Repository and not removing but keep it's entry in memory repository with the flag value: "LICENSE_REMOVED"
	 * @param lics List of SubscriptionBeans that are to be removed from memory repository
	 * @throws DataSourceNotFoundException
	 * @throws DataSourcePersistException 
	 */
	public void removeSubscriptionSet(List<SubscriptionParameter> lics) throws SubscriptionStoreException, DataSourceNotFoundException, DataSourcePersistException {
		boolean licNotExistence = true;
		SubscriptionParameter matchedLicString = null;
		String originalSyncFlag = null;
                synchronized (subscriptions) {
		      for (SubscriptionParameter storeElement : subscriptions) {
			      for (int k = 0; k < lics.size(); k++) {
				      // Each stored entry is compared with every argument ID. A stored entry that
				      // matches any of them is flagged LICENSE_REMOVED.
				      if (storeElement.getID() == lics.get(k).getID()) {
						originalSyncFlag = storeElement.getSyncFlag();
						storeElement.setSyncFlag(Constants.LICENSE_REMOVED);
						dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
						LOG.info("removeLicense", "License tag set 'LICENSE_REMOVED' :" + storeElement);
						licNotExistence = false;
					}
				}
			}
		}
		// Thrown only when none of the arguments matched. A partial match, such as IDs 1 and 9
		// with only 1 in the store, flags 1 and raises nothing.
		if (licNotExistence) {
			throw new SubscriptionNotFoundException((5997), MESSAGES.getMessage("exception.no.license.found"));
		}
		synchronize();
	}

	/**
	 * Sets the subscription-level flag on every stored entry with the same ID, not just the first.
	 */
	private void setSyncFlag(SubscriptionParameter lic, String flag) {
		synchronized (subscriptions) {
			for (SubscriptionParameter storeElement : subscriptions) {
				if (storeElement.getID() == lic.getID()) {
					storeElement.setSyncFlag(flag);
				}
			}
		}
	}

	/**
	 * Sets the license-level flag on each license with lb's license ID, inside each stored
	 * subscription with lic's ID.
	 */
	private void setSyncFlag(SubscriptionParameter lic, LicenseBean lb, String flag) {
		synchronized (subscriptions) {
			for (SubscriptionParameter storeElement : subscriptions) {
				if (storeElement.getID() == lic.getID()) {
					for (LicenseBean lbSE : storeElement.getLicenses().getLicenses()) {
						if (lbSE.getLicenseID() == lb.getLicenseID()) {
							lbSE.getLicense().setSyncFlag(flag);
						}
					}
				}
			}
		}
	}

	/**
	 * Syncs the Memory Repository with the underlying data source.
	 * @throws DataSourceNotFoundException
	 * @throws DataSourcePersistException 
	 */
	public void synchronize() throws SubscriptionStoreException, DataSourcePersistException, DataSourceNotFoundException {

		// Skipped entirely when no data source is set. Otherwise the data source lock taken inside
		// syncWithDataSource is released here after that method returns.
		if (subscriptionDataSource != null) {
			syncWithDataSource(dirtyTimeStamp);
			// Zeroing the read time means the next isDirty check asks about changes since time
			// zero, rather than since the access time the sync just recorded.
			lastSyncTimeFromDS = 0l;
			subscriptionDataSource.releaseDataSource();
		}
	}

	/**
	 * Refreshes the Memory Repository from the data source and flushes added and removed entries back to it.
	 * @param storeDirtyTime dirty time stamp of the store when the sync was requested
	 * @throws DataSourcePersistException 
	 * @throws DataSourceNotFoundException 
	 */
	private void syncWithDataSource(long storeDirtyTime) throws SubscriptionStoreException, DataSourceNotFoundException, DataSourcePersistException {
		// Locks this instance's monitor, so syncs through the same instance run one at a time.
		// List edits inside still take the list lock separately.
		synchronized (this) {
			// The snapshot is taken before anything is pulled in, so entries added from the data
			// source below are not visited by the later phases.
			SubscriptionParameter[] licenseListFromStore = getAllLicensesArray();
			List<SubscriptionParameter> licenseListFromDataSource = new ArrayList<SubscriptionParameter>();

			// Locked here and released by synchronize once this method returns.
			subscriptionDataSource.lockDataSource(false);
			try {
				licenseListFromDataSource = subscriptionDataSource.getSubscriptions();
			} catch (Exception ex) {
				// A failed read is ignored; the sync goes on with an empty list
			}

			LOG.info("SYNC WITH DATASOURCE", "REFRESH-ACTIVITY Started");
			LOG.debug("synchronize", "Datasource locked");

			boolean existFlag = false;

			// Pull phase: each data source subscription is matched by ID against the snapshot. A
			// match gets any licenses it lacks; an unmatched subscription is added whole.
			if (licenseListFromDataSource != null) {
				for (SubscriptionParameter dsElement : licenseListFromDataSource) {
					existFlag = false;
					for (SubscriptionParameter storeElement : licenseListFromStore) { // Outer loop for
																			// Memory
																			// Store
						if (storeElement.getID() == dsElement.getID()) {
							existFlag = true;
							// A data source license is missing when no license of the stored
							// subscription has its license ID.
							for (LicenseBean lbDS : dsElement.getLicenses().getLicenses()) {
								boolean existFlag2 = false;
								for (LicenseBean lbSE : storeElement.getLicenses().getLicenses()) {
									if(lbDS.getLicenseID() == lbSE.getLicenseID()){
										existFlag2 = true;
										LOG.info("SYNC WITH DATASOURCE", "This License exist in Store/LicenseEntry  :" + dsElement);
										break;
									}
								}
								if(!existFlag2){	
									LOG.info("SYNC WITH DATASOURCE", "This License not exist in Store/LicenseEntry  :" + dsElement);
									LicenseBean newLic = new LicenseBean(lbDS);
									try {
										// addSubscriptionForSync flags the copy LICENSE_ADDED,
										// appends it to DEFAULT or ADDED entries with this ID and
										// moves dirtyTimeStamp. The next call sets the flag to
										// LICENSE_DEFAULT, because the license already exists in
										// the data source and must not be persisted again.
										m_configurationBean.getSubscriptionStore().addSubscriptionForSync(storeElement, newLic);
										m_configurationBean.getSubscriptionStore().setSyncFlag(storeElement, newLic, Constants.LICENSE_DEFAULT);
										LOG.info("SYNC WITH DATASOURCE","A License added in to Data Store : " + dsElement);
									} catch (AutopassJException e) {
										// Helper failures are rethrown as
										// SubscriptionStoreException carrying the original error
										// details.
										throw new SubscriptionStoreException(e.getAutopassJErrorDetails());
									}
								}
							}
							LOG.info("SYNC WITH DATASOURCE", "This License exist in Store/LicenseEntry  :" + dsElement);
							break; // Exit if matched, no need to loop for this license exsisting in
									// store
						}
					}
					if (!existFlag) { // Did not match any entry in store - now add it.
						LOG.info("SYNC WITH DATASOURCE", "This License not exist in Store/LicenseEntry  :" + dsElement);
                                                // A copy of the data source entry is added and at
                                                // once reflagged LICENSE_DEFAULT, for the same
                                                // reason as the licenses above.
                                                // LicenseAlreadyExistException arises only if a
                                                // DEFAULT or ADDED entry with this ID is already
                                                // listed.
                                                SubscriptionParameter newLic = new SubscriptionParameter(dsElement);
						try{
							m_configurationBean.getSubscriptionStore().addSubscriptionForSync(newLic);
							m_configurationBean.getSubscriptionStore().setSyncFlag(newLic, Constants.LICENSE_DEFAULT);
							LOG.info("SYNC WITH DATASOURCE","A License added in to Data Store : " + dsElement);
						}catch(AutopassJException e){
						    throw new SubscriptionStoreException(e.getAutopassJErrorDetails());
						}
					}
				}
			}

			// Deletion phase: an entry flagged LICENSE_DEFAULT was in sync before, so if the data
			// source no longer has its ID, it is marked LICENSE_REMOVED. ADDED and REMOVED entries
			// are left for the flush.
			for (SubscriptionParameter storeElement : licenseListFromStore) {
				boolean subtobeRemovedFromStore = true;
				boolean lictobeRemovedFromSub = true;
				if (storeElement.getSyncFlag().equals(Constants.LICENSE_DEFAULT)) {
					for (SubscriptionParameter dsElement : licenseListFromDataSource) {
						if (storeElement.getID() == dsElement.getID()) {
							subtobeRemovedFromStore=false;
							// lictobeRemovedFromSub starts true for each stored subscription and
							// turns false at the first license found in both lists. Until then,
							// each store license with no data source match gets its license flag
							// set to LICENSE_REMOVED.
							for (LicenseBean lbSE : storeElement.getLicenses().getLicenses()) {
								for (LicenseBean lbDS : dsElement.getLicenses().getLicenses()) {
									if(lbSE.getLicenseID() == lbDS.getLicenseID()){
										lictobeRemovedFromSub = false;
									}
								}
								if (lictobeRemovedFromSub) {
									m_configurationBean.getSubscriptionStore().setSyncFlag(storeElement, lbSE, Constants.LICENSE_REMOVED);
								}
							}
						}
					}
					// Once flagged REMOVED here, the entry is dropped from memory by the flush
					// that follows in this same sync.
					if (subtobeRemovedFromStore) {
						m_configurationBean.getSubscriptionStore().setSyncFlag(storeElement, Constants.LICENSE_REMOVED);
						}
					}
			}

			LOG.info("SYNC WITH DATASOURCE", "FLUSHING ACTIVITY Started");
			LOG.info("SYNC WITH DATASOURCE", "No. of subscriptions in Store before Flushing:" + licenseListFromStore.length);

			// Subscription-level flush: ADDED entries are gathered for persist and REMOVED ones
			// for removeSubscriptionSet. Each batch is sent only when it is non-empty.
			List<SubscriptionParameter> licstoremovefromDataSource = new ArrayList<SubscriptionParameter>();
			List<SubscriptionParameter> addLicstoDataSource =  new ArrayList<SubscriptionParameter>();

			for (SubscriptionParameter storeElement : licenseListFromStore) {
				String flag = storeElement.getSyncFlag();
				if (flag.equals(Constants.LICENSE_ADDED)) {
					if (!LicenseUtility.doesSubscriptionListContainsSubscription(licenseListFromDataSource, storeElement)) {
						addLicstoDataSource.add(storeElement);
						// Reflagged LICENSE_DEFAULT before persist runs, so a failing persist
						// leaves the entry marked as in sync.
						setSyncFlag(storeElement, Constants.LICENSE_DEFAULT);
						LOG.info("SYNC WITH DATASOURCE", "FLUSH ACTIVITY- License Added in data source :..." + " --- "+ storeElement.getSyncFlag());
					}
				} else if (flag.equals(Constants.LICENSE_REMOVED)) {
					// Every data source entry matching the removed one is queued, and the entry
					// leaves the shared list whether or not any match was found.
					List<SubscriptionParameter> licList = LicenseUtility.getAllMatchingSubscriptionsFromList(licenseListFromDataSource, storeElement);
					if(licList.size()!=0)
					{
						licstoremovefromDataSource.addAll(licList);					
					}
					synchronized (subscriptions) {
						subscriptions.remove(storeElement);
					}
				} 
				else if (flag.equals(Constants.LICENSE_DEFAULT)){
					if(!LicenseUtility.doesSubscriptionListContainsSubscription(licenseListFromDataSource, storeElement))
						m_configurationBean.getSubscriptionStore().getSubscriptions().remove(storeElement);
					}
			}
			LOG.info("SYNC WITH DATASOURCE", "FLUSH ACTIVITY- No of Licenses to be removed from DataSource :" + licstoremovefromDataSource.size());
			// Data source errors here are rethrown as SubscriptionStoreException with code 5807
			// and the underlying custom message.
			if (licstoremovefromDataSource.size() != 0) {
				try {
					subscriptionDataSource.removeSubscriptionSet(licstoremovefromDataSource);
				} catch (AutopassJException e) {
					throw new SubscriptionStoreException(5807, e.getAutopassJErrorDetails().getCustomMessage());
				}
			}
			LOG.info("SYNC WITH DATASOURCE", "FLUSH ACTIVITY- No of Licenses to be added in  to DataSource :" + addLicstoDataSource.size());
			// Additions are sent after the removals, and errors are wrapped the same way.
			if (addLicstoDataSource.size() != 0) {
				try {
					subscriptionDataSource.persist(addLicstoDataSource);
				} catch (AutopassJException e) {
					throw new SubscriptionStoreException(5807, e.getAutopassJErrorDetails().getCustomMessage());
				}
			}

			// License-level flush: ADDED licenses missing from the data source subscription are
			// grouped by their stored subscription. For example, a subscription S with new
			// licenses A and B yields the entry S to [A, B] for a single persist call.
			Map <SubscriptionParameter, List<LicenseBean>> addLicstoSubscriptionDataSource =  new HashMap<SubscriptionParameter, List<LicenseBean>>();
			Map <SubscriptionParameter, List<LicenseBean>> LicstoRemoveSubscriptionDataSource = new HashMap<SubscriptionParameter, List<LicenseBean>>();
			for (int count=0; count< licenseListFromStore.length; count++){	
				for (int countLb=0; countLb< licenseListFromStore[count].getLicenses().getLicenses().size(); countLb++){
					// License flags live on the object returned by getLicense, separate from the
					// subscription's own flag.
					String flag = licenseListFromStore[count].getLicenses().getLicenses().get(countLb).getLicense().getSyncFlag();
					if (flag.equals(Constants.LICENSE_ADDED)) {
						if (!LicenseUtility.doesSubscriptionListContainsLicense(licenseListFromDataSource, licenseListFromStore[count], licenseListFromStore[count].getLicenses().getLicenses().get(countLb))) {
							if(addLicstoSubscriptionDataSource.containsKey(licenseListFromStore[count])){
								addLicstoSubscriptionDataSource.get(licenseListFromStore[count]).add(licenseListFromStore[count].getLicenses().getLicenses().get(countLb));
							} else {
								List<LicenseBean> temp = new ArrayList <LicenseBean> ();
								temp.add(licenseListFromStore[count].getLicenses().getLicenses().get(countLb));
								addLicstoSubscriptionDataSource.put(licenseListFromStore[count], temp);
							}
							setSyncFlag(licenseListFromStore[count], Constants.LICENSE_DEFAULT);
							}
					} else if (flag.equals(Constants.LICENSE_REMOVED)) {
						// Data source matches are merged into the removal map keyed by
						// subscription. The license is then dropped from the stored subscription
						// under the list lock.
						Map <SubscriptionParameter, List<LicenseBean>> licList = LicenseUtility.getAllMatchingSubscriptionsFromList(
													licenseListFromDataSource, licenseListFromStore[count], licenseListFromStore[count].getLicenses().getLicenses().get(countLb));
							if(licList.size()!=0) {
								for(Map.Entry<SubscriptionParameter, List<LicenseBean>> pair : licList.entrySet()){
									LicstoRemoveSubscriptionDataSource.put(pair.getKey(), pair.getValue());
								}						
							}
							synchronized (subscriptions) {
								licenseListFromStore[count].getLicenses().getLicenses().remove(countLb);
							}
						} else if (flag.equals(Constants.LICENSE_DEFAULT)) {
							if(!LicenseUtility.doesSubscriptionListContainsLicense(licenseListFromDataSource, licenseListFromStore[count], licenseListFromStore[count].getLicenses().getLicenses().get(countLb))) {
							}
						    m_configurationBean.getSubscriptionStore().getSubscriptions().remove(licenseListFromStore[count]);
						}
					}
				}
			LOG.info("SYNC WITH DATASOURCE", "FLUSH ACTIVITY- No of Licenses to be removed from DataSource :" + licstoremovefromDataSource.size());
			if (LicstoRemoveSubscriptionDataSource.size() != 0) {
				subscriptionDataSource.removeSubscriptionSet(LicstoRemoveSubscriptionDataSource);
			}
				LOG.info("SYNC WITH DATASOURCE", "FLUSH ACTIVITY- No of Licenses to be added in  to DataSource :" + addLicstoDataSource.size());
			// Persists the grouped licenses, and wraps errors like the subscription-level calls.
			if (addLicstoSubscriptionDataSource.size() != 0) {
				try {
					subscriptionDataSource.persist(addLicstoSubscriptionDataSource);
				} catch (AutopassJException e) {
					throw new SubscriptionStoreException(5807, e.getAutopassJErrorDetails().getCustomMessage());
				}
			}

			// Recorded for readers, although synchronize sets it back to 0 right after this method
			// returns.
			lastSyncTimeFromDS = subscriptionDataSource.getCurrentAccessTime();

			// Clears the stamp only if nothing changed during the sync. A sync requested at 1000
			// resets it to 0 if the stamp is still 1000. A change stamped 1005 meanwhile,
			// including one made by the pull phase above, keeps the store dirty.
			if (dirtyTimeStamp == storeDirtyTime) {
				dirtyTimeStamp = 0l;
			}
			LOG.info("SYNC WITH DATASOURCE", "Last Sync Time :" + lastSyncTimeFromDS);
		
		}
	}

	private void removeLicenseForSync(SubscriptionParameter lic) throws LicenseNotFoundException {
		boolean licNotExistence = true;
        	synchronized (subscriptions) {
		     for (SubscriptionParameter storeElement : subscriptions) {
			if (storeElement.getID() == lic.getID()) {
				storeElement.setSyncFlag(Constants.LICENSE_REMOVED);
				dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
				LOG.info("removeLicense", "License tag set 'LICENSE_REMOVED' :" + storeElement);
				licNotExistence = false;
			}
		}
		}
		if (licNotExistence) {
			throw new LicenseNotFoundException((5999), MESSAGES.getMessage("exception.invalid.password"));
		}

	}

    private void removeSubscriptionForSync(SubscriptionParameter lic, LicenseBean lb) throws SubscriptionNotFoundException {
	boolean licNotExistence = true;
	synchronized (subscriptions) {
		for (SubscriptionParameter storeElement : subscriptions) {
			if (storeElement.getID() == lic.getID()) {
				for (LicenseBean lbSE : storeElement.getLicenses().getLicenses()) {
					if(lbSE.getLicenseID() == lb.getLicenseID()){
						lbSE.getLicense().setSyncFlag(Constants.LICENSE_REMOVED);
						dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
						LOG.info("removeLicense", "License tag set 'LICENSE_REMOVED' :" + storeElement);
						licNotExistence = false;					
					}
				}
			}
		}
		}
			if (licNotExistence) {
				throw new SubscriptionNotFoundException((10506), MESSAGES.getMessage("exception.invalid.subscription"));
			}
        }

	/**
	 * Rejects null and any ID already held by a DEFAULT or ADDED entry; an entry flagged
	 * LICENSE_REMOVED with the same ID does not block the add. The new entry is flagged
	 * LICENSE_ADDED and stamps the store dirty.
	 */
	private void addSubscriptionForSync(SubscriptionParameter lic) throws LicenseStoreException {
		if (null == lic) {
			throw new LicenseValidationException((1012), MESSAGES.getFormattedMessage("exception.invalid.password", MESSAGES.getMessage("info.password.null")));
		}
		if (subscriptions.size() != 0) {
			for (SubscriptionParameter element : getLicensesArray()) {
				if (element.getID() == lic.getID()) {
					throw new LicenseAlreadyExistException(1013, MESSAGES.getFormattedMessage("exception.password.exist", lic));
				}
			}
		}
		lic.setSyncFlag(Constants.LICENSE_ADDED);
		synchronized (subscriptions) {
			subscriptions.add(lic);
		}
		dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
		LOG.info("ADD LICENSE", "License Added in Store For Sync Activity :" + lic + "  --  " + lic.getSyncFlag());
	}

	/**
	 * Appends lb, flagged LICENSE_ADDED, to each DEFAULT or ADDED entry with lic's ID. When none
	 * matches, nothing is appended, but dirtyTimeStamp still moves.
	 */
	private void addSubscriptionForSync(SubscriptionParameter lic, LicenseBean lb) throws SubscriptionValidationException {
		if (null == lic) {
			throw new SubscriptionValidationException((10508), MESSAGES.getFormattedMessage("exception.invalid.subscription", "password value is null"));
		}
		if (subscriptions.size() != 0) {
			for (SubscriptionParameter element : getLicensesArray()) {
				if (element.getID() == lic.getID()) {
					lb.getLicense().setSyncFlag(Constants.LICENSE_ADDED);
					element.getLicenses().getLicenses().add(lb);
				}
			}
		}
		dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Sets the Value (active/ Inactive Flag) for TenantIDs
	 * @param TenantIDs list of TenantID
	 * @param value : Flag, values can be TRUE(for active) and FALSE(for inactive)
	 * return true if the value is set
	 * @throws TenantNotFoundException 
	 */
	public boolean setValue(List<Integer> TenantIDs, Boolean value) throws TenantNotFoundException{
		// Changes only the in-memory active flag, without touching dirtyTimeStamp. An empty ID
		// list returns true and changes nothing.
		for (int id : TenantIDs) {
			if (subscriptions != null) { //in case the subscription list in null
				Boolean found = false;
				for (SubscriptionParameter sp : subscriptions) { //search requested Tenant
					// The loop breaks at the first match, so further subscriptions of the same
					// tenant keep their old flag.
					if (sp.getTenantID() ==  id) {
						sp.setActive(value);
						found = true;
						break; //stop searching for current Tenant, it is found
					}
				}
				// Throws at the first unknown tenant ID, after earlier IDs in the list were
				// already updated.
				if (!found) //requested Tenant not found in the subscription list
					throw new TenantNotFoundException((10511), MESSAGES.getMessage("exception.invalid.tenant"));
			} else //subscription list available in null.
				throw new TenantNotFoundException((10511), MESSAGES.getMessage("exception.invalid.tenant"));
		}
		// Reached only when every ID was found.
		return true;
	}

	/**
	 * Activates a particular subscription for Tenant in the memory store/store and underlying persistent layer.
	 * @param TenantID ID of the Tenant
	 * return true if subscription is successfully activated.
	 */
	public Boolean activate(int TenantID) throws SubscriptionStoreException {
		// Wraps the single ID in a list and delegates to the list overload.
		Boolean result = false;
		List<Integer> TenantIDList = new ArrayList<Integer>();
		TenantIDList.add(TenantID);
		result = activate(TenantIDList);
		return result;
	}

	/**
	 * Activates a particular subscription for Tenant in the memory store/store and underlying persistent layer.
	 * @param TenantIDs list of TenantID
	 * return true if subscription is successfully activated.
	 */
	public Boolean activate(List<Integer> TenantIDs) throws SubscriptionStoreException{
		boolean result = false;
		// Memory is updated before the data source call, so an exception from setValue stops the
		// call before the data source is touched. The returned value comes from the data source,
		// not from setValue.
		setValue(TenantIDs, true);
		try {
			result = subscriptionDataSource.activate(TenantIDs);
		} catch (AutopassJException e) {
			// A data source failure leaves the in-memory active flags already changed, and is
			// rethrown as SubscriptionStoreException with code 5807.
			throw new SubscriptionStoreException(5807, e.getAutopassJErrorDetails().getCustomMessage());
		}
		return result;
	}

	/**
	 * Deactivates a particular subscription for Tenant in the memory store/store and underlying persistent layer.
	 * @param  TenantID ID of the Tenant
	 * @return is subscription is successfully deactivated.
	 */
	public boolean deactivate(int TenantID) throws SubscriptionStoreException {
		// Single-ID form of the list overload.
		boolean result = false;
		List<Integer> tenantIDList = new ArrayList<Integer>();
		tenantIDList.add(TenantID);
		result = deactivate(tenantIDList);
		return result;
	}

	/**
	 * Deactivates a particular subscription for Tenant in the memory store/store and underlying persistent layer.
	 * @param TenantIDs list of TenantID
	 * return true if subscription is successfully deactivated.
	 */
	public boolean deactivate(List<Integer> TenantIDs) throws SubscriptionStoreException {
                boolean result = false;
		// Same order as activate: memory is set to false first, then the data source is called,
		// and its result is returned.
		setValue(TenantIDs, false);
		try {
				result = subscriptionDataSource.deactivate(TenantIDs);
        		} catch (AutopassJException e) {
				throw new SubscriptionStoreException(5807, e.getAutopassJErrorDetails().getCustomMessage());
                	}
                return result;
	}
}
