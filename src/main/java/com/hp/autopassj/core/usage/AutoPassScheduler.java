/*
 * Contract for starting and stopping a scheduler, with separate stops for tenant usage and tenant
 * activation work.
 */
package com.hp.autopassj.core.usage;

public interface AutoPassScheduler {

    public void startScheduler();

    public void stopScheduler();

    public void stopTenantUsageScheduler();

    public void stopTenantActivationScheduler();

}
