package com.hp.autopassj.core.demo;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.notify.FloatingLicenseStatusListener;
import com.hp.autopassj.core.notify.LicenseStatusEvent;

import java.util.List;

/**
 * Sample implementation of the license status change notification callback
 * interface.  This class notifies license change (rejection, insertion, auto-renewal, renewal).
 *
 */
public class LicenseStatusNotificationImpl implements FloatingLicenseStatusListener {

  /**
   * This is set by init and not read anywhere else in this class.
   */
  private String m_autopassGroup;

  /*(non-Javadoc)
   * Callback method for notifying the license rejection.
   *
   * @param argLicenseStatusEvent A collection that contains rejected licenses.
   */
  @Override
  public void notifyRemoveLicense(LicenseStatusEvent argLicenseStatusEvent) {
    System.out.println("/*********************LICENSE REMOVE NOTIFICATION*********************/");
    System.out.println("Action = " + argLicenseStatusEvent.getAction());
    // The license collection is iterated directly, so a null collection from the event throws
    // NullPointerException.
    for (License lic : argLicenseStatusEvent.getLicenses()) {
      AutopassJDemoConstants.printLicenseObject(lic);
    }
    System.out.println("/*********************LICENSE REMOVE NOTIFICATION*********************/");
  }
  /*(non-Javadoc)
   * Callback method for notifying the license insertion.
   *
   * @param argLicenseStatusEvent A collection that contains inserted licenses.
   */
  @Override
  public void notifyAddLicense(LicenseStatusEvent argLicenseStatusEvent) {
    System.out.println("/*********************LICENSE ADD NOTIFICATION*********************/");
    System.out.println("Action = " + argLicenseStatusEvent.getAction());
    for (License lic : argLicenseStatusEvent.getLicenses()) {
      AutopassJDemoConstants.printLicenseObject(lic);
    }
    System.out.println("/*********************LICENSE ADD NOTIFICATION*********************/");
  }

  /*(non-Javadoc)
   * Callback method for notifying the license auto-renew.
   *
   * @param argOldLicense the removed licenses.
   * @param argNewLicense the added licenses.
   */
  @Override
  public void notifyAutoRenew(List<License> argOldLicense, List<License> argNewLicense) {
    System.out.println("/*********************LICENSE AUTO-RENEW NOTIFICATION*********************/");
    System.out.println("Removed licenses :");
    // Old licenses are printed before new ones. Both lists must be non-null, and either may be
    // empty.
    for (License lic : argOldLicense) {
      AutopassJDemoConstants.printLicenseObject(lic);
    }
    System.out.println("Added licenses :");
    for (License lic : argNewLicense) {
      AutopassJDemoConstants.printLicenseObject(lic);
    }
    System.out.println("/*********************LICENSE AUTO-RENEW NOTIFICATION*********************/");
  }

  /*(non-Javadoc)
   * Callback method for notifying the license renew.
   *
   * @param argOldLicense the removed licenses.
   * @param argNewLicense the added licenses.
   */
  @Override
  public void notifyRenew(List<License> argOldLicense, List<License> argNewLicense) {
    // Same output as notifyAutoRenew, apart from the banner text, so both renewal kinds can be
    // told apart in the console.
    System.out.println("/*********************LICENSE RENEW NOTIFICATION*********************/");
    System.out.println("Removed licenses :");
    for (License lic : argOldLicense) {
      AutopassJDemoConstants.printLicenseObject(lic);
    }
    System.out.println("Added licenses :");
    for (License lic : argNewLicense) {
      AutopassJDemoConstants.printLicenseObject(lic);
    }
    System.out.println("/*********************LICENSE RENEW NOTIFICATION*********************/");
  }

  /*(non-Javadoc)
   * The initialization method for hosting application.
   *
   * @param argAutopassGroupName AutoPassGroup name
   */
  @Override
  public void init(String argAutopassGroupName) {
    m_autopassGroup = argAutopassGroupName;
  }
}
