package com.norrolor.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Gson exclusion for MySettings: skips the fields derived on the client, "ext" (built from
 * "extensions" by processExt) and "bhours" (built from "schedule" by processSchedule), so that
 * Gson reads and writes only the fields the server uses.
 */
public class ExcludeSettings implements ExclusionStrategy
{
	/** Skips MySettings.ext and MySettings.bhours. */
	@Override
	public boolean shouldSkipField(FieldAttributes f)
	{
		// Matches on the declaring class, so fields of the same name in any other class,
		// subclasses of MySettings included, are still serialized.
		return f.getDeclaringClass() == MySettings.class
			&& ("ext".equals(f.getName()) || "bhours".equals(f.getName()));
	}

	/** No class is skipped as a whole. */
	@Override
	public boolean shouldSkipClass(Class<?> clazz)
	{
		return false;
	}
}
