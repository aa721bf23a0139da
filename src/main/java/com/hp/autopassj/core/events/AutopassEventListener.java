/*
 * Callback through which listeners are handed AutopassEvent instances.
 */
package com.hp.autopassj.core.events;

public interface AutopassEventListener
{
    void notifyAutopassEvent(AutopassEvent event);
}
