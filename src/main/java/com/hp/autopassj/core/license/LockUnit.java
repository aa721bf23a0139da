/*
 * Defines a ConsumptionUnit subtype that takes a Lock but adds no state or behaviour of its own.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.exception.AutopassJException;

import java.util.List;

public class LockUnit extends ConsumptionUnit
{
	public LockUnit(int argFeatureId, String argFeatureVersion, List<Feature> argExplicitFeatureList, Lock argLock,
			long argCapacity) throws AutopassJException
	{
		// Passes every argument through unchanged, so any AutopassJException comes from the
		// ConsumptionUnit constructor.
		super(argFeatureId, argFeatureVersion, argExplicitFeatureList, argLock, argCapacity);
	}
}
