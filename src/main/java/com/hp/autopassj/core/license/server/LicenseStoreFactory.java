/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.hp.autopassj.core.license.server;

public class LicenseStoreFactory {

}
