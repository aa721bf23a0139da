/*
 * Gives one AutopassJ group typed access to its own entry in a shared product configuration
 * document held by an XMLProductConfiguration store. Each getter passes an anonymous get context
 * to executeProductConfigurationItemGetStrategy. That method loads the document, finds the entry
 * whose group ID matches case-insensitively and lets the context copy one item into a field; if
 * nothing was found, it calls the context's default hook. Each setter passes a set context to
 * executeProductConfigurationItemSetStrategy, which loads the document, creates the group's entry
 * if it is missing, applies the change and writes the whole document back. Results travel through
 * instance fields, so concurrent calls on one manager share them.
 */
package com.hp.autopassj.core.config.xml;

import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.config.xml.XMLProductConfigurationException;

import java.util.List;

/**
 * This is the class for AutopassJ to access the XML configuration items of the products
 */
public class XMLProductConfigurationManager implements XMLProductConfigurationPort {

	private XMLProductConfiguration anXMLProductConfigurationStore;
	private String anAutopassGroup;
	/**
	 * These fields carry results out of the anonymous contexts, because those classes cannot
	 * assign the caller's local variables; the two notification times are reset to defaults on
	 * each get, while the other four keep their last value between calls.
	 */
	private long licensePreExpiryNotificationTime;
	private long licensePostExpiryNotificationTime;
	private PersistenceDB peristenceDB;
	private Events events;
	private FeatureCapacityEventParameterList featureCapacityEventParameterList;
	private String externalUsageImpl;

	/**
	 * Nothing is read until a getter or setter runs; the group name is used both to find the entry
	 * and as the ID of any entry a setter creates.
	 */
	public XMLProductConfigurationManager(XMLProductConfiguration argXMLProductConfigurationStore, String argAutopassGroup) {
		anXMLProductConfigurationStore = argXMLProductConfigurationStore;
		anAutopassGroup = argAutopassGroup;
	}
	
	@Override
	public long getLicensePreExpiryNotificationTime() throws XMLProductConfigurationException {
		// Example: with no file, the store returns null and no entry is found, so the default hook
		// writes this default into a new entry and into the file, and the default is returned; if
		// the entry holds 30, then 30 is returned and nothing is written.
		licensePreExpiryNotificationTime = DefaultValues.getDefaultPreLicenseExpiryNotificationMinutes();
		executeProductConfigurationItemGetStrategy(new ProductConfigurationItemGetContext() {
			
			@Override
			public boolean getProductConfigurationItem(ProductConfiguration argTheProductConfiguration) {
				boolean isItemFound = false;
				
				Long aLicensePreExpiryNotificationTime = argTheProductConfiguration.getLicensePreExpiryNotificationTime();
				// A null value counts as not found, which triggers the default hook below.
				if (aLicensePreExpiryNotificationTime != null) {
					licensePreExpiryNotificationTime = aLicensePreExpiryNotificationTime.longValue();
					isItemFound = true;
				}

				return isItemFound;
			}
			
			@Override
			public void setProductConfigurationItemDefaultValue() throws XMLProductConfigurationException {
				// Saves the default already placed in the field, so a call to this getter can
				// create or rewrite the file.
				setLicensePreExpiryNotificationTime(licensePreExpiryNotificationTime);
			}
		});

		return licensePreExpiryNotificationTime;
	}
	
	@Override
	public long getLicensePostExpiryNotificationTime() throws XMLProductConfigurationException {
		// Same flow as the pre-expiry time: a missing value is filled with this default, written
		// back and returned.
		licensePostExpiryNotificationTime = DefaultValues.getDefaultPostLicenseExpiryNotificationMinutes();
		executeProductConfigurationItemGetStrategy(new ProductConfigurationItemGetContext() {
			
			@Override
			public boolean getProductConfigurationItem(ProductConfiguration argTheProductConfiguration) {
				boolean isItemFound = false;
				
				Long aLicensePostExpiryNotificationTime= argTheProductConfiguration.getLicensePostExpiryNotificationTime();
				if (aLicensePostExpiryNotificationTime != null) {
					licensePostExpiryNotificationTime = aLicensePostExpiryNotificationTime.longValue();
					isItemFound = true;
				}

				return isItemFound;
			}
			
			@Override
			public void setProductConfigurationItemDefaultValue() throws XMLProductConfigurationException {
				setLicensePostExpiryNotificationTime(licensePostExpiryNotificationTime);
			}
		});

		return licensePostExpiryNotificationTime;
	}

