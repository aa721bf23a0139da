/*
 * Snapshots the identity fields and feature list of one product definition, looked up by context
 * in the ProductDefinitionStore singleton, and splits those features into explicit and reportable
 * implicit FeatureInfo lists. All the work happens in the constructor. The getters only return
 * stored fields, and the two list getters hand back the internal lists themselves.
 */
package com.hp.autopassj.core.productdefinition;

import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.ArrayList;
import java.util.List;

public class ProductDefinition {
    private ArrayList<FeatureInfo> ExplicitFeatures = new ArrayList<FeatureInfo>();
    private ArrayList<FeatureInfo> ImplicitFeatures = new ArrayList<FeatureInfo>();
    private String m_productCode;
    private String m_productDescription;
    private String m_productCurrentVersion;
    private String m_productFamily;
    private String m_productFamilyVersion;

    public ProductDefinition(String argProductDefinitionContext) {
        com.hp.autopassj.core.pdf.ProductDefinition pdef = ProductDefinitionStore.getInstance().getProductDefinition(argProductDefinitionContext);
        List<Feature> AllExpFeatures = pdef.getFeatures();
        this.m_productCode = pdef.getProductCode();
        this.m_productDescription = pdef.getProductDescription();
        this.m_productCurrentVersion = pdef.getProductVersion();
        this.m_productFamily = pdef.getProductFamily();
        this.m_productFamilyVersion = pdef.getProductFamilyVersion();
        // Each feature lands in at most one list: explicit features go to ExplicitFeatures unless
        // their ID is 11111, and non-explicit ones go to ImplicitFeatures only when reportable. A
        // feature that is neither explicit nor reportable is dropped.
        for (Feature fea : AllExpFeatures) {
            if (fea.isExplicit()) {
                if (fea.getFeatureID() != 11111) {
                    FeatureInfo f = new FeatureInfo(fea.getFeatureID(), fea.getFeatureVersion(), fea.getFeatureDescription(), fea.getLicenseModel());
                    this.ExplicitFeatures.add(f);
                }
            } else if (fea.isReportable()) {
                FeatureInfo f = new FeatureInfo(fea.getFeatureID(), fea.getFeatureVersion(), fea.getFeatureDescription(), fea.getLicenseModel());
                this.ImplicitFeatures.add(f);
            }
        }
    }

    /**
     * The internal list is returned as is, so anything a caller adds or removes changes this
     * object's contents.
     */
    public ArrayList<FeatureInfo> getAllExplicitFeatureInfo() {
        return ExplicitFeatures;
    }

    public ArrayList<FeatureInfo> getAllImplicitFeatureInfo() {
        return ImplicitFeatures;
    }

    public String getProductCode() {
        return m_productCode;
    }

    public String getProductDescription() {
        return m_productDescription;
    }

    public String getProductCurrentVersion() {
        return m_productCurrentVersion;
    }

    public String getProductFamily() {
        return m_productFamily;
    }

    public String getProductFamilyVersion() {
        return m_productFamilyVersion;
    }
}
