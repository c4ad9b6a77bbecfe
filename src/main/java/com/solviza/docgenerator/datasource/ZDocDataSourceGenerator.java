/*
 * Reads a JSON or XML data file into a flat list of ZDocSourcePojo entries, one per top-level key
 * or element, with repeated structures stored as numbered rows of child entries. Both readers
 * append to one instance list, zDocSourceList, and set each entry's order to its index in that
 * list. The list is never cleared, so a second call on the same instance adds to the earlier
 * results. In the XML path traverseNode finds and records entries, getObjectFromList prevents
 * duplicates by name, and traverseChildNodes collects the rows.
 */
package com.solviza.docgenerator.datasource;

import com.solviza.docgenerator.pojo.ZDocSourcePojo;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZDocDataSourceGenerator {

	private static Log logger = LogFactory.getLog(ZDocDataSourceGenerator.class);
	private List<ZDocSourcePojo> zDocSourceList = null;

	public ZDocDataSourceGenerator() {
		zDocSourceList = new ArrayList<>();
	}

	/**
	 * Parses one JSON file and prints the resulting list.
	 */
	public static void main(String args[]) {
		ZDocDataSourceGenerator obj = new ZDocDataSourceGenerator();
		System.out.println(obj.getZDocSourceListForJson("C:\\Users\\user\\Desktop\\data.json"));
	}

	/**
	 * Convert Json to ZDocSourcePojo List.
	 */
	public List<ZDocSourcePojo> getZDocSourceListForJson(String sourceFilePath) {
		// Any parse or cast failure is caught below and logged, and the list is returned as far as
		// it was filled.
		try {
			logger.info(sourceFilePath);
			ZDocSourcePojo parentObj = null;
			ZDocSourcePojo childObj = null;
			Object obj = null;
			try (FileReader reader = new FileReader(sourceFilePath)) {
				obj = new JSONParser().parse(reader);
			}
			Map.Entry pair = null;
			Map mapObject = null;
			Iterator<Map.Entry> entryItr = null;
			Iterator arrayItr = null;
			// This cast fails if the top level of the file is an array rather than an object.
			// json-simple's JSONObject is a HashMap, so keys are visited in hash order, not file
			// order.
			JSONObject jo = (JSONObject) obj;

			Set<String> setData = jo.keySet();
			for (String key : setData) {
				// JSONObject is a Map, so nested objects take this branch. Only the value, width,
				// height and url fields are copied, and any other field is ignored.
				if (jo.get(key) instanceof Map) {
					mapObject = ((Map) jo.get(key));
					parentObj = new ZDocSourcePojo();
					parentObj.setKey(key);
					entryItr = mapObject.entrySet().iterator();
					String keyVal;
					while (entryItr.hasNext()) {
						pair = entryItr.next();
						keyVal = String.valueOf(pair.getKey());
						if ("value".equals(keyVal)) {
							parentObj.setValue(String.valueOf(pair.getValue()));
						} else if ("width".equals(keyVal)) {
							parentObj.setWidth(String.valueOf(pair.getValue()));
						} else if ("height".equals(keyVal)) {
							parentObj.setHeight(String.valueOf(pair.getValue()));
						} else if ("url".equals(keyVal)) {
							parentObj.setUrl(String.valueOf(pair.getValue()));
						}
					}
					// Order is the list size before the add, which is the index the entry
					// receives.
					parentObj.setOrder(zDocSourceList.size());
					zDocSourceList.add(parentObj);
				} else if (jo.get(key) instanceof JSONArray) {
					JSONArray ja = (JSONArray) jo.get(key);
					System.out.println(key);

					parentObj = new ZDocSourcePojo();
					parentObj.setKey(key);
					parentObj.setMultiRow(true);
					parentObj.setValue("");

					List<ZDocSourcePojo> listObj = null;
					arrayItr = ja.iterator();
					while (arrayItr.hasNext()) {
						listObj = new ArrayList<>();
						// Each array element must be an object; a number or string here throws
						// ClassCastException and ends the whole parse.
						entryItr = ((Map) arrayItr.next()).entrySet().iterator();
						while (entryItr.hasNext()) {
							pair = entryItr.next();
							childObj = new ZDocSourcePojo();
							childObj.setKey(String.valueOf(pair.getKey()));
							childObj.setValue(String.valueOf(pair.getValue()));
							listObj.add(childObj);
						}
						// Rows are keyed by the map size, so [{"a":1},{"a":2}] gives row 0 [a=1]
						// and row 1 [a=2].
						parentObj.getSubChildMap().put(parentObj.getSubChildMap().size(), listObj);
					}
					parentObj.setOrder(zDocSourceList.size());
					zDocSourceList.add(parentObj);
				} else {
					parentObj = new ZDocSourcePojo();
					parentObj.setKey(key);
					// Scalars go through String.valueOf, so 5 becomes "5" and a JSON null becomes
					// "null".
					parentObj.setValue(String.valueOf(jo.get(key)));
					parentObj.setOrder(zDocSourceList.size());
					zDocSourceList.add(parentObj);
				}
			}

		} catch (Exception e) {
			logger.error("Exception Occurred while parsing the source input xml file", e);
		}

		return zDocSourceList;
	}

	/**
	 * Convert Xml to ZDocSourcePojo List
	 */
	public List<ZDocSourcePojo> getZDocSourceListForXml(String sourceFilePath) {
		try {
			logger.info(sourceFilePath);
			File file = new File(sourceFilePath);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(file);
			if (doc.hasChildNodes()) {
				traverseNode(doc.getChildNodes());
			}
		} catch (Exception e) {
			logger.error("Exception Occurred while parsing the source input xml file", e);
		}

		return zDocSourceList;
	}

	/**
	 * This method is require for the Xml case.
	 */
	private void traverseNode(NodeList nodeList) {
		Node tempNode;
		ZDocSourcePojo parentObj = null;
		// Elements named "data" are not recorded, only descended into. Any other element is
		// recorded once by name; its value is the text of all its descendants, plus its height,
		// width and url attributes.
		for (int count = 0; count < nodeList.getLength(); count++) {
			tempNode = nodeList.item(count);
			if (tempNode.getNodeType() == Node.ELEMENT_NODE) {
				if (!"data".equals(tempNode.getNodeName())) {
					// A later sibling with a name already in the list reuses the existing entry,
					// so it adds another row instead of a second entry.
					parentObj = getObjectFromList(tempNode.getNodeName());
					if (parentObj == null) {
						parentObj = new ZDocSourcePojo();
						parentObj.setKey(tempNode.getNodeName());
						parentObj.setValue(tempNode.getTextContent());
						parentObj.setOrder(zDocSourceList.size());
						zDocSourceList.add(parentObj);
						NamedNodeMap map = tempNode.getAttributes();
						for (int i = 0; i < map.getLength(); i++) {
							Node attributeNode = map.item(i);
							if (attributeNode.getNodeName().equals("height")) {
								parentObj.setHeight(attributeNode.getTextContent());
							} else if (attributeNode.getNodeName().equals("width")) {
								parentObj.setWidth(attributeNode.getTextContent());
							} else if (attributeNode.getNodeName().equals("url")) {
								parentObj.setUrl(attributeNode.getTextContent());
							}
						}
					}
				}
				if (tempNode.hasChildNodes()) {
					if ("data".equals(tempNode.getNodeName())) {
						traverseNode(tempNode.getChildNodes());
					} else if (tempNode.getChildNodes().getLength() > 1) {
						parentObj.setMultiRow(true);
						parentObj.setValue("");
						traverseChildNodes(tempNode.getChildNodes(), parentObj);
					}
				}
			}
		}
	}

	/**
	 * This method is require for the Xml case.
	 */
	private void traverseChildNodes(NodeList nodeList, ZDocSourcePojo parentObj) {
		Node tempNode;
		ZDocSourcePojo childObj = null;
		// Only direct element children become the row's entries; their own children are flattened
		// into their text content.
		List<ZDocSourcePojo> listObj = new ArrayList<>();
		for (int count = 0; count < nodeList.getLength(); count++) {
			tempNode = nodeList.item(count);
			if (tempNode.getNodeType() == Node.ELEMENT_NODE) {
				childObj = new ZDocSourcePojo();
				childObj.setKey(tempNode.getNodeName());
				childObj.setValue(tempNode.getTextContent());
				listObj.add(childObj);
			}
		}
		parentObj.getSubChildMap().put(parentObj.getSubChildMap().size(), listObj);
		// Writes the entry back at its order index, which matches its position because order was
		// assigned as the size before adding.
		zDocSourceList.set(parentObj.getOrder(), parentObj);
	}

	/**
	 * Return ZDocSourcePojo from List based on the key
	 */
	private ZDocSourcePojo getObjectFromList(String nodeName) {
		for (ZDocSourcePojo zDocSourcePojoObj : zDocSourceList) {
			// A linear scan that returns the first entry with this key, or null when there is none
			// or nodeName is null.
			if (nodeName != null && nodeName.equals(zDocSourcePojoObj.getKey())) {
				return zDocSourcePojoObj;
			}
		}
		return null;
	}

}