	@Override
	public String getExternalUsageImpl() throws XMLProductConfigurationException {
		executeProductConfigurationItemGetStrategy(new ProductConfigurationItemGetContext() {
			
			@Override
			public boolean getProductConfigurationItem(ProductConfiguration argTheProductConfiguration) {
				// Returns false even when the entry exists, so the default hook runs on every call
				// but does nothing. When no entry is found, this line is skipped and the field
				// keeps its value from an earlier call, which is null at first.
				externalUsageImpl = argTheProductConfiguration.getExternalUsageImpl();

				return false;
			}
			
			public void setProductConfigurationItemDefaultValue() throws XMLProductConfigurationException {}
		});
		
		return externalUsageImpl;
	}
	
	@Override
	public void setExternalUsageImpl(final String argExternalUsageImpl) throws XMLProductConfigurationException {
		executeProductConfigurationItemSetStrategy(new ProductConfigurationItemSetContext() {
			
			@Override
			public void setProductConfigurationIem(ProductConfiguration argTheProductConfiguration) {
				argTheProductConfiguration.setExternalUsageImpl(argExternalUsageImpl);
			}
		});
	}

	@Override
	public void setLicensePreExpiryNotificationTime(final long argLicensePreExpiryNotificationTime) throws XMLProductConfigurationException {
		executeProductConfigurationItemSetStrategy(new ProductConfigurationItemSetContext() {
			
			@Override
			public void setProductConfigurationIem(ProductConfiguration argTheProductConfiguration) {
				argTheProductConfiguration.setLicensePreExpiryNotificationTime(Long.valueOf(argLicensePreExpiryNotificationTime));
			}
		});
	}

	@Override
	public void setLicensePostExpiryNotificationTime(final long argLicensePostExpiryNotificationTime) throws XMLProductConfigurationException {
		executeProductConfigurationItemSetStrategy(new ProductConfigurationItemSetContext() {
			
			@Override
			public void setProductConfigurationIem(ProductConfiguration argTheProductConfiguration) {
				argTheProductConfiguration.setLicensePostExpiryNotificationTime(Long.valueOf(argLicensePostExpiryNotificationTime));
			}
		});
	}
	
	
	/**
	 * A missing file and a missing group entry both lead straight to the default hook; store
	 * errors, such as an empty document or duplicate group IDs, propagate before the context runs.
	 */
	private void executeProductConfigurationItemGetStrategy(ProductConfigurationItemGetContext aProductConfigurationItemGetContext) throws XMLProductConfigurationException{
		ProductConfiguration theProductConfiguration = null;
		
		ProductConfigurations productConfigurations = anXMLProductConfigurationStore.getProductConfigurations();
		if (productConfigurations != null) {
			List<ProductConfiguration> productConfigurationList =  productConfigurations.getProductConfiguration();
			theProductConfiguration = getAutopassGroupProductConfiguration(productConfigurationList);
		}

		boolean isItemFound = false;
		
		if (theProductConfiguration != null) {
			isItemFound = aProductConfigurationItemGetContext.getProductConfigurationItem(theProductConfiguration);
		}
		
		if (!isItemFound) {
			aProductConfigurationItemGetContext.setProductConfigurationItemDefaultValue();
		}
	}

	
	/**
	 * Reads the current document first so that the entries of other groups are written back
	 * unchanged; when the file does not exist, an empty container is started. The store call can
	 * throw for an existing but invalid file, and in that case nothing is written.
	 */
	private void executeProductConfigurationItemSetStrategy(ProductConfigurationItemSetContext aProductConfigurationItemContext) throws XMLProductConfigurationException{
		ProductConfiguration theProductConfiguration = null;
		
		ProductConfigurations productConfigurations = anXMLProductConfigurationStore.getProductConfigurations();
		if (productConfigurations == null) {
			productConfigurations = new ProductConfigurations();
		}
		
		List<ProductConfiguration> productConfigurationList =  productConfigurations.getProductConfiguration();
		theProductConfiguration = getAutopassGroupProductConfiguration(productConfigurationList);
		
		if (theProductConfiguration == null) {
			// A new entry carries only the group ID and the single item set below.
			theProductConfiguration = new ProductConfiguration();
			theProductConfiguration.setAutopassGroupID(anAutopassGroup);
			productConfigurationList.add(theProductConfiguration);
			productConfigurations.setProductConfiguration(productConfigurationList);
		}

		aProductConfigurationItemContext.setProductConfigurationIem(theProductConfiguration);
		
		// Rewrites the whole file, not just this entry.
		anXMLProductConfigurationStore.setProductConfigurations(productConfigurations);
	}
	
