/*
 * Declares the read interface for a product definition: each method returns one value or
 * collection, covering versions, product and family identity, supported platforms and locales,
 * node and server lock types, feature and rule sets, and subscription and overage settings. Every
 * method declares ProductDefinitionConstructException, so a caller must handle a failure on any
 * single read. The interface itself imposes no order of calls.
 */
package com.hp.autopassj.core.pdf.loader;

import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductLock;
import com.hp.autopassj.core.pdf.helper.Rule;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public interface ProductDefinitionLoader {
    /**
     * The version is a float, so values such as 2.10 and 2.1 read back as the same number and
     * trailing zeros cannot be recovered.
     */
    float getPdfCurrentVersion() throws ProductDefinitionConstructException;

    int getPdfId() throws ProductDefinitionConstructException;

    boolean isPdfBundled() throws ProductDefinitionConstructException;

    boolean isProductTypeOEM() throws ProductDefinitionConstructException;

    String getProductCode() throws ProductDefinitionConstructException;

    String getProductDescription() throws ProductDefinitionConstructException;

    float getProductCurrentVersion() throws ProductDefinitionConstructException;

    List<String> getPlatformsSupported() throws ProductDefinitionConstructException;

    String getBlSign() throws ProductDefinitionConstructException;

    String getDefaultCountryCode() throws ProductDefinitionConstructException;

    List<Locale> getLocalesSupported() throws ProductDefinitionConstructException;

    List<String> getNodeType() throws ProductDefinitionConstructException;

    List<String> getNodeTypeValidation() throws ProductDefinitionConstructException;

    int getPdCommuterDays() throws ProductDefinitionConstructException;

    boolean isClusteringAllowed() throws ProductDefinitionConstructException;

    String getDefaultLanguageCode() throws ProductDefinitionConstructException;

    boolean isEntitlementRequiredIndicator() throws ProductDefinitionConstructException;

    String getSoftwareCreator() throws ProductDefinitionConstructException;

    String getSoftwareLicensor() throws ProductDefinitionConstructException;

    int getSoftwareId() throws ProductDefinitionConstructException;

    String getTagCreator() throws ProductDefinitionConstructException;

    String getProductFamily() throws ProductDefinitionConstructException;

    String getProductFamilyVersion() throws ProductDefinitionConstructException;

    boolean isIOAllowed() throws ProductDefinitionConstructException;

    boolean isSubscriptionEnabled() throws ProductDefinitionConstructException;

    int getIODuration() throws ProductDefinitionConstructException;

    boolean isIOFirstUse() throws ProductDefinitionConstructException;

    List<String> getIOPasswords() throws ProductDefinitionConstructException;

    List<String> getIOFeatures() throws ProductDefinitionConstructException;

    String getIOImplicitFeature() throws ProductDefinitionConstructException;

    List<String> getIOObsoleteFeatures() throws ProductDefinitionConstructException;

    List<String> getIONotIOFeatures() throws ProductDefinitionConstructException;

    /**
     * IPv4 and IPv6 filters come back as two separate string lists, so a caller needing both must
     * read and combine them itself.
     */
    List<String> getIPv4Filters() throws ProductDefinitionConstructException;

    List<String> getIPv6Filters() throws ProductDefinitionConstructException;

    List<Feature> getFeatures() throws ProductDefinitionConstructException;

    /**
     * Rules come back grouped in a HashMap from Integer keys to lists of Rule objects; the return
     * type is the concrete HashMap class rather than Map, so every implementation must return a
     * HashMap or a subclass.
     */
    HashMap<Integer, List<Rule>> getRules() throws ProductDefinitionConstructException;

    /**
     * Unlike the other readers, this one takes input: the caller's list of lock type strings, from
     * which a single ProductLock is returned.
     */
    ProductLock getProductLock(List<String> lockTypes) throws ProductDefinitionConstructException;

    List<String> getServerLockType() throws ProductDefinitionConstructException;

    List<String> getServerLockTypeValidation() throws ProductDefinitionConstructException;

    int getOveragePercentage() throws ProductDefinitionConstructException;
    
    /**
     * A boolean reader with a get prefix, unlike the is-prefixed boolean readers above.
     */
    boolean getPostPaidModelAllowed() throws ProductDefinitionConstructException;
}
