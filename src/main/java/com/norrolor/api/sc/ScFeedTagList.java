package com.norrolor.api.sc;

import java.util.ArrayList;

/**
 * Gson wrapper for a feed's tag array.
 */
public class ScFeedTagList {

	public ArrayList<ScTags> tags;

}
