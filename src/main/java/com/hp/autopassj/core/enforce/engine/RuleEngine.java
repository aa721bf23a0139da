/*
 * Derives implicit licenses from explicit ones by evaluating the feature rules and capacity rules
 * of a product definition. Explicit licenses go into a map keyed by "[id:version]", and the
 * definition's features go into a second map with the same keys. Each numbered feature rule "LHS
 * op RHS" is parsed, its RHS is evaluated against the license map, and when it holds, the LHS
 * license is created or updated from the license the expression picks. The capacity rule with the
 * same number then recomputes the LHS capacity, after which a rule containing "<" deletes the RHS
 * licenses it overrides. createFlag and the license stack carry state between these private steps,
 * so within one rule they must run in that order.
 */
package com.hp.autopassj.core.enforce.engine;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.core.RuleEngineException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Class Overview - This class helps in analyzing the feature rules and capacity
 * rules which are defined in the product definition file and once analyzed then
 * implicit licenses will be derieved.
 */

public class RuleEngine {
	/**
	 * Working set of licenses keyed by "[id:version]" (see getRuleKey). Explicit ones are loaded
	 * here, derived ones are added and overridden ones removed, and its values are the result of
	 * both public methods. Entries are only put or removed here, so a second call on the same
	 * instance starts from what the first left behind.
	 */
	private HashMap < String, License > m_licenses = 
	           new HashMap <String, License> (); 
	/**
	 * Feature definitions from the product definition, keyed like m_licenses. They are read only
	 * to build a license for an LHS feature that has none yet.
	 */
	private HashMap<String, Feature> m_features= 
			new HashMap <String, Feature> (); 
	/**
	 * Outcome of the last evaluated feature rule: true when its RHS held. applyFeatureRules sets
	 * it and the callers read it to decide whether the matching capacity rule and the removal step
	 * run.
	 */
	private boolean createFlag=false;
	/**
	 * Licenses that take part in the current capacity expression. After evaluation its top holds
	 * the license whose capacity-license list is copied to the LHS.
	 */
	private Stack < License > m_licenseStack = new Stack < License > ();
	private String m_operator;

	private static final Package    PACKAGE = RuleEngine.class.getPackage ();
    private static final String        CLASS = RuleEngine.class.getName ();

	private static final MessageImpl   MESSAGES = MessageFactory.getMessageSource (RuleEngine.PACKAGE);
    
    private static final Logger LOG = Logger.getLogger (CLASS);

    /**
     * License picked by the last feature rule's RHS, found through the key the expression
     * produced. A new or updated LHS license copies its dates, host and lock details from it.
     */
    private License oldLicenseDetails=null;

    /**************************************************************************
     * Returns the position of the last feature rule in the map whose LHS
     * contains the incoming feature ID and version.
     * @param argFeatureList
     * @param argFeatureId
     * @param argFeatureVersion
     * @return int
     **************************************************************************/
    
    private int getFeatureRuleCount(Map < Integer, String > argFeatureList, int argFeatureId, 
            String argFeatureVersion) {
        // The search string is the id followed directly by the version, with no brackets or colon:
        // id 12 and version "1.0" give "121.0".
        String incomingFeature = argFeatureId + argFeatureVersion;
        
        int featureCount = 0;
        
        String feature = null;
        
        int i = 0;
        
        // Iterates in the map's key order; i counts positions from 0, whatever the key values are.
        for (Integer counter : argFeatureList.keySet()){
            feature = argFeatureList.get(counter);
            
            // A rule that cannot be parsed is skipped but still advances the position.
            try {
                List<String> operandsAndOperatorList = getOperandsAndOperator(feature);
                
                if (operandsAndOperatorList.size() > 0){
                    String LHS = operandsAndOperatorList.get (0);
                    // Later matches overwrite earlier ones, so the last matching position wins.
                    // Zero is returned both when nothing matches and when only the first rule
                    // matches.
                    if (LHS.indexOf(incomingFeature) != -1){
                        featureCount = i;
                    }
                }
             }
             catch (RuleEngineException re) {
                 // ignore the exception 
             }
            i++;
        }
        return featureCount;
    }
    
	/*****************************************************************************
	 * Applies the feature rules and capacity rules up to the rule found for the
	 * given feature and returns the resulting licenses.
	 * @param argProductDefinition
	 * @param argExplicitLicenses
	 * @param argFeatureId
	 * @param argFeatureVersion
	 * @return ArrayList<License>
	 ******************************************************************************/
	
	public ArrayList < License > getLicenses(ProductDefinition argProductDefinition, 
	            ArrayList <License> argExplicitLicenses, int argFeatureId, String argFeatureVersion)
	                    throws RuleEngineException {
	
        final String thisMethod = "getFinalLicenses";
        LOG.info (thisMethod, MESSAGES.getMessage ("info.rule.engine.start"));
        
        
        // Feature rules and capacity rules are both keyed by rule number, so rule n of one pairs
        // with rule n of the other.
        TreeMap < Integer, String > featureRules = 
            ProductDefinitionUtility.getFeatureRules(argProductDefinition, 0);
        
        TreeMap < Integer, String > capacityRules =
            ProductDefinitionUtility.getCapacityRules(argProductDefinition, 0);
        
        int size = argExplicitLicenses.size(); 
        
        // With no explicit licenses nothing is loaded, and the result is whatever m_licenses
        // already holds, which is empty on a fresh instance.
        if (size == 0) {
            LOG.info (thisMethod, MESSAGES.getMessage ("info.rule.engine.failed.to.start"));
            LOG.info (thisMethod, MESSAGES.getMessage ("There.is.no.explicit.license.to.proces.against.the.rules.defined.in.the.PD.file"));
        }
        else {
            // Both maps must be filled before any rule runs, because every rule resolves its
            // operands through them.
            loadLicenses(argExplicitLicenses);
            loadFeatures(argProductDefinition.getFeatures());
            
            // Limits evaluation to the rules up to the position found for the requested feature,
            // so later rules are not applied.
            int featureRulesCount = getFeatureRuleCount (featureRules, argFeatureId, argFeatureVersion); 
            
            if (featureRulesCount == 0) {
                LOG.info (thisMethod, MESSAGES.getMessage ("info.rule.engine.failed.to.start"));
                LOG.info (thisMethod, MESSAGES.getMessage ("There.is.no.Feature.Rule.defined.in.the.PD.file"));       
            }
            else {
                for (int counter = 1; counter <= featureRulesCount; counter++) {
                
                    LOG.info (thisMethod, MESSAGES.getFormattedMessage("info.rule.engine.feature.rule", Integer.toString(counter)));
                    ArrayList < String > overRide = applyFeatureRules (featureRules.get(counter));
                
                    // The capacity rule runs only when the feature rule held. It runs before
                    // removeRHSFeature because its expression may read the capacity of RHS
                    // licenses that the removal deletes.
                    if (createFlag) {
                        LOG.info (thisMethod, MESSAGES.getFormattedMessage("info.rule.engine.capacity.rule", Integer.toString(counter)));
                        applyCapacityRules (capacityRules.get(counter)); 
                        removeRHSFeature (overRide, featureRules.get(counter));
                    }
                }
                LOG.info (thisMethod, MESSAGES.getMessage ("info.rule.engine.end"));
            }
        }
        // Returns the current map contents even when no rule ran.
        return populateFinalLicenses();
	}

	/*****************************************************************************
	 * Applies all feature rules and capacity rules of the product definition to
	 * the explicit licenses and returns the resulting licenses.
	 * @param argProductDefinition
	 * @param argExplicitLicenses
	 * @return ArrayList<License>
	 ******************************************************************************/
	
