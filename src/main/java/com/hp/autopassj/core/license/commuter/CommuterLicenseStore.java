package com.hp.autopassj.core.license.commuter;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.ClockTamper;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.server.AbstractLicenseStore;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.registry.CommuterSecretKey;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 *This class perform all license store feature. It has below features
 * 1 add licenses to the store,
 * 2 remove licenses from store.
 * 3 get valid licenses which for given feature and given group.
 * 4 check specific features licenses which coming from store.
 * 5 Exclude the licenses those are attached in registry.
 * 
 */
public class CommuterLicenseStore extends AbstractLicenseStore {
	
	/*
	 * Password types of online and offline commuter licenses.
	 */
	private static final int m_onlineCommuterliceneType = 201;
	private static final int m_offlineCommuterliceneType = 301;	
	private CommuterDataSource commuterDataSource = null;	
	private long m_dirtyTimeStamp=0;	
	private boolean m_result=false;
	List <String> m_rawLicenseList=null;
	List<License> m_licenses=new ArrayList<License>();
	private static final Package PACKAGE = CommuterLicenseStore.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CommuterLicenseStore.class.getName());
	private static final String CLASS = CommuterLicenseStore.class.getName();
	String m_autopassGroup = null;
	CommuterSecretKey tracking = null;
		
	/**
	 * The secret key store holds signatures of removed commuter licenses and decides which
	 * licenses count as already checked in.
	 */
	public CommuterLicenseStore(CommuterDataSource argCommuterDataSource, CommuterSecretKey argCommuterSecretKey, String argAutopassGroup) {
		super(argAutopassGroup);
		this.commuterDataSource = argCommuterDataSource;
		tracking = argCommuterSecretKey;
		m_autopassGroup = argAutopassGroup;
	}

	/*
	 * This method will add all licenses to store.
	 * 1. Get all raw licenses from argLicenseList
	 * 2. Add into store.
	 * Notify add licenses to the listener 
	 * 
	 */
	public void addLicense(List<License> argLicenseList, DescriptionBean argDescriptionBean,FloatingLicenseStatusManager.LicenseAction argAction) throws LicenseStoreException {
		
		// Timestamp is zeroed before persisting so a failed persist leaves the cache marked for
		// reload.
		m_rawLicenseList=new ArrayList<String>();
		
		//get all raw licenses from argLicenseList 
		//and add to store
		for (License license : argLicenseList ) {
			m_rawLicenseList.add(license.getRawLicense());
		}
		
		//reset dirty time so that checks license dirty by time
		m_dirtyTimeStamp=0;
		
		//persist all licenses to store
		m_result = commuterDataSource.persist(m_rawLicenseList, argDescriptionBean);
		
		
		//store is updated good, add the licenses to local cache.
		if (m_result) {
			// update local cache
			m_licenses.addAll(argLicenseList);
			//notify listeners about license add.
			if (null !=argAction)
			FloatingLicenseStatusManager.notifyAddLicense(argLicenseList, argAction);
			// Taking the access time after our own write keeps this write from being seen as an
			// outside change.
			m_dirtyTimeStamp=commuterDataSource.getCurrentAccessTime();
		} 
		//store is not updated then throw exception with informing user. 
		else {
			LOG.error("CommuterLicenseStore.addLicense()",MESSAGES.getMessage("info.commuter.unable.add"));
			throw new LicenseStoreException(MESSAGES.getMessage("info.commuter.unable.add"));
		}
		
	}
	
	/*
	 * This will remove all cached licenses from store.
	 */
	public List<License> removeAll(FloatingLicenseStatusManager.LicenseAction argAction) throws LicenseStoreException {
		List <License> removedCommuterLicense= new ArrayList<License>();
		//get all cached licenses and remove from store
		removedCommuterLicense= new ArrayList<License>(m_licenses);
		removeLicenses(removedCommuterLicense,argAction);
		//clear local cache
		m_licenses.clear();
		return removedCommuterLicense;
	}
	
	/*
	 * This method will remove all license which has given feature ID.
	 */
	@Override
	public List<License> removeLicense(Feature argFeature,FloatingLicenseStatusManager.LicenseAction argAction) throws LicenseStoreException {

		// Filtering through getLicense means licenses already tracked in the registry are not
		// removed a second time.
		List<License> licenses=this.getLicense(argFeature);
		return this.removeLicenses(licenses,argAction);
		
	}

	/*
	 * This will get all commute type license
	 */
	@Override
	public List<License> getAllLicenses() throws LicenseStoreException {
		return this.getLicense(null);
	}	
	
	
	/*
	 * This will get all freshly arrived( NOT tracked commuter licenses) commute licenses
	 */
	@Override
	public List<License> getLicense(Feature argFeature) throws LicenseStoreException{
		List <License> licenses= new ArrayList<License>();
		License licenseFromSource=null;
		boolean featureCheck=true;
		boolean isDuplicate=true;
		String toRegistry=null;
		String fromRegsitry=null;
		m_rawLicenseList=new ArrayList<String>();
		
		// A zero timestamp always forces a rebuild, so any method that sets it to 0 guarantees the
		// next read reloads from the data source, whether or not the source reports itself dirty.
		if(commuterDataSource.isDirty(m_dirtyTimeStamp) || m_dirtyTimeStamp==0){
			
			//create empty license list for local cache
			m_licenses= new ArrayList<License>();
			
			//get all valid license not tracked yet and add in to local cache
			m_rawLicenseList = commuterDataSource.getLicenses();
			// Entries are dropped, never thrown, when they fail to parse, are not type 201 or 301,
			// are already tracked in the registry, or equal a license already cached; an empty
			// source yields an empty cache.
			for (String rawLicense : m_rawLicenseList ) {
				isDuplicate=false;
				//get license object to validate standard license of not.
				try {
					// Any parse failure skips just this entry, so one bad raw license does not
					// hide the others.
					licenseFromSource = new FloatingLicense(rawLicense);
				} catch (Exception argException1) {
					// continue to get next licenses
					LOG.error("CommuterLicenseStore.getLicense()",argException1.toString());
					continue;
				} 
				
				//validate type of commuter license.
				if(licenseFromSource.getPasswordType()==m_onlineCommuterliceneType      
						|| licenseFromSource.getPasswordType()==m_offlineCommuterliceneType ) {
					try {
						toRegistry=SignatureCalculator.signature(rawLicense);
					} catch (NoSuchAlgorithmException argException) {						
						LOG.error("CommuterLicenseStore.getLicense()",argException.toString());
					}
					//check license is already been tracked or not
					fromRegsitry=tracking.get(toRegistry);

					// A non-null registry value means the signature was recorded when the license
					// was removed, so it is excluded from the fresh cache.
					if (fromRegsitry!=null) {
						LOG.error("CommuterLicenseStore.getLicense()",MESSAGES.getFormattedMessage("error.license.already.checked.in",licenseFromSource.getRawLicense()));
						isDuplicate=true;
					}
					
					else {
						for(License argLicense : m_licenses){
							if(licenseFromSource.equals(argLicense)){
								LOG.error("CommuterLicenseStore.getLicense()",MESSAGES.getFormattedMessage("error.license.duplication",licenseFromSource.getRawLicense()));
								isDuplicate=true;
								break;
							}
							else {
								isDuplicate=false;
							}						
						}
					}
					if (isDuplicate == false )
						m_licenses.add(licenseFromSource);
				}
			}
			
			// The feature must match on both ID and version; a null feature returns every cached
			// license.
			if(argFeature!=null){
				for(License argLicense : m_licenses){
					featureCheck=argFeature.getFeatureID()==argLicense.getFeatureID() &&
							argFeature.getFeatureVersion().equals( argLicense.getFeatureVersion());
					if(featureCheck){
						licenses.add(argLicense);
					}
				}
			}else{
				licenses.addAll(m_licenses);
			}
		}
		else{
			//if license has been feature ID is given.			
			if(argFeature!=null){
				// The cache may predate later removals, so matching entries are checked against
				// the registry again before being returned; this recheck happens only when a
				// feature is given.
				for(License argLicense : m_licenses){
					featureCheck=argFeature.getFeatureID()==argLicense.getFeatureID() &&
							argFeature.getFeatureVersion().equals( argLicense.getFeatureVersion());
					if(featureCheck){
						//check license is already been tracked or not; tracked licenses are logged and not returned
						if(argLicense.getPasswordType()==m_onlineCommuterliceneType  || argLicense.getPasswordType()==m_offlineCommuterliceneType) {
							toRegistry=LicenseUtility.getLicenseSignature(argLicense);
							fromRegsitry=tracking.get(toRegistry);
							if (fromRegsitry!=null) {
								LOG.error("CommuterLicenseStore.getLicense()",MESSAGES.getFormattedMessage("error.license.already.checked.in",argLicense.getRawLicense()));
							}
							else {
								licenses.add(argLicense);
							}
						}
					}
				}
			}else{
				licenses.addAll(m_licenses);
			}
		}
		// Recording the access time means the next call reuses the cache unless the source changes
		// after this point.
		m_dirtyTimeStamp=commuterDataSource.getCurrentAccessTime();
		
		ClockTamper clockTamper = ConfigurationManager.getConfiguration(m_autopassGroup).getClockTampering();		
		// When the clock is judged tampered beyond its grace period, the returned list is passed
		// to addClockTamperLicense; the cache itself is not passed.
		if(clockTamper.checkIfMachineIsClockTampered()){
			if(clockTamper.checkIfExceedsGracePeriod(true)){			
				clockTamper.addClockTamperLicense(licenses);
			}
		}
		else if(ClockTamper.isClockTamperingTracked){
			clockTamper.updateLicenseStoreLastAccessTime();
		}
		
		return licenses;		
		
		
		
	}
	
	/*
	 * This method is check for list of commuter license exist or not based on given feature
	 * and supplied request.
	 */
	@Override
	public boolean checkIfLicenseExists(Feature argFeature) {
		List<License> licenses= new ArrayList<License>();
		try {
			// A store read failure is reported as no license existing.
			licenses=getLicense(argFeature);
		} catch (LicenseStoreException argException) {
			// a failed store read is treated as no license found
		}
		return !licenses.isEmpty();
	}
	/*
	 * This method is will remove perticular commuter license supplied.
	 */
	@Override
	public boolean removeLicense(License argLicense,FloatingLicenseStatusManager.LicenseAction argAction) throws LicenseStoreException {
		List<License> tempLicense = new ArrayList<License>();
		tempLicense.add(argLicense);
		List<License> licenses=removeLicenses(tempLicense,argAction);	
		
		// Because removeLicenses returns its input, false here means only that argLicense produced
		// an empty list.
		if (licenses.isEmpty()) {
			return false;
		}
		tempLicense = null;
		m_licenses.removeAll(licenses);
		unlockLicenses(licenses);
		m_dirtyTimeStamp=commuterDataSource.getCurrentAccessTime();
		return true;
	}
	
	/*
	 * This method will remove list of commuter license.
	 */
	public List<License> removeLicenses(List<License> argLicenseList,FloatingLicenseStatusManager.LicenseAction argAction) throws LicenseStoreException {
		// Only types 201 and 301 are sent to the data source, but every license in the argument is
		// tracked, dropped from the cache and notified below.
		m_rawLicenseList=new ArrayList<String>();
		//get commuter type license and remove from store.
		for (License license : argLicenseList ) {
			if(license.getPasswordType()==m_onlineCommuterliceneType         
					|| license.getPasswordType()==m_offlineCommuterliceneType ) {
				m_rawLicenseList.add(license.getRawLicense());
			}
		}
		// Zeroing first means that if the removal fails and throws, the next read still rebuilds
		// the cache from the source.
		m_dirtyTimeStamp=0;
		m_result = commuterDataSource.removeLicenseSet(m_rawLicenseList);
		if (m_result) {
			String toRegistry=null;
			unlockLicenses(argLicenseList);
			//track removed licenses and drop them from local cache
			for(License license : argLicenseList){
				try {
					toRegistry=SignatureCalculator.signature(license.getRawLicense());
					// The registry value is the current date text; any non-null value later marks
					// the license as already checked in.
					tracking.put(toRegistry,new Date().toString());
				} catch (NoSuchAlgorithmException argException) {
					LOG.error("CommuterLicenseStore.getLicense()",argException.toString());
				}
				m_licenses.remove(license);
				//notify listeners about license removed from store
				if ( null != argAction)
				FloatingLicenseStatusManager.notifyRemoveLicense(license, argAction);				
			}
			
			//get timestamp of last modified operation
			m_dirtyTimeStamp=commuterDataSource.getCurrentAccessTime();
		} else {
			throw new LicenseStoreException(MESSAGES.getMessage("info.Unable.Remove.All.licenses.file"));
		}	
		// The argument list is always returned as given, so callers see an empty list only when
		// they passed one.
		return argLicenseList;
	}
	
	public List<License> getLicense(boolean argIsDescription, String argValue) throws AutopassJException {
		List<License> licensesList=new ArrayList<License>();
		FloatingLicense license = null;
		String toRegistry = null;
		String fromRegsitry = null;
		MESSAGES.getMessage("info.getting.license.from.store");
		List <String> licensesFromStore = commuterDataSource.getLicenses(argIsDescription, argValue);
		
		// This overload reads the source directly and neither uses nor updates the local cache or
		// the timestamp.
		for(String rawLicense : licensesFromStore){
			try {				
					license = new FloatingLicense(rawLicense);					
					if(license.getPasswordType()==m_onlineCommuterliceneType || license.getPasswordType()==m_offlineCommuterliceneType) {
						toRegistry=SignatureCalculator.signature(license.getRawLicense());
						fromRegsitry=tracking.get(toRegistry);

						// A registry value of NA is treated the same as no entry, so such licenses
						// are still returned.
						if (fromRegsitry==null || fromRegsitry.equalsIgnoreCase("NA")) {
							
							licensesList.add(license);
						}
						else {
							LOG.error("CommuterLicenseStore.getLicense()",MESSAGES.getFormattedMessage("error.license.already.checked.in",license.getRawLicense()));
						}
						
					}
				} catch (NoSuchAlgorithmException argException) {
					LOG.error("CommuterLicenseStore.getLicense()",argException.toString());
				} catch (InvalidLicenseException argException) {
					LOG.error("CommuterLicenseStore.getLicense()",argException.toString());
				}
		}
		
		ClockTamper clockTamper = ConfigurationManager.getConfiguration(m_autopassGroup).getClockTampering();		
		if(clockTamper.checkIfMachineIsClockTampered()){
			if(clockTamper.checkIfExceedsGracePeriod(true)){			
				clockTamper.addClockTamperLicense(licensesList);
			}
		}
		else if(ClockTamper.isClockTamperingTracked){
			clockTamper.updateLicenseStoreLastAccessTime();
		}		
		
		return licensesList;
	}
	
	@Override
	public List<License> getAllLicenses(ProductDefinition argProductDefinition) throws LicenseStoreException {
		return null;
	}

	@Override
	public boolean checkIfLicenseExists(License argLicense)	throws LicenseStoreException {
		boolean isExist=false;
		try{
			// Only the local cache is consulted, under the shared read lock; no reload from the
			// source happens here.
			s_readLock.lock();
			if (m_licenses.contains(argLicense)) {
				isExist=true;
			}														
		}finally{
			s_readLock.unlock();	
		}
		return isExist;
	}

	@Override
	public boolean removeLicense(List<License> argLicense,FloatingLicenseStatusManager.LicenseAction argAction) throws LicenseStoreException {
		List<License> licenses=removeLicenses(argLicense, argAction);	
		
		if (licenses.isEmpty()) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean replace(License argOldLicense, License argNewLicense) throws LicenseStoreException {
		m_result = commuterDataSource.replace(argOldLicense.getRawLicense(), argNewLicense.getRawLicense());
		//getting all commuter licenses ones again to refresh local cache
		m_dirtyTimeStamp=0;
		m_licenses=getAllLicenses();		
		return m_result;
	}

	/** This method sets the last modified time stamp.
	 * 
	 * @param lastModified the last modified time stamp */
	@Override
	public void setLastModified(int  lastModified) {
		// Passing 0 forces the next getLicense call to reload from the data source.
		m_dirtyTimeStamp = lastModified;
	}

}
