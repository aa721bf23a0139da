package com.hp.autopassj.core.connector;

import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.license.Lock;

import java.util.Set;

/**
 * 
 * <i> Connector used to interact with Core Library data structures. </i>
 * 
 */

public interface AutopassJCoreConnector { 

	public void flush();

	public Set<Lock> getLocks(AutopassJ apjObj);
}
