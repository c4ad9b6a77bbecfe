/*
 * A mutable data entry: a key with its string value, optional width, height, url and order, a
 * multi-row flag, two more strings, a map and a list, and the rows of a multi-row entry. Every
 * field is set through its own setter except subChildMap, which is created with the entry and is
 * reached only through its getter.
 */
package com.solviza.docgenerator.pojo;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One data entry, read from the data file or defined by a <<@var=...>> variable. A multi-row
 * entry holds its rows in subChildMap, keyed 0, 1, 2 in arrival order.
 */
public class ZDocSourcePojo {

	private String key;
	private String value;
	private String width;
	private String height;
	private String url;
	/**
	 * Zero unless setOrder is called.
	 */
	private int order;
	private boolean multiRow;
	private String varType;
	private String equalStatus;
	/**
	 * Null until setMap or setLst is called; only subChildMap starts non-null.
	 */
	private LinkedHashMap<String, String> map;
	private List<String> lst;
	/**
	 * The getter returns this map itself, so rows are added by putting lists into the returned
	 * map.
	 */
	private LinkedHashMap<Integer, List<ZDocSourcePojo>> subChildMap = new LinkedHashMap<Integer, List<ZDocSourcePojo>>();
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public boolean isMultiRow() {
		return multiRow;
	}
	public void setMultiRow(boolean multiRow) {
		this.multiRow = multiRow;
	}
	public String getVarType() {
		return varType;
	}
	public void setVarType(String varType) {
		this.varType = varType;
	}
	public String getEqualStatus() {
		return equalStatus;
	}
	public void setEqualStatus(String equalStatus) {
		this.equalStatus = equalStatus;
	}
	public LinkedHashMap<String, String> getMap() {
		return map;
	}
	public void setMap(LinkedHashMap<String, String> map) {
		this.map = map;
	}
	public List<String> getLst() {
		return lst;
	}
	public void setLst(List<String> lst) {
		this.lst = lst;
	}
	public LinkedHashMap<Integer, List<ZDocSourcePojo>> getSubChildMap() {
		return subChildMap;
	}

}
