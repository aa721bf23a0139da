/*
 * Declares an empty public class in the usage metrics package, with no members.
 */
package com.hp.autopassj.core.usage.metrics;

public class SMUsageClientRequest {
    
}