	public ArrayList < License> getFinalLicenses(ProductDefinition argProductDefinition, 
											       ArrayList < License > argExplicitLicenses)
	                                                 throws RuleEngineException {
		    
        final String thisMethod = "getFinalLicenses";
		
	    LOG.info (thisMethod, MESSAGES.getMessage ("info.rule.engine.start"));
	    
	    // Both null checks share one message but use distinct error codes: 5997 for the license
	    // list and 5991 for the product definition.
	    if (NullUtils.isNull(argExplicitLicenses)){   
            throw new RuleEngineException(5997, 
                    MESSAGES.getMessage("info.rule.engine.PD.null"));
	    }
		
	    if (NullUtils.isNull(argProductDefinition)){   
            throw new RuleEngineException(5991, 
                    MESSAGES.getMessage("info.rule.engine.PD.null"));
	    }
		
		TreeMap < Integer, String > featureRules = 
				ProductDefinitionUtility.getFeatureRules(argProductDefinition, 0);
		
		TreeMap < Integer, String > capacityRules =
				ProductDefinitionUtility.getCapacityRules(argProductDefinition, 0);
			
		int size = argExplicitLicenses.size(); 
			
		if (size == 0) {
	        LOG.info (thisMethod, MESSAGES.getMessage ("info.rule.engine.failed.to.start"));
		    LOG.info (thisMethod, MESSAGES.getMessage ("There.is.no.explicit.license.to.proces.against.the.rules.defined.in.the.PD.file"));
		}
		else {
		    loadLicenses(argExplicitLicenses);
		    loadFeatures(argProductDefinition.getFeatures());        
		            
		    // Unlike getLicenses, every rule is applied, looked up by the numbers 1 to the map
		    // size.
		    int featureRulesCount = featureRules.size(); 
		    
		    if (featureRulesCount == 0) {
                LOG.info (thisMethod, MESSAGES.getMessage ("info.rule.engine.failed.to.start"));
                LOG.info (thisMethod, MESSAGES.getMessage ("There.is.no.Feature.Rule.defined.in.the.PD.file"));        
            }
		    else {
        		for (int counter = 1; counter <= featureRulesCount; counter++) {
        		    
        		    LOG.info (thisMethod, MESSAGES.getFormattedMessage("info.rule.engine.feature.rule", Integer.toString(counter)));
        		    // A rule failure is rethrown with the same error code and its message prefixed
        		    // by "Rule No: n". Processing stops at that rule, and licenses already changed
        		    // by earlier rules stay changed in m_licenses.
        		    try {
        		        ArrayList < String > overRide = applyFeatureRules (featureRules.get(counter));
        		
                		if (createFlag) {
                		    LOG.info (thisMethod, MESSAGES.getFormattedMessage("info.rule.engine.capacity.rule", Integer.toString(counter)));
                			applyCapacityRules (capacityRules.get(counter)); 
                			removeRHSFeature (overRide, featureRules.get(counter));
                		}
        		    }
        		    catch (RuleEngineException argException) {
        		        RuleEngineException argException1 = new RuleEngineException (argException.getAutopassJErrorDetails().getErrorCode(),
        		                "Rule No: " + counter + " " + argException.getMessage());
        		        LOG.error(thisMethod, argException1.getMessage());
        		        throw argException1;
        		    }
        		}
    	        LOG.info (thisMethod, MESSAGES.getMessage ("info.rule.engine.end"));
		    }
		}
        return populateFinalLicenses();
	}				
		
	/***************************************************************************
	 * This method returns the implicit license after completing the rule processing
	 * @return ArrayList < License > 
	 ***************************************************************************/
	
	private ArrayList < License > populateFinalLicenses(){
		
		// Copies the values into a new list; the order follows the HashMap, not the order of the
		// explicit input.
		ArrayList < License > finalLicenses = new ArrayList < License > ();

	    for (License license : m_licenses.values()){
			finalLicenses.add (license);
		}
		return finalLicenses;
	}
	
	/***************************************************************************
	 *  If the feature rule contains < or <= then the overridden RHS features
	 *  are removed from the licenses.
	 *  
	 * @param argOverRide
	 * @param argFeature
	 **************************************************************************/
	
	private void removeRHSFeature (ArrayList < String > argOverRide, String argFeature) {
		
		int size = argOverRide.size(); 
		
		// An empty list means the rule overrode nothing, for example a rule that did not hold, or
		// a "<" rule whose LHS had no license.
		if (size == 0){
			return;
		}
		
		// The whole rule text is searched. Since "<" also occurs in "<=", the second test alone
		// decides, and an "=" rule never removes anything. Each listed key is removed from
		// m_licenses, so the derived LHS replaces the features it was built from.
		if (argFeature.indexOf("<=") != -1 || argFeature.indexOf("<") != -1){
			for (int counter = 0; counter < size; counter++){
				m_licenses.remove (argOverRide.get(counter));
			}
		}
	}
	
	/*************************************************************************** 
	 * Applies the capacity rule of the form LHS = expression and sets the
	 * capacity and actual capacity of the LHS license, if it is present.
	 *  
	 * @param argCapacityRule
	 *
	 ***************************************************************************/

	private void applyCapacityRules(String argCapacityRule) throws RuleEngineException {
		
		// The literal "NC" marks a rule number without a capacity rule and leaves every license
		// untouched.
		if (!argCapacityRule. equals("NC")) {
			// Splits at the first "=": "[1:1] = [2:1]+{5}" gives LHS "[1:1]" and RHS "[2:1]+{5}".
			// validateCapacityRule then rejects any further "=".
			int index = argCapacityRule.indexOf("=");

			if (index == -1) {
			    throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
			}

			String LHS = argCapacityRule.substring(0, index).trim();
			String RHS = argCapacityRule.substring(index + 1).trim();

			// The rule is skipped without error when the LHS feature has no license, which happens
			// when the matching feature rule created none.
			if (m_licenses.containsKey(LHS)) {

				validateCapacityRule (LHS, RHS);
				// Clears licenses left by a previous rule so the pop below only sees licenses from
				// this expression.
				m_licenseStack.clear();
				m_operator = null;
				long resultantCapacity = 0;
				long resultantActualCapacity = 0;

				// Counting constants in braces and feature ids in brackets picks the path. Exactly
				// one operand of either kind is read directly; anything else is converted to
				// postfix and evaluated.
				int ConstantCount = countDelimeters(RHS, "{");
				int IDCount = countDelimeters(RHS, "[");

				if ((ConstantCount == 1 && IDCount == 0) ||
					(ConstantCount == 0 && IDCount == 1)) {
					// Capacity and actual capacity come from the same expression, evaluated once
					// for each license field.
					resultantCapacity = performSingleCapacityRule(ConstantCount, RHS, true);
                    resultantActualCapacity = performSingleCapacityRule(ConstantCount, RHS, false);
				}
				else {
					String postfix = convertInfixToPostfixNotation(RHS, RuleConstants.getCapacityPrcedenceMap());
					resultantCapacity = performMultipleCapacityRule(postfix, true);
					resultantActualCapacity = performMultipleCapacityRule(postfix, false);
				}

				// A negative result means evaluation failed. It is -1 when
				// performMultipleCapacityRule rejected an operation, or Integer.MIN_VALUE when the
				// expression had no operator or a | saw only missing licenses.
				if (resultantCapacity < 0) {
					throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
				}

				License newLicenses = m_licenses.get(LHS);
				newLicenses.setCapacity(resultantCapacity);
				newLicenses.setActualCapacity(resultantActualCapacity);
				m_licenses.put(LHS, newLicenses);

				// After evaluation the top of the stack is the license standing for the whole
				// expression, and its capacity-license list replaces the LHS's own. An expression
				// of constants only pushes nothing and keeps the existing list.
				if (!m_licenseStack.empty()) {
					License tempLic = m_licenseStack.pop();

					newLicenses.getCapacityLicense().clear();
					newLicenses.copyCapacityLicense(tempLic.getCapacityLicense());
				}

			}
		}
	}

	/***************************************************************************
     * This method evaluates the capacity expression given in postfix notation.
	 *  
	 * @param argPostfix
	 * @param isLicenseCapacity
	 * @return long
	 **************************************************************************/

