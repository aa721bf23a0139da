package com.hp.autopassj.persistence.sync.facilitator;

/**
 * Usage persistence callback interface.
 */
public interface UsagePersistenceCallBackInterface {

    /**
     * Called when the usage persistence store has been configured or failed.
     *
     * @param argObj the Object
     * @param argEx  the Exception
     * @throws Exception if the callback fails.
     */
    public void onUsageConfiguration(Object argObj, Exception argEx) throws Exception;
}
