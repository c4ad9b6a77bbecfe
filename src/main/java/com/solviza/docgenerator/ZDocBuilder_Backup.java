/*
 * Collects string key-value pairs in a HashMap. add overwrites an existing key, and getBuilderMap
 * returns the live map, not a copy.
 */
package com.solviza.docgenerator;

import java.util.HashMap;

public class ZDocBuilder_Backup {

	private HashMap<String, String> builderMap = null;
	
	public ZDocBuilder_Backup(){
		this.builderMap = new HashMap<String, String>();
	}

	public void add(String key, String value){
		this.builderMap.put(key, value);
	}
	
	public HashMap<String, String> getBuilderMap() {
		return builderMap;
	}
	
}