	private long performMultipleCapacityRule(String argPostfix, boolean isLicenseCapacity) {
		// Values are evaluated on implicitStack, while m_licenseStack, shared with
		// applyCapacityRules, tracks the licenses behind them.
		Stack < Long > implicitStack = new Stack < Long > ();
		// Starts at Integer.MIN_VALUE, which is what comes back when the postfix has operands but
		// no operator.
		long capacity = Integer.MIN_VALUE;

		String postfix = argPostfix;
		String token;
		ArrayList < String > tokens;

		long LHS = 0;
		long RHS = 0;
		License tempLHS, tempRHS;
		tempLHS = tempRHS = null;

		int postfixLength = postfix.length();
		while (postfixLength > 0) {

			// Each pass takes one token. An operand is pushed; an operator pops two values,
			// applies itself and pushes the result.
			tokens = getTokens(postfix);
			token = tokens.get(0);
			postfix = tokens.get(1);

			License resultLic = null;

			if (token.length() > 1) {
				if (countDelimeters(token, "{") == 0) {
					if (!m_licenses.containsKey(token)) {
						// A feature without a license is pushed as Integer.MIN_VALUE, the int
						// literal 0x80000000 widened to long, which validateCapacityValue
						// recognises as missing.
						implicitStack.push((long) 0x80000000);
					}
					else {
						License newLicense = m_licenses.get(token);
						m_licenseStack.push(newLicense);
						if (isLicenseCapacity) {
						    implicitStack.push(newLicense.getCapacityLong());
						}
						else {
						    implicitStack.push(newLicense.getActualCapacityLong());
						}
					}
				}
				else {
					// Strips the braces: "{25}" gives 25.
					implicitStack.push(StringUtils.getLongValue(token.substring(1, token.length() - 1)));
				}

				postfixLength = postfix.length();
				continue;
			}
			else {
				// The value popped first is the right-hand operand in the infix text and is stored
				// in LHS; the one below it is the left-hand operand and is stored in RHS. This is
				// why / and - below use the reversed order.
				LHS = implicitStack.peek();
				implicitStack.pop();

				RHS = implicitStack.peek();
				implicitStack.pop();

			}

			tempLHS = tempRHS = resultLic = null;

			// The two most recently pushed licenses are taken, whichever values they came from.
			// Either may be absent when an operand was a constant or a missing license.
			if (!m_licenseStack.empty()) {
				tempLHS = m_licenseStack.pop();
			}

			if (!m_licenseStack.empty()) {
				tempRHS = m_licenseStack.pop();
			}

			// A rejected operation ends evaluation with -1, which applyCapacityRules reports as an
			// invalid capacity rule.
			if (validateCapacityValue(token.charAt(0), LHS, RHS) == 0) {
				return -1;
			}
			switch (token.charAt(0)) {
			// For *, +, / and - the result license is a copy of the license popped first, with the
			// capacity licenses of the other one merged in. Example: "[1:1]*{2}" with capacity 10
			// gives 20 and a copy of [1:1].
			case '*':
				capacity = LHS * RHS;
				if (tempLHS != null) {
					resultLic = new License(tempLHS);

					if (tempRHS != null) {
						resultLic.copyCapacityLicense(tempRHS.getCapacityLicense());
					}
				}
				break;
				// The larger of both values
			case '|':
				capacity = LHS > RHS ? LHS : RHS;
				if (tempLHS != null) {

					if (tempRHS != null) {
						// The copied license follows the larger value: the license popped first
						// when LHS is larger, otherwise the other one. With one license that one
						// is kept; with none the value stands alone.
						resultLic = (LHS > RHS) ? new License(tempLHS) : new License(tempRHS);
					}
					else {
						resultLic = new License(tempLHS);
					}
				}
				else {
					resultLic = null;
				}
				break;
			case '+':
				capacity = LHS + RHS;
				if (tempLHS != null) {
					resultLic = new License(tempLHS);

					if (tempRHS != null) {
						resultLic.copyCapacityLicense(tempRHS.getCapacityLicense());
					}
				}
				break;
			case '/':
				// Infix "{20}/{4}" becomes "{20}{4}/", so LHS is 4, RHS is 20 and the result is 5.
				// validateCapacityValue has already excluded a zero divisor.
				capacity = RHS / LHS;
				if (tempLHS != null) {
					resultLic = new License(tempLHS);

					if (tempRHS != null) {
						resultLic.copyCapacityLicense(tempRHS.getCapacityLicense());
					}
				}
				break;
			case '-':
				// In the same way "{10}-{3}" yields 10 - 3 = 7.
				capacity = RHS - LHS;
				if (tempLHS != null) {
					resultLic = new License(tempLHS);

					if (tempRHS != null) {
						resultLic.copyCapacityLicense(tempRHS.getCapacityLicense());
					}
				}
				break;
			}
			// Pushing the combined license keeps it available to the next operator, or to
			// applyCapacityRules after the loop.
			if (resultLic != null) {
				m_licenseStack.push(resultLic);
			}
			implicitStack.push(capacity);
			postfixLength = postfix.length();
		}
		return capacity;
	}

	/***************************************************************************
	 * Returns 0 when the operator cannot be applied to the two values (a missing
	 * license for any operator but |, or a zero for * and /), otherwise 1.
	 * 
	 * @param argCh
	 * @param argLHS
	 * @param argRHS
	 * @return int
	 ***************************************************************************/
	
	private int validateCapacityValue(char argCh, long argLHS, long argRHS) {
		// A missing license is only tolerated by |, where the larger value wins: the larger of
		// Integer.MIN_VALUE and 5 is 5.
		if (((argLHS == 0x80000000) || (argRHS == 0x80000000)) 
				&& (argCh != '|')){
			return 0;
		}
		
		// A zero on either side of * or / is rejected, which also keeps the division from dividing
		// by zero.
		if (((argCh == '*') || (argCh == '/'))
				&& ((argLHS == 0) || (argRHS == 0))){
			return 0;
		}
		return 1;
	}

 	/****************************************************************************
	 * If the tokens only contains either numbers or feature Ids with {} or [] then
	 * this method is used to separate those tokens and create number.  
	 *  
	 * @param argConstantCount
	 * @param argRHS
	 * @param isLicenseCapacity
	 * @return long
	 * @throws RuleEngineException
	 ****************************************************************************/
	
	private long performSingleCapacityRule(int argConstantCount, String argRHS, boolean isLicenseCapacity) throws RuleEngineException {
		long capacity = 0;
		// With no constant, the RHS is a single feature id, and it must have a license or the rule
		// is invalid.
		if (argConstantCount == 0) {
			if (!m_licenses.containsKey(argRHS)) {
				throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
			}

			License newLicense = m_licenses.get(argRHS);
			// The license is pushed so applyCapacityRules can copy its capacity-license list. The
			// method is called twice per rule, once for each capacity field.
			m_licenseStack.push(newLicense);
			if (isLicenseCapacity) {
			    capacity = newLicense.getCapacityLong();
			}
			else {
			    capacity = newLicense.getActualCapacityLong();
			}
		}
		else {
			// A lone constant such as "{40}" gives 40 once the braces are stripped.
			capacity = StringUtils.getIntegerValue(argRHS.substring(1, argRHS.length() - 1));
		}
		return capacity;
	}

	/*****************************************************************************
	 *  Validates the capacity rule: neither side may contain =, both sides must
	 *  not be blank and the brackets and separators in the RHS must match.
	 *
	 * @param argLHS
	 * @param argRHS
	 * @throws RuleEngineException
	 *****************************************************************************/
	
