/*
 * Holds the parsed getCollections reply; collections stays null if the JSON has no such key.
 */
package com.jm.toolkit.manager.emoticon.entity;

import java.util.List;

public class GetCollectionsResponse {
	
	private List<EmoticonCollection> collections;

	public List<EmoticonCollection> getCollections() {
		return collections;
	}

	public void setCollections(List<EmoticonCollection> collections) {
		this.collections = collections;
	}

}
