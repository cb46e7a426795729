// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.MapBuilder: builds the
// parameter map of one hit.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> m_map = new LinkedHashMap<String, String>();

	private MapBuilder(String sHitType) {
		m_map.put("&t", sHitType);
	}

	/** A screen-view hit (screen name from the tracker's Fields.SCREEN_NAME). */
	public static MapBuilder createAppView() {
		return new MapBuilder("appview");
	}

	/** An event hit; a null value leaves the value field out. */
	public static MapBuilder createEvent(String sCategory, String sAction, String sLabel, Long lValue) {
		MapBuilder builder = new MapBuilder("event");
		builder.m_map.put("&ec", sCategory);
		builder.m_map.put("&ea", sAction);
		builder.m_map.put("&el", sLabel);
		if (lValue != null) {
			builder.m_map.put("&ev", lValue.toString());
		}
		return builder;
	}

	/** Sets one parameter of the hit. */
	public MapBuilder set(String sKey, String sValue) {
		m_map.put(sKey, sValue);
		return this;
	}

	/** The hit's parameters. */
	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(m_map);
	}
}