	/**
	 * Linear search where the first match wins; a null group never matches, because
	 * equalsIgnoreCase returns false for null. Returns null for an empty list or when nothing
	 * matches.
	 */
	private ProductConfiguration getAutopassGroupProductConfiguration(List<ProductConfiguration> argProductConfigurationList) {
		ProductConfiguration theProductConfiguration = null;
		
		if (!argProductConfigurationList.isEmpty()) {
			for (ProductConfiguration aProductConfiguration : argProductConfigurationList) {
				if (aProductConfiguration.getAutopassGroupID().equalsIgnoreCase(anAutopassGroup)) {
					// Found the configuration item in the XML file
					theProductConfiguration = aProductConfiguration;
					break;
				}
			}
		}
		
		return theProductConfiguration;
	}

	@Override
	public PersistenceDB getAutopassUsagePersistenceLocalDBConfig() throws AutopassJException {
		executeProductConfigurationItemGetStrategy(new ProductConfigurationItemGetContext() {
			
			@Override
			public boolean getProductConfigurationItem(ProductConfiguration argTheProductConfiguration) {
				// Returning true skips the empty default hook, but the value can still be null if
				// the entry lacks it; with no entry, the field keeps its earlier value.
				peristenceDB = argTheProductConfiguration.getAutopassUsagePersistenceLocalDBConfig();

				return true;
			}
			
			public void setProductConfigurationItemDefaultValue() throws XMLProductConfigurationException {}
		});
		
		return peristenceDB;
	}

	@Override
	public void setAutopassUsagePersistenceLocalDBConfig(final PersistenceDB argPeristenceDB) throws AutopassJException {
		executeProductConfigurationItemSetStrategy(new ProductConfigurationItemSetContext() {
			
			@Override
			public void setProductConfigurationIem(ProductConfiguration argTheProductConfiguration) {
				argTheProductConfiguration.setAutopassUsagePersistenceLocalDBConfig(argPeristenceDB);
			}
		});
	}

	@Override
	public Events getEventList() throws AutopassJException {
		executeProductConfigurationItemGetStrategy(new ProductConfigurationItemGetContext() {
			
			@Override
			public boolean getProductConfigurationItem(ProductConfiguration argTheProductConfiguration) {
				// Same pattern as the database config: the entry's value, even if null, is treated
				// as found.
				events = argTheProductConfiguration.getEventList();

				return true;
			}
			
			public void setProductConfigurationItemDefaultValue() throws XMLProductConfigurationException {}
		});
		
		return events;
	}

	@Override
	public void setEventList(final Events argEvents) throws AutopassJException {
		executeProductConfigurationItemSetStrategy(new ProductConfigurationItemSetContext() {
			
			@Override
			public void setProductConfigurationIem(ProductConfiguration argTheProductConfiguration) {
				argTheProductConfiguration.setEventList(argEvents);
			}
		});
	}

	@Override
	public FeatureCapacityEventParameterList getFeatureCapacityEventParameterList() throws AutopassJException {
		executeProductConfigurationItemGetStrategy(new ProductConfigurationItemGetContext() {
			
			@Override
			public boolean getProductConfigurationItem(ProductConfiguration argTheProductConfiguration) {
				// Taken as found even when null; with no entry for the group, the value from the
				// previous call is returned.
				featureCapacityEventParameterList = argTheProductConfiguration.getFeatureCapacityEventParameterList();

				return true;
			}
			
			public void setProductConfigurationItemDefaultValue() throws XMLProductConfigurationException {}
		});
		
		return featureCapacityEventParameterList;
	}

	@Override
	public void setFeatureCapacityEventParameterList(final FeatureCapacityEventParameterList featureCapacityEventParameterList) throws AutopassJException {
		executeProductConfigurationItemSetStrategy(new ProductConfigurationItemSetContext() {
			
			@Override
			public void setProductConfigurationIem(ProductConfiguration argTheProductConfiguration) {
				// The parameter hides the field of the same name, so the entry is set from the
				// argument, not from the cached field.
				argTheProductConfiguration.setFeatureCapacityEventParameterList(featureCapacityEventParameterList);
			}
		});
	}

	/**
	 * Applies one change to the group's entry, which may have just been created, before the whole
	 * document is saved.
	 */
	private interface ProductConfigurationItemSetContext {
		public void setProductConfigurationIem(ProductConfiguration argTheProductConfiguration);
	}
	
	/**
	 * getProductConfigurationItem returns true when the item was taken from the entry; otherwise
	 * setProductConfigurationItemDefaultValue runs, and it can throw because it may write the
	 * file.
	 */
	private interface ProductConfigurationItemGetContext {
		public boolean getProductConfigurationItem(ProductConfiguration argTheProductConfiguration);
		public void setProductConfigurationItemDefaultValue() throws XMLProductConfigurationException;
	}
}
