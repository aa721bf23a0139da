/*
 * Forwards feature-mapping queries and clean-up to the group's TrackerManager, which init must
 * fetch first because every method except getAllExplicitFeatures uses it. Most methods split a
 * Feature into its ID and version and pass them straight on. getAllExplicitFeatures works
 * differently: it asks an Enforcer for the product feature and parses the enabling-license strings
 * it returns into Feature objects. That path needs the group name that init stores.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.autopasstracker.TrackerManager;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.enforce.Enforcer;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExplicitImplicitStoreImpl implements ExplicitImplicitStore {

    String m_autopassGroup;

	TrackerManager m_trackerManager = null;

    @Override
	public void init(String argAutopassGroup)
	{
		m_autopassGroup = argAutopassGroup;
		// The tracker is looked up per autopass group and stays null until this runs.
		m_trackerManager = ConfigurationManager.getConfiguration(m_autopassGroup).getTrackingManager();
	}

	private static final String CLASS = ExplicitImplicitStoreImpl.class.getName();
    private static final Logger LOG = Logger.getLogger(CLASS);


    @Override
    public void removeMapping(Feature argExplicitFeature, Feature argImplicitFeature, String argProductContext) {
        m_trackerManager.removeMapping(
                argExplicitFeature.getFeatureID(),
                argExplicitFeature.getFeatureVersion(),
                argImplicitFeature.getFeatureID(),
                argImplicitFeature.getFeatureVersion(),
                argProductContext);
    }

    @Override
    public boolean checkIfMappingExists(Feature argExplicitFeature, Feature argImplicitFeature) {
        return m_trackerManager.checkIfMappingExists(
                argExplicitFeature.getFeatureID(),
                argExplicitFeature.getFeatureVersion(),
                argImplicitFeature.getFeatureID(),
                argImplicitFeature.getFeatureVersion());
    }

    @Override
    public void removeExplicitFeature(Feature argExplicitFeature) {
        // Clean up the details from tracker about the feature entry
        // This is intended to trigger for explicit features only
        try {
            // A failure here is only logged, so the caller carries on as if the feature had been
            // cleared.
            m_trackerManager.clearFeature(argExplicitFeature.getFeatureID(),
                    argExplicitFeature.getFeatureVersion());
        } catch(Exception argException) {
            LOG.error("removeExplicitFeature", argException.getMessage());
        }
    }
    @Override
	public void removeExplicitFeature(License anExpLic)
	{

		try {
			// Feature details are cleared using the license's capacity and signature, and then the
			// signature is cleared on its own. If the first call throws, the second is skipped and
			// the AutopassJException is only logged.
			m_trackerManager.clearFeatureDetails(new com.hp.autopassj.core.Feature( anExpLic.getFeatureID(), anExpLic.getFeatureVersion()), anExpLic.getActualCapacityLong(), anExpLic.getSignature());
			m_trackerManager.clearSignature(anExpLic.getSignature());
		} catch (AutopassJException e) {
			LOG.error("removeExplicitFeature", e.getMessage());
		}
	}
    @Override
    public Set<Feature> getExplicitImplicitMappingSet(Feature argExplicitFeature) {
        return m_trackerManager.getExplicitImplicitMappingSet(
                argExplicitFeature.getFeatureID(), argExplicitFeature.getFeatureVersion());
    }

	@Override
	public List<Feature> getAllExplicitFeatures(Feature lfd, String productContext, Lock aLock)
	{
        List<Feature> featureDetailList = new ArrayList<Feature>();
        List<String> list = new ArrayList<String>();

		ProductFeature pf = null;

        // The product definition is looked up by context in the global store, not per group.
        ProductDefinition productDef = ConfigurationManager.getProductDefinitionStore()
                .getProductDefinition(productContext);

		// Any exception from the Enforcer lookup is swallowed here.
		try {
            
			// Determine the explicit features that are being used (if any)
			pf = (new Enforcer(this.m_autopassGroup)).getProductFeature(LicenseUtility.getProductDefinitionContext(productDef, this.m_autopassGroup), lfd.getFeatureID(), lfd.getFeatureVersion(), aLock, (new java.util.Date()));

		} catch(Exception argException) {
			// ignored
		}

        // entries have the form "[<featureID>:<featureVersion>]"
        list = pf.getEnablingLicenseListForInternaUse();
        for (String fea : list) {
		
			// For the entry "[12:1.0]", substring(1, indexOf(':')) gives "12", which parses to 12,
			// and the text between ':' and ']' gives the version "1.0". An ID that is not numeric
			// throws NumberFormatException out of this method.
			int featureID = Integer.parseInt(fea.substring(1,fea.indexOf(':')));
			String featureVersion = fea.substring(fea.indexOf(':') + 1,fea.indexOf("]"));
		
            Feature expFeature = new Feature();
            expFeature.setFeatureID(featureID);
            expFeature.setFeatureVersion(featureVersion);
            // List.contains compares with Feature.equals, so each feature appears once, in the
            // order it is first seen.
            if (!featureDetailList.contains(expFeature)) {
                featureDetailList.add(expFeature);
            }
        }
        return featureDetailList;
        }

    @Override
    public Map<Feature, Set<Feature>> getAllMapppings() {
        return m_trackerManager.getAllMapppings();
    }
}
