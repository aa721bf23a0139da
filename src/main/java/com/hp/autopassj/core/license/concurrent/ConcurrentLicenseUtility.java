/*
 * Expands a map of requested features into check-out groups, one group per map entry. Each group
 * holds the enabling features listed by that entry's product feature, looked up in the product
 * definition. Each enabler is cloned and given the request's capacity, expiry and commuter days.
 * It is then kept or dropped by its commuter flag and days, and failures are reported as
 * AutopassJException. The group name given at construction selects the configuration that decides
 * whether this process is a server instance.
 */
package com.hp.autopassj.core.license.concurrent;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ConcurrentLicenseUtility {

	private static final Package PACKAGE = ConcurrentLicenseUtility.class.getPackage();
	private static final String CLASS = ConcurrentLicenseUtility.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);

	private String m_autopassGroup;
	
	public ConcurrentLicenseUtility(String argAutopassGroup) {
		m_autopassGroup = argAutopassGroup;
	}
	

    /**
     * Walks the map in its own iteration order, so the group order follows the map; maxDays, the
     * floating flag and the kept list are reset at the start of each entry.
     */
    public List<List<Feature>> getFeaturesToCheckOut(ProductDefinition argProductDefinition, Map<FeatureDetails, ProductFeature> argFeatureProductFeatureMap) throws AutopassJException {

        List<List<Feature>> featuresList = new ArrayList<List<Feature>>();
        ProductFeature argProductFeature = null;
		List<Feature> features = null;
		Feature tempFeature = null;
		FeatureDetails featureDetails = null;
		int maxDays = 0;
		boolean floatingEnablerExists = false;

		for(Map.Entry<FeatureDetails, ProductFeature> entry : argFeatureProductFeatureMap.entrySet()) {

			argProductFeature = entry.getValue();
            features = getAllValidEnablers(argProductDefinition, argProductFeature);

            // Because getAllValidEnablers returns an empty list for a null product feature, an
            // entry with a null value gives an empty enabler list, which then fails the
            // floating-enabler check.
            if (features == null){
            	throw new AutopassJException(7024,
                                          MESSAGES.getMessage("exception.enablers.not.found"));
            } else {
				LOG.info("LicenseUtility.getFloatingLicenses()", MESSAGES.getMessage("info.commuter.checkOut"));
            }

			List<Feature> tempList = new ArrayList<Feature>();
			featureDetails = entry.getKey();
			tempFeature = null;
			maxDays = 0;
			floatingEnablerExists = false;
            
            // Read per entry; true only when the configured value equals "Y".
            boolean isServerInstance = (ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getValue("autopassj.server.instance") != null) 
							&& ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getValue("autopassj.server.instance").equals("Y");
            
			for (Feature feature: features) {
				if (feature == null) {
					throw new AutopassJException(9507, 
									MESSAGES.getFormattedMessage("exception.invalid.rule.for.feature",
									featureDetails));
				} else {
					try {
						// Works on a clone so the settings below are made on a separate object
						// from the one the product definition returns.
						tempFeature = feature.clone();
					} catch (CloneNotSupportedException argException) {
						LOG.error("getFeaturesToCheckOut", argException.toString());
					}
				}
				
				// Any enabler with license model 1 sets the flag; an entry without one fails after
				// the loop even if other enablers were kept.
				if (tempFeature.getLicenseModel() == 1) {
					floatingEnablerExists = true;
				}
				
				// maxDays keeps the largest definition commuter days among the entry's enablers,
				// read before any override, and only feeds the error message; e.g. enablers with
				// 0, 5 and 2 days give 5.
				if (maxDays < tempFeature.getCommuterNoOfDays()) {
					maxDays = tempFeature.getCommuterNoOfDays();
				}
				
				if (featureDetails.getCapacity()>0) { //TODO: validation against max capacity of a feature
					tempFeature.setRequiredCapacity(featureDetails.getCapacity());
				} else {
					// Zero or negative requested capacity falls back to the enabler's minimum
					// capacity.
					tempFeature.setRequiredCapacity(feature.getMinCapacity());
				}
				tempFeature.setConcurrentExpiryMinutes(featureDetails.getExpiryInMinutes());

				// Kept: flag 2 with zero days, unchanged; any other flag, with the requested days
				// applied only when positive. Dropped: flag 2 with non-zero days. Unlike the
				// explicit path, server instances get no separate rule here.
				if ((tempFeature.getCommuterNoOfDays() == 0) && (tempFeature.getCommuterFlag() == 2)) {
					tempList.add(tempFeature);
				}else if (featureDetails.getNoOfCommuterDays() > 0 && tempFeature.getCommuterFlag() != 2) {
					tempFeature.setCommuterNoOfDays(featureDetails.getNoOfCommuterDays());
					tempList.add(tempFeature);
				}else if (featureDetails.getNoOfCommuterDays() <= 0 && tempFeature.getCommuterFlag() != 2) {
					tempList.add(tempFeature);
				}
				
			}
			if (!floatingEnablerExists) {
				throw new AutopassJException(7024,
						MESSAGES.getMessage("exception.unable.to.get.explict.featureDetails"));
			}
			
			// Fails an entry whose enablers were all dropped. On a client, the message reports
			// maxDays, e.g. 1 gives "1 day " and 4 gives "4 days ".
			if (tempList.isEmpty()) {
				if (isServerInstance) {
					throw new AutopassJException(7024,
					MESSAGES.getMessage("exception.unable.to.get.explict.featureDetails"));
				} else {
					if (maxDays == 0) {
						throw new AutopassJException(7024,
												MESSAGES.getFormattedMessage("exception.commuter..not.supported",
												(argProductFeature.getFeatureID() + " : " + argProductFeature.getFeatureVersion())));
					} else {
						throw new AutopassJException(7024,
												MESSAGES.getFormattedMessage("exception.commuter.number.of.days.not.supported",
												(argProductFeature.getFeatureID() + " : " + argProductFeature.getFeatureVersion()), maxDays > 1 ? (maxDays + " days ") : (maxDays + " day ")));

					}
				}
			}
            
			featuresList.add(tempList);
			if (featuresList.size() == 0) {
				throw new AutopassJException(7024,
											MESSAGES.getFormattedMessage("exception.commuter.number.of.days.not.supported",
											(argProductFeature.getFeatureID() + " : " + argProductFeature.getFeatureVersion())));
			}
		}
        return featuresList;
	} 

	/**
	 * Gets all valid enablers based on the rule
	 * 
	 * @param argProductDefinition,
	 *            product definition
	 * @param argProductFeature,
	 *            Feature to be checked out
	 * @return List of Enabler Features
	 */
    // Returns List of (70:1000:9601:00), (80:1990:9601:00), (123:2000:9601:00)
	public static List<Feature> getAllValidEnablers(ProductDefinition argProductDefinition, ProductFeature argProductFeature) throws AutopassJException {

        // Returns an empty list rather than null for a null product feature.
        List<Feature> featureList = new ArrayList<Feature>();
		
        if (argProductFeature == null) {
        	return featureList;
        }
        
        List<String> explicitLicenseEnablers = argProductFeature.getEnablingLicenseListForInternaUse();
        String COMMA = ",";
        // Each enabler entry must name exactly one feature; an entry that splits on commas into
        // several parts raises error 9507.
        for (String enabler : explicitLicenseEnablers){
        	int enablersSize = enabler.split(COMMA).length;
            if (enablersSize > 1) {
                throw new AutopassJException(9507,
                            MESSAGES.getFormattedMessage("exception.invalid.rule.for.feature",
                            (argProductFeature.getFeatureID() + ":" + argProductFeature.getFeatureVersion())));
            }
            // A null lookup result is added as is; getFeaturesToCheckOut rejects null enablers
            // with error 9507.
            featureList.add(getFeature(argProductDefinition, enabler));
        }
        

        return featureList;
    }
    


    /**
	 * getFeature() Extracts feature details using the product definition.
	 *
	 * @param argProductDefinition
	 *            product definition
	 * @param argEnablerID
	 *            enabler ID in (value1:value2:value3:value4) format
	 * @return Feature
	 */
	public static Feature getFeature(ProductDefinition argProductDefinition, String argEnablerID) {

		// (70:1000:9601:00)
		String featureIDVersion = argEnablerID.substring(1, argEnablerID.length() - 1);
		// The text must carry one wrapping character at each end, which the substring above
		// removes. It must also hold at least two colon-separated tokens: the first is parsed as
		// an integer feature ID and the second is used as the version. Any further tokens are
		// ignored.
		StringTokenizer stringTokenizer = new StringTokenizer(featureIDVersion, ":");
		List<String> tokens = new ArrayList<String>();
		while (stringTokenizer.hasMoreTokens()) {
			tokens.add(stringTokenizer.nextToken());
		}

		int featureID = StringUtils.getIntegerValue(tokens.get(0));
		String featureVersion = tokens.get(1);

		return ProductDefinitionUtility.getFeature(argProductDefinition, featureID, featureVersion);
	}
	
}
