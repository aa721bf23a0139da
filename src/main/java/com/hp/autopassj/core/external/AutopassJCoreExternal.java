/*
 * Declares four no-result methods: init, which receives a Properties object, then load, start and
 * stop.
 */
package com.hp.autopassj.core.external;

import java.util.Properties;

public interface AutopassJCoreExternal {

    public void init(Properties properties);
    public void load();
    public void start();
    public void stop();
}
