package com.hp.autopassj.core.enforce.engine;

import java.util.HashMap;

/**
 * Constants for RuleProcessor.
 * 
 */
public final class RuleConstants {

	/**
	 * separator between license id and its parameters in a constraint type frule. Example :
	 * [CPU~core_count:1, CPU~module_name:some_string]
	 */
	public static final String SUB_PARAM_SEPERATOR = "~";
	/* Following are definitions for tokens in a FRule and CRule */
	// constants for each possible component in a RL
	/**
	 * Marks the end of the <FRULE_ID_BEGIN_END> token
	 */
	public static final String FRULE_ID_END = "]";
	/**
	 * Marks the beginning for the <FRULE_ID_BEGIN_END> token
	 */
	public static final String FRULE_ID_BEGIN = "[";
	/**
	 * One of the possible from each inner sets in  the FRule expression
	 * Format is [<AI_NAME>~<CAT_NAME>]. 
	 */
	public static final String FRULE_ID_BEGIN_END = FRULE_ID_BEGIN + FRULE_ID_END;
	/**
	 * One of the possible from each inner sets in  the FRule expression
	 * Format is ^attribute name to be bumped^.
	 */
	public static final String FRULE_BUMP = "^";
	/**
	 * Marks the beginning of the <FRULE_CONS_ID_BEGIN_END> token
	 */
	public static final String FRULE_CONS_BEGIN = "{";
	/**
	 * Marks the end of the <FRULE_CONS_ID_BEGIN_END> token
	 */
	public static final String FRULE_CONS_END = "}";
	/**
	 * One of the possible from each inner sets in  the FRule expression
	 * Format is  {[<AI_NAME>~<CAT_NAME>]+[param1:value1,param2:value2]+[param1:value1]}.
	 */
	public static final String FRULE_CONS_ID_BEGIN_END = FRULE_CONS_BEGIN + FRULE_ID_BEGIN_END;
	/**
	 * Ands two components in FRule, Example : {[<AI_NAME>~<CAT_NAME>]+[param1:value1]}
	 */
	public static final String FRULE_AND = "+";
	/**
	 * OR's two components in FRULE
	 */
	public static final String FRULE_OR = ".";
	/**
	 * Assignment operator for CRUle / FRule
	 */
	public static final String FRULE_ASSIGN = "=";
	/**
	 * Assignment operator, used for overriding the default assignment(special case) if there is an override in previous while this new assignment.
	 */
	public static final String FRULE_ASSIGN_OVERRIDE = "<=";
	/**
	 * Override operator
	 */
	public static final String FRULE_OVERRIDE = "<";
	/**
	 * Delimiter used in both CRule and FRule
	 */
	public static final String INFIX_EXPR_STR_DELIMITER = "#";
	// CRule delimiters
	/**
	 * Begin token for list of parameters in CRule
	 */
	public static final String CRULE_CONS_BEGIN = "{";
	/**
	 * End token for list of parameters in CRule
	 */
	public static final String CRULE_CONS_END = "}";
	/**
	 * CRule Ids
	 */
	public static final String CRULE_ID_BEGIN = "[";
	/**
	 * The CRule tokens reuse the FRule bracket and brace characters, so a parser tells them apart
	 * by rule kind, not by token.
	 */
	public static final String CRULE_ID_END = "]";
	public static final String CRULE_ADD = "+";
	public static final String CRULE_SUB = "-";
	public static final String CRULE_MUL = "*";
	public static final String CRULE_DIV = "/";
	/**
	 * The maximum operator uses '|' and has the lowest arithmetic precedence in
	 * getCapacityPrcedenceMap.
	 */
	public static final String CRULE_MAX = "|";
	public static final String CRULE_NO_CHANGE = "NC";
	public static final String CRULE_ASSIGN = "=";
	/**
	 * Minimum valid capacity for a rule.
	 */
	public static final int RULE_MIN_VALID_CAP = 0;

	/**
	 * Splits a parameter name from its value, as in param1:value1.
	 */
	public static final String KEY_ITEMS_SEPARATOR = ":";

	/**
	 * Rule Operator Size, currently both are single character.
	 */
	public static final int RULE_OP_SIZE = 1;

	/**
	 * This widens the int minimum to a long, so it equals -2147483648 and not Long.MIN_VALUE.
	 */
	public static final long PDF_CAPACITY_MIN = Integer.MIN_VALUE;

        /**
         * constants for 'Add' in entitlements.
         */
        public static final char ADD = '+';
        /**
         * constants for 'MUL' in entitlements.
         */
        public static final char MUL = '*';
        /**
         * constants for 'DIV' in entitlements.
         */
        public static final char DIV = '/';
        /**
         * constants for 'MAX' in entitlements.
         */
        public static final char MAXM = '|';
        /**
         * constants for 'SUB' in entitlements.
         */
        public static final char SUB = '-';


        /**
         * constants for 'AND'
         */
        public static final char AND = '+';
        /**
         * constants for 'OR'
         */
        public static final char OR  = '.';


        
	/**
	 * Method to get capacity precedence map
         * @return operator precedence for capacity rules
	 */
	public static HashMap<String, Integer> getCapacityPrcedenceMap() {
            // A new map is built on every call, so callers may change their copy without affecting
            // others.
            HashMap<String, Integer> capacityPrecedence;
            capacityPrecedence = new HashMap<String, Integer>();
            // The delimiter has precedence 0, below every operator, so it pops all pending
            // operators when it closes an infix expression.
            capacityPrecedence.put(INFIX_EXPR_STR_DELIMITER, 0);
            // Next highest priority in mathematical expression rules of precedence order.
            capacityPrecedence.put(CRULE_MAX, 1);

            // Subtraction and addition share level 2, and division and multiplication share level
            // 3, so ties are settled by the evaluator's associativity. For example, a+b*c applies
            // * first.
            capacityPrecedence.put(CRULE_SUB, 2);
            capacityPrecedence.put(CRULE_ADD, 2);

            capacityPrecedence.put(CRULE_DIV, 3);
            capacityPrecedence.put(CRULE_MUL, 3);

            return capacityPrecedence;
	}

	/**
	 * Method to get Precedence Map
	 * 
	 */
	public static HashMap<String, Integer> getPrcedenceMap() {
		HashMap<String, Integer> precedenceMap;
		precedenceMap = new HashMap<String, Integer>();
		// '.' (OR) ranks below '+' (AND), so a+b.c groups as (a+b).c.
		precedenceMap.put(INFIX_EXPR_STR_DELIMITER, 0);
		// Next highest priority in mathematical expression rules of precedence order.
		precedenceMap.put(FRULE_OR, 1);
		precedenceMap.put(FRULE_AND, 2);

		return precedenceMap;
	}
}
