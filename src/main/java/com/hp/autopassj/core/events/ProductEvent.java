/*
 * Event that carries a ProductDefinition. It uses the superclass constructor without feature or
 * lock data, and the definition can be swapped through the setter.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.core.pdf.ProductDefinition;

public class ProductEvent extends AbstractAutopassEvent { 
    private ProductDefinition productDefinition; 
    
    public ProductEvent(EventType argEventType, String argAutopassGroup, String argProductCode, String argProductVersion, 
                        String argProductDescription, ProductDefinition argProductDefinition) { 
        
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription);
        // No null check is made here, so getProductDefinition may return null.
        productDefinition = argProductDefinition;
    }

    public ProductDefinition getProductDefinition() {
        return productDefinition;
    }

    public void setProductDefinition(ProductDefinition argProductDefinition) {
        productDefinition = argProductDefinition;
    }
}
