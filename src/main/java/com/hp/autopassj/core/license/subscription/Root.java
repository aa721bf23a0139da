/*
 * Top-level XML holder for subscription parameters; with FIELD access every instance field is
 * mapped, and each list entry becomes a subscriptionParameter element named after the field.
 */
package com.hp.autopassj.core.license.subscription;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Root")
@XmlAccessorType(XmlAccessType.FIELD)
public class Root {
	
	@XmlElement
	private List<SubscriptionParameter> subscriptionParameter = new ArrayList<SubscriptionParameter>();

	/**
	 * Get Subscription parameters
	 */
	public List<SubscriptionParameter> getSubscriptionParameters() {
		// Returns the live list, so callers that add to it change what is marshalled.
		return subscriptionParameter;
	}

	/**
	 * Set the Subscription parameter for the root element
	 * @param argSubscriptionParametersList
	 */
	public void setSubscriptionParameters(List<SubscriptionParameter> argSubscriptionParametersList) {
		this.subscriptionParameter = argSubscriptionParametersList;
	}
	
	
}