	private void validateCapacityRule (String argLHS, String argRHS) throws RuleEngineException {
		
	    // applyCapacityRules split at the first "=", so an "=" left on either side means the rule
	    // had more than one.
	    if (argLHS.indexOf("=") == -1 && argRHS.indexOf("=") == -1) {
		
            if (StringUtils.isNullOrWhitespace(argLHS) || StringUtils.isNullOrWhitespace(argRHS)) {
            	throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));

            }
        	else {
            	// Each feature id needs one "[", one "]" and one ":", so the three counts must
            	// agree: "[1:1]+[2:1]" has two of each. Braces for constants only need to balance.
            	int IDBeginCount = countDelimeters(argRHS, "[");
            	int IDEndCount = countDelimeters(argRHS, "]");
            	int KeySepCount = countDelimeters(argRHS, ":");
            	int ConstantBeginCount, ConstantEndCount;
            	
            	if (IDBeginCount == IDEndCount &&
            		IDBeginCount == KeySepCount) {
            		ConstantBeginCount = countDelimeters(argRHS, "{");
            		ConstantEndCount = countDelimeters(argRHS, "}");
            		if (ConstantBeginCount != ConstantEndCount) {
                    	throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
                    }
            	}
            	else {
            		throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
            	}
            }
		}
        else {
            throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
        }
    }

	/***************************************************************************
     * This method will initialize the Feature HashMap with the values of feature ID
     * + version number and the feature objects of all the features which are defined 
     * in the product definition file.   
	 * @param argFeatures
	 **************************************************************************/
	
	private void loadFeatures(List<Feature> argFeatures) {
		
		int featuresCount = argFeatures.size();
		for (int i = 0; i < featuresCount; i++) {
		    // Keys use the same "[id:version]" form as licenses, so a rule's LHS finds its feature
		    // definition directly. A later feature with the same key replaces an earlier one.
		    String featureID = Integer.toString(argFeatures.get(i).getFeatureID());
            String featureVersion = argFeatures.get(i).getFeatureVersion().toString();
            m_features.put(getRuleKey(featureID, featureVersion), argFeatures.get(i));
		}
	}
	
	/***************************************************************************
     * This method will initialize the Licenses HashMap with the values of feature ID
     * + version number and the license objects of all the features.    
	 * @param argExplicitLicenses
	 **************************************************************************/
	
	private void loadLicenses(ArrayList < License > argExplicitLicenses) {
		
		
		int explicitLicensesCount = argExplicitLicenses.size();
		
	
		for (int i = 0; i < explicitLicensesCount; i++) {
			License tempLicense = argExplicitLicenses.get(i);
		    int featureID = tempLicense.getFeatureID();
			String featureVersion = tempLicense.getFeatureVersion().toString();
			// Two explicit licenses with the same id and version share one key, and the later one
			// in the list is kept.
			m_licenses.put(getRuleKey (Integer.toString(featureID), featureVersion), tempLicense);
		}
	}
	
	/***************************************************************************
	 * This will return the feature syntax from the feature id and version number.
	 * @param argFeatureID
	 * @param argFeatureVersion
	 * @return String
	 ***************************************************************************/

	public String getRuleKey (String argFeatureID, String argFeatureVersion){
		
		// Builds the "[id:version]" form used by rule text and map keys: "12" and "1.0" give
		// "[12:1.0]".
		StringBuffer ruleKey = new StringBuffer("[");
		ruleKey.append(argFeatureID);
		ruleKey.append(":");
		ruleKey.append(argFeatureVersion);
		ruleKey.append("]");
		
		return ruleKey.toString();
	}
	
	/***************************************************************************
	 * This method apply the feature Rules and create the derived features accordingly.
	 * It returns the features which are overridden by the rule.
	 * 
	 * @param argFeature
	 * @return ArrayList<String>
	 * @throws RuleEngineException
	 */

	private ArrayList < String > applyFeatureRules(String argFeature) throws RuleEngineException {

	    String excplicitFeatureID;
		ArrayList < String > overRideRules = new ArrayList < String > ();
		
		if (!StringUtils.isNullOrWhitespace(argFeature)) {
		    
		    Stack < String > explicitFeatureStack = new Stack < String > ();
            Stack < String > implicitFeatureStack = new Stack <String > ();
            
            // The "#" sentinel marks the bottom, so the later walk over this rule's operands stops
            // there.
            explicitFeatureStack.push("#");
            
    		// Reset for each rule so that a rule that does not hold leaves the flag false; the
    		// branches below set it.
    		createFlag = false;
    
    		ArrayList < String > OperandsAndOperatorList = getOperandsAndOperator(argFeature);
    		
    		// Validation guarantees three parts, a bracketed LHS and balanced brackets in the RHS,
    		// which the indexing and tokenising below rely on.
    		validateFeatureRule(OperandsAndOperatorList);
    
    		String LHS = OperandsAndOperatorList.get(0);
    		String OPT = OperandsAndOperatorList.get(1);
    		String RHS = OperandsAndOperatorList.get(2);
    		
    		StringBuffer result = new StringBuffer();
    		
    		// Three RHS forms are handled: a bump "[id:v]^{n}" or "{n}^[id:v]", a single feature
    		// id, and an expression of ids joined by + (and) and . (or).
    		if (RHS.indexOf("^") != -1) {
    			
    			// A bump needs a constant; braces anywhere else in a feature rule are rejected by
    			// the next branch.
    			if (RHS.indexOf("{") == -1) {
    				 throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
    			}
    			// The bump feature becomes both the source license and an overridden feature
    			// whether or not the bump held. createFlag decides whether either is used.
    			createFlag = performBumpOperation(RHS);
    			String featureID = getFeatureIdBumpOperand (RHS);
    			overRideRules.add(featureID);
    			result.append (featureID);
    			explicitFeatureStack.push (featureID);
    			
    		}
    		else if (countDelimeters(RHS, "{") > 0){
    			throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
    		}
    		else if (countDelimeters(RHS, "[") == 1){
    			// A single id holds only when that feature has a license.
    			if (!m_licenses.containsKey(RHS)) {
    				createFlag = false;
    			}
    			else {
    				createFlag = true;
    				result.append(RHS);
    				overRideRules.add(RHS);							
    				explicitFeatureStack.push (RHS);
    			}
    		}
    		else {
    			// Feature rules use their own precedence map, separate from the capacity one.
    			String postfix = convertInfixToPostfixNotation (RHS, RuleConstants.getPrcedenceMap());
    			String LHSoperand, RHSoperand, token, andResult,ORResult;
    			
    			implicitFeatureStack.removeAllElements();
    			
    			ArrayList < String > overRideAndOpnds = new ArrayList < String > ();
    			ArrayList < String > tokens;
    			
    			int postfixLength = postfix.length();
    			while (postfixLength > 0) {
    				
    				tokens = getTokens(postfix);
    				token = tokens.get(0);
    				postfix = tokens.get(1);
    				
    				postfixLength = postfix.length();
    				
    				if (token.length() > 1) {// There is no 2 chars in an operator
    					// Operands go onto both stacks: implicitFeatureStack for evaluation and
    					// explicitFeatureStack for the later IP address comparison.
    					implicitFeatureStack.push(token);
    					explicitFeatureStack.push(token);					
    					
    					continue;
    				}
    				
    				// If we come here than the token should be an operator +(and) or .(or)
    				RHSoperand = new String (implicitFeatureStack.peek());
    				implicitFeatureStack.pop();
    											
    				// The operand below is the left-hand one in the infix text.
    				LHSoperand = new String (implicitFeatureStack.peek());
    				implicitFeatureStack.pop();
    				
    				
    				// This is an and operation
    				if (token.charAt(0) == '+') {

                        // result keeps only the latest operation's outcome, which is pushed back
                        // as the operand for the next operator.
                        result.setLength(0);

                        // For "[1:1]+[2:1]" with both licensed, the flag is set and both ids are
                        // remembered. If either is unlicensed the flag is cleared, though a later
                        // or step may set it again.
                        if (performAndOperation(LHSoperand, RHSoperand)) {
                            createFlag = true;
                            overRideAndOpnds.add(LHSoperand);
                            overRideAndOpnds.add(RHSoperand);
                        }
                        else {
                            createFlag = false;
                        }
                        
    					// When both exist, the pushed operand is the license that expires first;
    					// see getAndOperationResult for the other cases. An empty string is pushed
    					// when neither exists.
    					andResult = getAndOperationResult (LHSoperand, RHSoperand); 
    					if (!StringUtils.isNull(andResult)) {
    					    result.append(andResult);
    					}
    					implicitFeatureStack.push(result.toString());		
    				}
    				else {// This is an or operation
    				    
    					if (token.charAt(0) == '.') {
    						// And-operands collected so far become overrides only if the step
    						// before this one left createFlag true; either way they are discarded
    						// afterwards.
    						int size = overRideAndOpnds.size();
    						
    					    if (createFlag && size > 0) {
    							for (int index = 0; index < size; index++) {
    								overRideRules.add(overRideAndOpnds.get(index));
    							}
    					    }
    						overRideAndOpnds.clear();
    					    
    					    result.setLength(0);

    						// Or holds when either operand has a license. Both operands are then
    						// marked as overridden, and the one getOROperationResult picks becomes
    						// the result.
    						if (performOROperation(LHSoperand, RHSoperand)) {
    							createFlag = true;
    							overRideRules.add(LHSoperand);
    							overRideRules.add(RHSoperand);
    						}
    						else {
    						    createFlag = false;
    						}

    						ORResult = getOROperationResult (LHSoperand, RHSoperand);
    						
    						if (!StringUtils.isNull(ORResult)) {
    						    result.append(ORResult);  
    						}	
    						implicitFeatureStack.push(result.toString());
    					}
    				}
    			}
    		}
    		
    		// result now names the license the RHS picked, and its details are copied to the LHS.
    		if (createFlag) {
                
                oldLicenseDetails = m_licenses.get(result.toString());
                
                // With = or <= and no license yet for the LHS, a new one is built from the feature
                // definition, which must exist.
                if (!m_licenses.containsKey(LHS) && (OPT.equals("=")||OPT.equals("<="))) {
    				if (m_features.get(LHS)==null){
    					 throw new RuleEngineException(1001, MESSAGES.getFormattedMessage("exception.feature.not.found", LHS));
    				}
    				
    				License newAddedLicense = new License();
    				
                    Feature feature = m_features.get(LHS);
                    newAddedLicense.setFeatureDescription(feature.getFeatureDescription());
                    newAddedLicense.setFeatureID(feature.getFeatureID());
                    newAddedLicense.setFeatureVersion(feature.getFeatureVersion());                   
                    
                    // Capacity and LTU start at -1; the matching capacity rule, which the caller
                    // runs next, may set the capacity.
                    newAddedLicense.setCapacity (-1L);
                    newAddedLicense.setLTU(-1L);
                    
                    newAddedLicense.setExtExpiryDate(oldLicenseDetails.getExtExpiryDate());                                
                    newAddedLicense.setPasswordType(oldLicenseDetails.getPasswordType());
                    newAddedLicense.setIODaysRemaining(oldLicenseDetails.getIODaysRemaining());   
                    newAddedLicense.setLockedTypeList(oldLicenseDetails.getLockedTypeList());
                    newAddedLicense.setHostID(oldLicenseDetails.getHostID());
                    newAddedLicense.setHostIDs(oldLicenseDetails.getHostIDs());
                    newAddedLicense.setIPAddress(oldLicenseDetails.getIPAddress());
                    newAddedLicense.setIpAddresses(oldLicenseDetails.getIpAddresses());
                    newAddedLicense.setMACAdd(oldLicenseDetails.getMACAdd());
                    newAddedLicense.setCloudID(oldLicenseDetails.getCloudID());
                    newAddedLicense.setCloudIDs(oldLicenseDetails.getCloudIDs());
                    
                    // Walks every operand pushed for this rule down to the "#" sentinel. If a
                    // licensed operand's IP address differs from the copied one, the new license
                    // gets the IP "multiple"; a null copied address skips the comparison.
                    excplicitFeatureID = explicitFeatureStack.peek();
                    explicitFeatureStack.pop();
                    
                    while (!"#".equals(excplicitFeatureID)) {   
                    	
                        if (m_licenses.containsKey(excplicitFeatureID)) {
                            
                        	String ipAddress = newAddedLicense.getIPAddress();
                        	if (ipAddress != null && 
                        			!ipAddress.equals(m_licenses.get(excplicitFeatureID).getIPAddress())) {
                        		newAddedLicense.setIPAddress("multiple");
                        		break;
                        	}
                        }
                        
                        excplicitFeatureID = explicitFeatureStack.peek();
                        explicitFeatureStack.pop();
                    }
                    
                    newAddedLicense.setValid(oldLicenseDetails.isValid());
                    newAddedLicense.setDeviceID(oldLicenseDetails.getDeviceID());
                    newAddedLicense.setDeviceIDs(oldLicenseDetails.getDeviceIDs());
                    newAddedLicense.setEncryptionType(oldLicenseDetails.getEncryptionType());
                    newAddedLicense.setIOStartDate(oldLicenseDetails.getIOStartDate());
  
                    newAddedLicense.setIODuration(oldLicenseDetails.getIODuration());
                    newAddedLicense.setCreatedTime(-1L);
                    newAddedLicense.setExtStartDate(oldLicenseDetails.getExtStartDate());
                    newAddedLicense.copyEnablerLicense(oldLicenseDetails.getEnablerLicense());
                    
    				m_licenses.put(LHS,newAddedLicense);
                }
                else if (OPT.equals("=")||OPT.equals("<=")){
                                
                    // An existing LHS license always takes the source's enabler list. Its dates
                    // and lock details are replaced only when the source expires earlier and the
                    // source expiry is not the constant 900703.
                    License existLicense = m_licenses.get(LHS);                    
                    existLicense.copyEnablerLicense(oldLicenseDetails.getEnablerLicense());
                    
                    if((oldLicenseDetails.getExtExpiryDate() < existLicense.getExtExpiryDate()) && (oldLicenseDetails.getExtExpiryDate() != 900703L)) {
                        
                        existLicense.setLTU(-1L);
                        existLicense.setExtExpiryDate(oldLicenseDetails.getExtExpiryDate());                                
                        existLicense.setPasswordType(oldLicenseDetails.getPasswordType());
                        existLicense.setIODaysRemaining(oldLicenseDetails.getIODaysRemaining());   
                        existLicense.setLockedTypeList(oldLicenseDetails.getLockedTypeList());
                        existLicense.setHostID(oldLicenseDetails.getHostID());
                        existLicense.setHostIDs(oldLicenseDetails.getHostIDs());
                        existLicense.setIPAddress(oldLicenseDetails.getIPAddress());
                        existLicense.setIpAddresses(oldLicenseDetails.getIpAddresses());
                        existLicense.setMACAdd(oldLicenseDetails.getMACAdd());
                        existLicense.setCloudID(oldLicenseDetails.getCloudID());
                        existLicense.setCloudIDs(oldLicenseDetails.getCloudIDs());
                                                                                    
                        // Same IP address comparison as for a newly built license.
                        excplicitFeatureID = explicitFeatureStack.peek();
                        explicitFeatureStack.pop();
                        
                        while (!"#".equals(excplicitFeatureID)) {   
                                            
                            if (m_licenses.containsKey(excplicitFeatureID)) { 
                            	
                            	String ipAddress = existLicense.getIPAddress();
                                if (ipAddress != null &&
                                		!ipAddress.equals(m_licenses.get(excplicitFeatureID).getIPAddress())){
                                    existLicense.setIPAddress("multiple");
                                    break;
                                }
                            }
                            
                            excplicitFeatureID = explicitFeatureStack.peek();
                            explicitFeatureStack.pop();
                        }
                        
                        existLicense.setDeviceID(oldLicenseDetails.getDeviceID());
                        existLicense.setDeviceIDs(oldLicenseDetails.getDeviceIDs());
                        existLicense.setEncryptionType(oldLicenseDetails.getEncryptionType());
                        existLicense.setIOStartDate(oldLicenseDetails.getIOStartDate());
                        existLicense.setIODuration(oldLicenseDetails.getIODuration());
                        existLicense.setCreatedTime(-1L);
                        existLicense.setExtStartDate(oldLicenseDetails.getExtStartDate());
                        
                        m_licenses.put(LHS,existLicense);
                    }
                }
                else if (OPT.equals("<")) {
                    
                    // A "<" rule never creates the LHS. Without an LHS license the overrides are
                    // cleared, so removeRHSFeature deletes nothing; with one, the RHS licenses
                    // stay listed and are deleted.
                    if (!m_licenses.containsKey(LHS)) {
                        overRideRules.clear();
                    }
                }	
    			// The LHS is taken out of the overrides, so a rule whose RHS names its own LHS
    			// does not delete the license it just built or updated.
    			overRideRules.remove (LHS);
             }	
		}
		else {
		    LOG.debug("applyFeatureRules", "Feature rule is null ");
		}
		return overRideRules;
	}

	/****************************************************************************
	 * Or operation: true when at least one of the operands has a license.
	 *   
	 * @param argLHS
	 * @param argRHS
	 * @return boolean
	 *****************************************************************************/
	
	private boolean performOROperation(String argLHS, String argRHS) {
		boolean result = true;
		
	    // Presence in m_licenses is the only test, and an empty-string operand left by a failed
	    // and is never present.
	    if (!m_licenses.containsKey(argLHS) 
				&& !m_licenses.containsKey(argRHS))
		{
			result = false;
		}
		return result;
	}

	/****************************************************************************
	 * Returns the operand which has a license; if both have one, the operand
	 * whose license expires later; if none has one, null.
	 * 
	 * @param argLHS
	 * @param argRHS
	 * @return String
	 *****************************************************************************/

	private String getOROperationResult (String argLHS, String argRHS) {
		
	    if (!m_licenses.containsKey(argLHS) 
	            && m_licenses.containsKey(argRHS))
		{
			return argRHS;
		}
		
		if (!m_licenses.containsKey(argRHS)
				&& m_licenses.containsKey(argLHS))
		{
			return argLHS;
		}
		
		if (!m_licenses.containsKey(argLHS) 
				&& !m_licenses.containsKey(argRHS)){
			return null;
		}
		
		License licenseLHS, licenseRHS;
		
		licenseLHS = m_licenses.get(argLHS);
		licenseRHS = m_licenses.get(argRHS);
		
		// When both are present the later expiry wins, and a tie returns the right-hand operand.
		// Example: expiries 200 and 150 give the left operand.
		return (licenseLHS.getExtExpiryDate() > licenseRHS.getExtExpiryDate()) ? argLHS : argRHS; 
	}
	
	/****************************************************************************
	 * And operation: true when both operands have a license.
	 *
	 * @param argLHS
	 * @param argRHS
	 * @return boolean
	 *****************************************************************************/
	
	private boolean performAndOperation(String argLHS, String argRHS) {
		boolean result = false;
		// Presence in m_licenses is the only test; capacity and expiry are not consulted.
		if (m_licenses.containsKey(argRHS) 
				&& m_licenses.containsKey(argLHS))
		{
			result = true;
		}
		return result;
	}

	/****************************************************************************
	 * If only one operand has a license the other operand is returned, if none
	 * has one null is returned, and if both have one the operand whose license
	 * expires first is returned.
	 * 
	 * @param argLHS
	 * @param argRHS
	 * @return String
	 *****************************************************************************/
	
	private String getAndOperationResult(String argLHS, String argRHS){
		
	    // When only one side has a license, the side without one is returned, so a later presence
	    // check treats the pushed operand as unlicensed.
	    if (!m_licenses.containsKey(argLHS)
				&& m_licenses.containsKey(argRHS))
		{
			return argLHS;
		}
		
		if (!m_licenses.containsKey(argRHS)
				&& m_licenses.containsKey(argLHS))
		{
			return argRHS;
		}
		
		if (!m_licenses.containsKey(argRHS)
				&& !m_licenses.containsKey(argLHS)){			
			return null;
		}
		
		License licenseLHS, licenseRHS;
		
		licenseLHS = m_licenses.get(argLHS);
		licenseRHS = m_licenses.get(argRHS);
		
	 	// When both are present the earlier expiry wins, and a tie returns the left operand.
	 	// Example: expiries 200 and 150 give the right operand.
	 	return (licenseLHS.getExtExpiryDate() > licenseRHS.getExtExpiryDate()) ?  argRHS : argLHS;
		
	}
	
	/****************************************************************************
	 *
	 * The input infix expression is converted into postfix types.
	 *
	 * @param argRHS
	 * @param argPrecedenceMap 
	 * @return String
	 ******************************************************************************/
	
	private String convertInfixToPostfixNotation(String argRHS, HashMap<String, Integer> argPrecedenceMap) {
		
	    HashMap < String, Integer > precedenceMap = argPrecedenceMap;
		
		String infix, token;
		Stack < String > infixStack = new Stack < String > ();
		// The "#" sentinel sits at the bottom of the operator stack and is also appended to the
		// input as an end marker. The precedence map must rank "#" below every operator, or the
		// loop would pop the sentinel itself.
		infixStack.push("#");
		StringBuffer postfix = new StringBuffer();
		ArrayList < String> theTokens;

		infix = argRHS + "#";
		theTokens = getTokens(infix);
		token = theTokens.get(0);
		infix = theTokens.get(1);
		
		int currentPrecedence, topPrecedence, stringCompareToResult;

		while (!token.equals("#")) {

			// Tokens longer than one character are operands and go straight to the output;
			// operators are single characters.
			if (token.length() > 1) {
				postfix.append(token);
			}
			else {

				currentPrecedence = precedenceMap.get(token);

				// Stacked operators with precedence greater than or equal to the incoming one go
				// to the output first, which makes equal operators left-associative: "{8}-{2}-{1}"
				// becomes "{8}{2}-{1}-".
				do {
					topPrecedence = precedenceMap.get(infixStack.peek());

					if (currentPrecedence > topPrecedence) {
						infixStack.push(token);
						break;
					}
					else {
						postfix.append(infixStack.peek());
						infixStack.pop();
						// Once only the sentinel remains, the incoming operator is pushed without
						// being compared against "#".
						stringCompareToResult = infixStack.peek().compareTo("#");
						if (stringCompareToResult == 0) {
							infixStack.push(token);
							break;
						}
					}
				} while (true);
			}

			theTokens = getTokens(infix);
			token = theTokens.get(0);
			infix = theTokens.get(1);
		}
		// Drains the remaining operators: "[1:1]+[2:1]" becomes "[1:1][2:1]+".
		while (infixStack.peek().charAt(0) != "#".charAt(0)) {
			postfix.append(infixStack.peek());
			infixStack.pop();
		}
		return postfix.toString();
	}

	/*************************************************************************
	 * This Method is used to get the next constant, Feature ID or operator
	 * from argInfix together with the rest of the expression.
	 * 
	 * @param argInfix
	 * @return ArrayList<String>
	 **************************************************************************/
	
	public ArrayList < String > getTokens(String argInfix) {
		
	    ArrayList < String > tokens = new ArrayList < String > ();
		
	    String token = "";
		String temp = "";
		int tempIndex;
		int index = 0;
		tempIndex = 0;

		// Scans forward past characters that start no token, such as spaces, "=" or "^". The input
		// must still contain a token start, or charAt runs past the end and throws.
		for (; ; ) {

			if (argInfix.charAt(index) == "{".charAt(0)) {
				// A constant or feature id runs to the first closing brace or bracket in the
				// string, so "{5}+[2:1]" yields "{5}" and the rest "+[2:1]".
				tempIndex = argInfix.indexOf("}");
				token = argInfix.substring(index, tempIndex + 1);
				temp = argInfix.substring(tempIndex + 1);
				break;
			}
			else if (argInfix.charAt(index) == "[".charAt(0)) {
				tempIndex = argInfix.indexOf("]");
				token = argInfix.substring(index, tempIndex + 1);
				temp = argInfix.substring(tempIndex + 1);
				break;
			}
			else if (argInfix.charAt(index) == "+".charAt(0)||
					argInfix.charAt(index) == ".".charAt(0)||
					argInfix.charAt(index) == "#".charAt(0)||
				     argInfix.charAt(index) == "+".charAt(0) ||
					argInfix.charAt(index) == "-".charAt(0) ||
					argInfix.charAt(index) == "*".charAt(0) ||
					argInfix.charAt(index) == "/".charAt(0) ||
					argInfix.charAt(index) == "|".charAt(0)) {
				// Each operator and the "#" end marker is a one-character token.
				token = argInfix.substring(index, index + 1);
				temp = argInfix.substring(index + 1);
				break;
			}
			else {
				index++;
			}
		}

		// The result always has two entries: the token and the unread rest, which is empty after
		// the last token.
		tokens.add(token);
		tokens.add(temp);

		return tokens;
	}

	/*****************************************************************************
	 * Convenient method which is used to retiree the Featue ID from the feature ID bump
	 * operation.
	 * 
	 * @param argRHS
	 * @return String
	 ******************************************************************************/
	
	private String getFeatureIdBumpOperand(String argRHS) {
		
		// Index 1 is the feature side, whichever order the bump was written in.
		return getBumpOperationResults(argRHS).get(1);
	}
	
	/**************************************************************************
	 * This method gives the arraylist which contains the bump operation result.
	 * Here the first operand will be constant and the second operand will be
	 * feature id.
	 * 
	 * @param argRHS
	 * @return ArrayList<String>
	 **************************************************************************/
	
	public ArrayList <String> getBumpOperationResults(String argRHS) {
		
		ArrayList < String > results = new ArrayList < String > ();
		
		int bumpIndex = argRHS.indexOf("^");
		int constIndex = argRHS.indexOf("{");
		
		// The side holding the "{" is taken as the constant, so "{5}^[2:1]" and "[2:1]^{5}" both
		// give ["{5}", "[2:1]"]. Without any "{" the index is -1 and the left side is taken as the
		// constant, so callers check for "{" first.
		if (constIndex < bumpIndex) {
			results.add(argRHS.substring(0, bumpIndex).trim());
			results.add(argRHS.substring(bumpIndex + 1).trim());
		}
		else {
			results.add(argRHS.substring(bumpIndex + 1).trim());
			results.add(argRHS.substring(0, bumpIndex).trim());
		}
		return results;
	}

	/***************************************************************************
	 * Bump operation of the form [id:version]^{n}: it evaluates to true when the
	 * license of the feature has a capacity of at least n.  
	 * 
	 * @param argRHS
	 * @return boolean
	 ***************************************************************************/
	
	private boolean performBumpOperation(String argRHS) {
		
		String strCapacity, tempBumpConstant, tempFeature;
		
		boolean isBumpOperataionOK = false;
		
		ArrayList < String > results = getBumpOperationResults(argRHS);
		
		tempBumpConstant = results.get(0);
		tempFeature = results.get(1);
		
		if (m_licenses.containsKey(tempFeature)) {
			License license = m_licenses.get(tempFeature);
			
			// The braces are stripped: "{5}" holds against a license capacity of 8 and fails
			// against 3. An unlicensed feature always fails.
			strCapacity = tempBumpConstant.substring(1, tempBumpConstant.length() - 1);
			int capacity = StringUtils.getIntegerValue(strCapacity);
			
			if (license.getCapacityLong() >= capacity) {
				isBumpOperataionOK = true;
			}
		}
		return isBumpOperataionOK;
	}	

	/**************************************************************************
	 * RHS must not include context relational operator.
	 * 
	 * @param argOperandsAndOperatorList
	 * @throws RuleEngineException
	 *************************************************************************/

	public void validateFeatureRule(ArrayList < String > argOperandsAndOperatorList)
	            throws RuleEngineException 
	{
		String LHS = argOperandsAndOperatorList.get(0);
		String OPT = argOperandsAndOperatorList.get(1);
		String RHS = argOperandsAndOperatorList.get(2);
		
		if (StringUtils.isNullOrWhitespace(LHS)
				|| StringUtils.isNullOrWhitespace(OPT)
				|| StringUtils.isNullOrWhitespace(RHS)) {
		    throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}

		// Only =, < and <= are accepted as operators.
		if (!OPT.equals("=")&& !OPT.equals("<")&& !OPT.equals("<=")) {
		    throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}

		// The RHS may not contain the operator text itself, so an "=" rule rejects any "=" in its
		// RHS.
		if (countDelimeters(RHS, OPT) > 0) {
            throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}
		// Every feature id needs matching "[", "]" and ":" counts, and at least one id must appear
		// on each side. Constants are allowed only on the RHS.
		int delim = countDelimeters(RHS, "[");
		if (delim == 0 || delim != countDelimeters(RHS, "]")
				|| delim != countDelimeters(RHS, ":")) {
		    throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}
		if (countDelimeters(RHS, "{") != countDelimeters(RHS, "}")) {
		    throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}
		
		if(countDelimeters(LHS, "{") > 0 || countDelimeters(LHS, "}") > 0){
			throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}
		else{
			int lhsDelim = countDelimeters(LHS, "[");
					if (lhsDelim == 0												|| 
							lhsDelim != countDelimeters(LHS, "]")	|| 
							lhsDelim != countDelimeters(LHS, ":")) {
		
							      throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
					}
		}
		
		// A bump cannot be combined with "<".
		if ((countDelimeters(RHS, "^") > 0) && (OPT.equals("<")) ){
			  throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}
	}

	/********************************************************************************
	 * Counts the number of occurrences of argOPT in the input expression.
	 * 
	 * @param argRHS
	 * @param argOPT
	 * @return int
	 *******************************************************************************/

	private int countDelimeters(String argRHS, String argOPT) {
		int result = 0;
		int pos = 0;
	
		int fromIndex = 0;
		// Counts non-overlapping occurrences: "[" appears twice in "[1:1]+[2:1]", and "<=" appears
		// twice in "<=<=".
		do {
			pos = argRHS.indexOf(argOPT, fromIndex);
			if (pos != -1){
				result++;
				fromIndex = pos + (argOPT.length());
			}
		}while (pos != -1);

		return result;
	}
	
	/*******************************************************************************
	 * This method will return the operands and the operator of the given input 
	 *  
	 * @param argFeature
	 * @throws RuleEngineException
	 * @return ArrayList<String>
	 *******************************************************************************/
	
	public ArrayList < String > getOperandsAndOperator(String argFeature) 
	        throws RuleEngineException {
		
		ArrayList < String > tokens = new ArrayList < String > ();
		try {
			 // Splitting on "]" makes the first token everything before the LHS's closing bracket,
			 // which is then restored: "[1:1] <= [2:1]+[3:1]" gives LHS "[1:1]".
			 StringTokenizer st = new StringTokenizer (argFeature, "]");

			 String LHS = "";
			 String OPT = "";
			 String RHS = "";
			    
			 LHS = st.nextToken().trim() + "]";
			 
			 // The operator runs up to the next "[", or for a bump also "{", because a bump RHS
			 // may begin with a constant: "[1:1] = {5}^[2:1]" gives "=".
			 if (argFeature.indexOf("^") != -1) {
				 OPT = st.nextToken("{[]").trim();
			 }
			 else {
				 OPT = st.nextToken("[]").trim();
			 }
			 // Switching the delimiter to "~" returns the rest of the rule as the RHS, up to any
			 // "~".
			 RHS = st.nextToken("~").trim();
			 
			 tokens.add(LHS);
			 tokens.add(OPT);
			 tokens.add(RHS);
		}
	    catch(NoSuchElementException NoElemExcpObj)	    {
	         throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
	    }
	    return tokens;
	}

	/**
	 * Returns the complete set of enablers of the given feature, taken from
	 * all the feature rules in a particular Product Definition
	 * @param argProductDefinition
	 * @param argFeatureID
	 * @param argFeatureVersion
	 * @return ArrayList<String>
	 */
	
	public ArrayList <String> getAllExplicitEnablerList(ProductDefinition argProductDefinition, 
	        int argFeatureID, String argFeatureVersion) throws RuleEngineException {
		
		// Each enabler is a comma-separated list of feature keys that together enable the feature.
		// A feature that rules derive is replaced by its own enablers, found by recursion.
		ArrayList <String> finalListOfEnablers = new ArrayList <String> ();
		
		// A fresh engine is used only for parsing and tokenising, and its license and feature maps
		// stay empty.
		RuleEngine ruleEngine  = new RuleEngine();
		
		TreeMap < Integer, String > featureRules =	ProductDefinitionUtility.getFeatureRules(argProductDefinition, 0);
		
		int featureRulesCount = featureRules.size();
		
		// Rules are looked up by the numbers 1 to the map size. Every rule is parsed and
		// validated, so one invalid rule anywhere makes the whole lookup throw.
		for (int counter = 1; counter <= featureRulesCount; counter++) {
			
			ArrayList <String> tempListOfEnablers = new ArrayList <String> ();
			
			String tempFeature = featureRules.get(counter);
			ArrayList < String > OperandsAndOperatorList = ruleEngine.getOperandsAndOperator(tempFeature);
			
			ruleEngine.validateFeatureRule(OperandsAndOperatorList);
    
    		String LHS = OperandsAndOperatorList.get(0);
    		String OPT = OperandsAndOperatorList.get(1);
    		String RHS = OperandsAndOperatorList.get(2);
    		
    		ArrayList <String> results;
    		
    		String featureKey = getRuleKey(Integer.toString(argFeatureID), argFeatureVersion);
    		
    		// Only rules whose LHS is this feature's key and whose operator is = or <= contribute;
    		// "<" rules add nothing.
    		if (LHS.equals(featureKey)) {
    			
    			if (OPT.equals("=")||OPT.equals("<=")) { 					
        			
            		if (RHS.indexOf("^") != -1) {
            			
            			if (RHS.indexOf("{") == -1) {
            				 throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
            			}
            			
            			results = ruleEngine.getBumpOperationResults(RHS);
            			
            			String bumpFeature = results.get(1);
            			
            			// The id and version are cut out of "[id:version]": "[2:1.0]" gives id 2
            			// and version "1.0".
            			int tempFeatureID = Integer.parseInt(bumpFeature.substring(1, bumpFeature.indexOf(':'))); 
            			String featureVersion = bumpFeature.substring(bumpFeature.indexOf(':') + 1, bumpFeature.indexOf("]")); 
            			
            			ArrayList <String> newListOfEnablers = this.getAllExplicitEnablerList(argProductDefinition, tempFeatureID, featureVersion);
            			// A feature that no rule derives is itself an explicit enabler.
            			if (newListOfEnablers.isEmpty()) {
            				tempListOfEnablers.add(bumpFeature);
            			}	
            			else {
            				for (String tempString: newListOfEnablers) {
            					if (!tempListOfEnablers.contains(tempString)) {
            						tempListOfEnablers.add(tempString);
            					}
            				}
            			}
            		}
            		else {
            			
            			// The RHS is walked in its written infix order, not converted to postfix:
            			// "+" joins operands into the open combinations, and "." closes them.
            			String postfix = RHS;
            			ArrayList < String > tokens;

            			String token;
            			
            			ArrayList <String> newSaveListOfEnablers;
            			
            			int postfixLength = postfix.length();
            			
            			ArrayList <String> saveListOfEnablers = new ArrayList <String> ();
            			while (postfixLength > 0) {
            				
            				tokens = ruleEngine.getTokens(postfix);
            				token = tokens.get(0);
            				postfix = tokens.get(1);
            				
            				postfixLength = postfix.length();
            				
            				if (token.length() > 1) {// There is no 2 chars in an operator
            					
            					int tempFeatureID = Integer.parseInt(token.substring(1, token.indexOf(':'))); 
                    			String featureVersion = token.substring(token.indexOf(':') + 1, token.indexOf("]")); 
                    			
                    			ArrayList <String> newListOfEnablers = this.getAllExplicitEnablerList(argProductDefinition, tempFeatureID, featureVersion);
                    			
                    			// An operand with no enablers of its own is appended to every open
                    			// combination, or starts one.
                    			if (newListOfEnablers.isEmpty()) {
                    				
                    				newSaveListOfEnablers = new ArrayList <String> ();
                    				newSaveListOfEnablers.addAll(saveListOfEnablers);
                    				
                    				saveListOfEnablers = new ArrayList <String> ();
                    				
                    				if (!newSaveListOfEnablers.isEmpty()) {
                    				
                                        for (String saveEnablers: newSaveListOfEnablers) {
                                            
                                            String tempString = saveEnablers +  token + ",";					                
                                            saveListOfEnablers.add(tempString);
                                        }
                    				}
                    				else {
                    				    String multiFeature = token + ",";	
                    				    saveListOfEnablers.add(multiFeature);
                    				}
                    			}
                    			else {
                    				
                    				// An operand with enablers of its own multiplies the open
                    				// combinations: two open combinations and three enablers give
                    				// six.
                    				if (saveListOfEnablers.isEmpty() && !newListOfEnablers.isEmpty()) {
                    					for (String newEnabler: newListOfEnablers) {
                    						saveListOfEnablers.add(newEnabler + ",");
                    					}
                    				}
                    				else if (!saveListOfEnablers.isEmpty() && !newListOfEnablers.isEmpty()) {
                    					
                    					newSaveListOfEnablers = new ArrayList <String> ();
                        				newSaveListOfEnablers.addAll(saveListOfEnablers);
                        				
                        				saveListOfEnablers = new ArrayList <String> ();
                    					
                    					for (String saveEnablers: newSaveListOfEnablers) {
                    						for (String newEnabler: newListOfEnablers) {
                    							
                                                // Enabler strings returned by the recursion have no
                                                // trailing comma, so each combination is ended with one.
                                                String tempString = saveEnablers + newEnabler + ",";
                                                saveListOfEnablers.add(tempString);
                    						}
                    					}
                    				}
                    			}
            				}
            				else {
	            				// An or ends the current group, whose combinations are stored
	            				// before a new group starts. With no deeper rules,
	            				// "[2:1]+[3:1].[4:1]" yields "[2:1],[3:1]" and "[4:1]".
	            				if (token.charAt(0) == '.') {
	            					
	            					for (String tempString: saveListOfEnablers) {
	            						if (!tempListOfEnablers.contains(tempString)) {
	            							tempListOfEnablers.add(tempString);
	            						}
	            					}
	            					saveListOfEnablers = new ArrayList <String> ();
	            				}
            				}
            			}
            			// Stores the last group, which no "." closed.
            			for (String tempString: saveListOfEnablers) {
            				if (!tempListOfEnablers.contains(tempString)) {
            					tempListOfEnablers.add(tempString);
            				}
            			}
            		}
        		}
    			
    			String enablerString;
    			
    			for (String tempString: tempListOfEnablers) {
    				if (!finalListOfEnablers.contains(tempString)) {
    					
    					enablerString = null;
    					
    					// The trailing comma left by the combination building is stripped before
    					// the enabler is added.
    					if (tempString.endsWith(",")) {
    						enablerString = tempString.substring(0, tempString.length() - 1);
    					}
    					else {
    						enablerString = tempString.substring(0, tempString.length());
    					}
    					finalListOfEnablers.add(enablerString);
    				}
    			}
    		}
		}
		return finalListOfEnablers;
	}
}
