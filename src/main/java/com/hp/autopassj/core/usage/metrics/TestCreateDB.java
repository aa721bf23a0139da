/*
 * Defines a program entry point whose main method has an empty body and returns at once.
 */
package com.hp.autopassj.core.usage.metrics;

public class TestCreateDB {
    
    public static void main(String args[]){
        
    }

}
