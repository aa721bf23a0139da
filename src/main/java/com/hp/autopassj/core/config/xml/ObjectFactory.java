package com.hp.autopassj.core.config.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.hp.autopassj.core.config.xml package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.hp.autopassj.core.config.xml
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProductConfiguration }
     * 
     */
    public ProductConfiguration createProductConfiguration() {
        // Returns a fresh instance each time. This means autopassGroupID starts as
        // DefaultValues.DEFAULT_GROUP.
        return new ProductConfiguration();
    }

    /**
     * Create an instance of {@link FeatureCapacityEventParameter }
     * 
     */
    public FeatureCapacityEventParameter createFeatureCapacityEventParameter() {
        return new FeatureCapacityEventParameter();
    }

    /**
     * Create an instance of {@link Events }
     * 
     */
    public Events createEvents() {
        return new Events();
    }

    /**
     * Create an instance of {@link ProductConfigurations }
     * 
     */
    public ProductConfigurations createProductConfigurations() {
        // Returns a fresh instance each time, with its list not yet created.
        return new ProductConfigurations();
    }

    /**
     * Create an instance of {@link FeatureCapacityEventParameterList }
     * 
     */
    public FeatureCapacityEventParameterList createFeatureCapacityEventParameterList() {
        return new FeatureCapacityEventParameterList();
    }

    /**
     * Create an instance of {@link PersistenceDB }
     * 
     */
    public PersistenceDB createPersistenceDB() {
        return new PersistenceDB();
    }

}
