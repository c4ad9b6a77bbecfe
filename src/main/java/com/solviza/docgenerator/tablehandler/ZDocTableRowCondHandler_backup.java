/*
 * Expands repeating table rows in a Word document read with Apache POI: each template row that
 * follows a multi-row start placeholder is copied once per data entry of that key, and its
 * placeholders are filled in. updateMultiRow first walks every body element with the
 * three-argument traverseMultiRow. That walk groups rows by table under a random id and, through
 * insertIntoTableRowList, records start, data and end rows in tableRowMap. It then inserts filled
 * copies through replaceCellTextAddIntoTable, which fills text via replacePRunText and
 * modifiedStr. Last, it removes the template rows and any row holding "<<zifs_" or "<<zife>>". The
 * fields carry traversal state between these calls, and tableRowMap is rebuilt on each
 * updateMultiRow call.
 */
package com.solviza.docgenerator.tablehandler;

import com.solviza.docgenerator.pojo.ZDocSourcePojo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ICell;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRow;

public class ZDocTableRowCondHandler_backup {

	private static Log logger = LogFactory.getLog(ZDocTableHandler.class);

	/**
	 * Group id to the start, data and end records found for that group, in traversal order.
	 */
	private HashMap<String, List<ZDocTableRowPojo>> tableRowMap = null;
	/**
	 * Id of the group the traversal is filling; a new one is drawn when a table starts a new
	 * group.
	 */
	private String uniqueId = null;
	/**
	 * Set again on entering a table, cleared once a "<<zife>>" paragraph is seen, and passed to
	 * the traversal of a nested table as its sameTable argument, so a nested table after that
	 * marker starts a fresh group.
	 */
	private boolean sameTableFlag = false;
	/**
	 * Table whose rows are being numbered; its text is compared with each visited table's text to
	 * decide whether a new group starts.
	 */
	private XWPFTable localTableObj = null;

	/**
	 * Shared counter: during traversal it holds the last 1-based row number, and during insertion
	 * the 0-based index where the next copy goes.
	 */
	private int localRowCount = 0;

	/**
	 * This method is to add Multi Rows
	 * 
	 */
	public final XWPFDocument updateMultiRow(XWPFDocument document, List<ZDocSourcePojo> zDocSourceList)
			throws XmlException, IOException {
		// Cleared first because insertIntoTableRowList appends to whatever lists it finds here.
		tableRowMap = new HashMap<String, List<ZDocTableRowPojo>>();
		for (IBodyElement e : document.getBodyElements()) {
			traverseMultiRow(e, zDocSourceList, false);
		}

		Set<String> uniqueIdSet = tableRowMap.keySet();

		for (String uniqueId : uniqueIdSet) {
			List<Integer> rowCountList = new ArrayList<Integer>();

			List<Integer> deleteRowNumLst = new ArrayList<Integer>();

			// Each group's insertion index starts anew; the traversal left its own count here.
			localRowCount = 0;
			LinkedHashMap<Integer, List<ZDocSourcePojo>> localSourceObj = null;
			List<ZDocTableRowPojo> zDocTableRowPojoObj = tableRowMap.get(uniqueId);
			int i = 0;
			System.out.println(zDocTableRowPojoObj);
			for (ZDocTableRowPojo localZDocTableRowPojo : zDocTableRowPojoObj) {

				// A start record supplies the data map, one list per entry, that the following
				// rows of the group are expanded with.
				if (localZDocTableRowPojo.isMultirowStart()) {
					localSourceObj = getSubZDocSourcePojoLst(localZDocTableRowPojo.getColumnName(), zDocSourceList);
				} else {

					// Skips end markers and rows already expanded: a row with several paragraphs
					// can yield several records with the same row number.
					if (!"<<zife>>".equals(localZDocTableRowPojo.getColumnName())
							&& !rowCountList.contains(localZDocTableRowPojo.getRowNumber())) {
						rowCountList.add(localZDocTableRowPojo.getRowNumber());
						if (localRowCount == 0) {
							localRowCount = localZDocTableRowPojo.getRowNumber();
							deleteRowNumLst.add(localRowCount);
						} else {
							// Each earlier template row already had one copy per data entry
							// inserted below it, which pushes this row down by i, the copies made
							// so far. Example: template rows 3 and 4 with 2 entries: copies go to
							// indexes 3 and 4, so row 4 is now at 6 and its copies start there.
							localRowCount = localZDocTableRowPojo.getRowNumber() + i;
							deleteRowNumLst.add(localRowCount);
						}

						// Counted before the copies are made, so the next template row's shift
						// includes every copy of this one.
						i += localSourceObj.size();

						// Entries are taken in the map's insertion order and each copy goes one
						// index lower than the last, so the copies keep that order below the
						// template.
						for (Map.Entry<Integer, List<ZDocSourcePojo>> entry : localSourceObj.entrySet()) {

							List<ZDocSourcePojo> sourceDataForMultiRow = entry.getValue();

							replaceCellTextAddIntoTable(localZDocTableRowPojo.getxTableObj(),
									localZDocTableRowPojo.getxTableRowObj(), zDocSourceList, localRowCount,
									localZDocTableRowPojo.getColumnNames(), sourceDataForMultiRow);
							localRowCount++;
						}

					}
				}
			}

			if (zDocTableRowPojoObj.size() > 0) {

				// Marker rows are found by scanning the table as it stands after the copies were
				// added; rowNum + 1 makes their numbers 1-based like the template numbers.
				if (zDocTableRowPojoObj.get(0).getxTableObj() != null) {
					for (int rowNum = 0; rowNum < zDocTableRowPojoObj.get(0).getxTableObj().getRows()
							.size(); rowNum++) {
						XWPFTableRow row = zDocTableRowPojoObj.get(0).getxTableObj().getRows()
								.get(rowNum);

						List<XWPFTableCell> cells = row.getTableCells();
						for (int cellNum = 0; cellNum < cells.size(); cellNum++) {
							String cellText = cells.get(cellNum).getTextRecursively();

							if (cellText != null && cellText.contains("<<zifs_")) {
								deleteRowNumLst.add(rowNum + 1);
							} else if (cellText != null && cellText.contains("<<zife>>")) {
								deleteRowNumLst.add(rowNum + 1);
							}

						}

					}
				}

				int tempDelCount = 0;
				// Sorting is needed because the index shift below only holds if rows are removed
				// from top to bottom, and each row is listed once so that no other row goes with it.
				deleteRowNumLst = new ArrayList<Integer>(new TreeSet<Integer>(deleteRowNumLst));

				for (Integer integer : deleteRowNumLst) {

					// Each earlier removal moves the remaining rows up by one, so the number is
					// lowered by the count removed so far. Example: list {2, 5} removes index 1,
					// then 5 - 1 = 4, so index 3.
					int deleteRowNum = integer;
					if (tempDelCount > 0) {
						deleteRowNum = deleteRowNum - tempDelCount;
					}
					tempDelCount++;
					zDocTableRowPojoObj.get(0).getxTableObj().removeRow(deleteRowNum - 1); // -1 is because row numbers
																							// in delete list is from
																							// document, TO delete we
																							// use 0 index based array
				}
			}
		}
		return document;
	}

	private void changeRowColor(XWPFTable tableObj, String color) {
		if (tableObj != null) {
			for (int rowNum = 0; rowNum < tableObj.getRows().size(); rowNum++) {
				XWPFTableRow row = tableObj.getRows().get(rowNum);

				List<XWPFTableCell> cells = row.getTableCells();
				for (int cellNum = 0; cellNum < cells.size(); cellNum++) {

					cells.get(cellNum).setColor("7CFC00");
				}

			}
		}
	}

	/**
	 * Returns the data map of the first multi-row source whose key equals keyName, or null when
	 * keyName is null or nothing matches.
	 */
	private LinkedHashMap<Integer, List<ZDocSourcePojo>> getSubZDocSourcePojoLst(String keyName,
			List<ZDocSourcePojo> zDocSourceList) {

		for (ZDocSourcePojo localZDocSrcPojoObj : zDocSourceList) {
			if (keyName != null) {
				if (localZDocSrcPojoObj.isMultiRow() && keyName.equals(localZDocSrcPojoObj.getKey())) {
					return localZDocSrcPojoObj.getSubChildMap();
				}
			}
		}
		return null;
	}

	/**
	 * Handles only table elements; any other body element is passed over without effect.
	 */
	private final void traverseMultiRow(IBodyElement e, List<ZDocSourcePojo> zDocSourceList, boolean sameTable) {
		int rowCount = 0;
		if (e instanceof XWPFTable) {
			XWPFTable table = (XWPFTable) e;

			if (!sameTable) { // any new table will come false first time
				uniqueId = getUniqueId();
				sameTableFlag = true;
				localTableObj = table;
			}

			// A table whose text differs from the stored one also starts a new group, so a nested
			// table passed with sameTable true still gets its own id unless its text matches.
			if (localTableObj != null) {
				if (!localTableObj.getText().equals(table.getText())) {
					uniqueId = getUniqueId();
					sameTableFlag = true;
					localTableObj = table;
				}
			}

			// Row numbers are 1-based and count the rows of this table, restarting at 1 for each
			// table visited.
			for (XWPFTableRow row : table.getRows()) {
				if (localTableObj.getText().equals(table.getText())) {
					rowCount = rowCount + 1;
					localRowCount = rowCount;
				} else {
					rowCount = localRowCount;
				}
				List<ICell> cells = row.getTableICells();
				for (int i = 0; i < cells.size(); i++) {
					ICell cell = cells.get(i);
					if (cell instanceof XWPFTableCell) {

						for (int j = 0; j < ((XWPFTableCell) cell).getBodyElements().size(); j++) {
							IBodyElement bodyElement = ((XWPFTableCell) cell).getBodyElements().get(j);

							if (bodyElement instanceof XWPFParagraph) {
								String paragraphText = ((XWPFParagraph) bodyElement).getText();
								if (paragraphText != null && paragraphText.contains("<<zife>>")) {
									sameTableFlag = false;
								}
								// Every paragraph of the row is offered, so one row can add
								// several records, while text without a matching placeholder adds
								// none.
								insertIntoTableRowList(((XWPFParagraph) bodyElement).getText(), zDocSourceList, localTableObj,
										row, rowCount, uniqueId);
							} else if (bodyElement instanceof XWPFTable) {
								// The nested table may switch the stored table and group; this
								// table's later rows keep their own.
								String tableId = uniqueId;
								XWPFTable storedTable = localTableObj;
								traverseMultiRow(bodyElement, zDocSourceList, sameTableFlag);
								uniqueId = tableId;
								localTableObj = storedTable;
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Adds at most one record to the current group: a start record for a multi-row key, a data
	 * record for a child key once a start exists, or an end record for "<<zife>>" once a start
	 * exists.
	 */
	private final void insertIntoTableRowList(String cellText, List<ZDocSourcePojo> zDocSourceList, XWPFTable table,
			XWPFTableRow row, int rowCount, String uniqueId) {

		List<String> placeHolders = new ArrayList<String>();
		StringBuffer sb = null;
		boolean appendContinue = false;

		// "<" opens a placeholder, the first ">" closes it and one more ">" is appended, so
		// "<<NAME>> x" gives "<<NAME>>"; the second ">" in the text falls outside and is ignored.
		for (int i = 0; i < cellText.length(); i++) {
			String charVal = String.valueOf(cellText.charAt(i));

			if ("<".equals(charVal) && !appendContinue) {
				sb = new StringBuffer();
				sb.append(charVal);
				appendContinue = true;
			} else if (">".equals(charVal) && appendContinue) {
				sb.append(charVal);
				sb.append(">");
				placeHolders.add(sb.toString());
				appendContinue = false;
				sb = new StringBuffer();
			} else if (appendContinue) {
				sb.append(charVal);
			}
		}

		List<ZDocTableRowPojo> zDocTablRowList = null;

		// A new list reaches the map only when a record is actually added below.
		if (tableRowMap.get(uniqueId) == null) {
			zDocTablRowList = new ArrayList<ZDocTableRowPojo>();
		} else {
			zDocTablRowList = tableRowMap.get(uniqueId);
		}
		ZDocTableRowPojo tableRowPojoObj = null;

		for (String placeHolderStr : placeHolders) {
			for (ZDocSourcePojo zDocSourcePojoObj : zDocSourceList) {

				if (placeHolderStr != null && zDocSourcePojoObj.isMultiRow()) {

					// The shared placeholders list of this paragraph is stored as the record's
					// column names.
					if ((placeHolderStr).equals("<<" + zDocSourcePojoObj.getKey() + ">>")) {
						tableRowPojoObj = new ZDocTableRowPojo();
						tableRowPojoObj.setColumnName(zDocSourcePojoObj.getKey());
						tableRowPojoObj.setColumnNames(placeHolders);
						tableRowPojoObj.setRowNumber(rowCount);
						tableRowPojoObj.setxTableObj(table);
						tableRowPojoObj.setxTableRowObj(row);
						tableRowPojoObj.setMultirowStart(true);
						zDocTablRowList.add(tableRowPojoObj);
						tableRowMap.put(uniqueId, zDocTablRowList);
						return;
					} else if (isParentMultirowExists(zDocTablRowList)) {
						LinkedHashMap<Integer, List<ZDocSourcePojo>> subChildMap = zDocSourcePojoObj.getSubChildMap();
						Set<Integer> subChildKeySet = subChildMap.keySet();
						for (Integer integer : subChildKeySet) {
							int keyInt = integer;
							List<ZDocSourcePojo> subChildList = subChildMap.get(keyInt);
							for (ZDocSourcePojo localObj : subChildList) {
								if ((placeHolderStr).equals("<<" + localObj.getKey() + ">>")) {
									tableRowPojoObj = new ZDocTableRowPojo();
									tableRowPojoObj.setColumnName(localObj.getKey());
									tableRowPojoObj.setColumnNames(placeHolders);
									tableRowPojoObj.setRowNumber(rowCount);
									tableRowPojoObj.setxTableObj(table);
									tableRowPojoObj.setxTableRowObj(row);
									zDocTablRowList.add(tableRowPojoObj);
									tableRowMap.put(uniqueId, zDocTablRowList);
									return;
								}
							}
						}
					}
				} else if (placeHolderStr.equals("<<zife>>")) {

					if (isParentMultirowExists(zDocTablRowList)) {
						tableRowPojoObj = new ZDocTableRowPojo();
						tableRowPojoObj.setColumnName(placeHolderStr);
						tableRowPojoObj.setColumnNames(placeHolders);
						tableRowPojoObj.setRowNumber(rowCount);
						tableRowPojoObj.setxTableObj(table);
						tableRowPojoObj.setxTableRowObj(row);
						zDocTablRowList.add(tableRowPojoObj);
						tableRowMap.put(uniqueId, zDocTablRowList);
						return;
					}
				}
			}
		}
	}

	/**
	 * Random UUID without dashes, which leaves 32 hex characters.
	 */
	private String getUniqueId() {
		UUID uniqueId = UUID.randomUUID();
		return uniqueId.toString().replace("-", "");
	}

	/**
	 * Adds one filled copy of a template row at 0-based index rowCount; nothing happens when
	 * tableRowObj is null.
	 */
	private final void replaceCellTextAddIntoTable(XWPFTable tableObj, XWPFTableRow tableRowObj,
			List<ZDocSourcePojo> objListSourcePojo, int rowCount, List<String> columnLst,
			List<ZDocSourcePojo> sourceDataForMultiRow) throws XmlException, IOException {

		if (tableRowObj != null) {
			// The row's XML is parsed into a new CTRow so the copy can be edited while the
			// template keeps its placeholders for later entries and for removal.
			CTRow ctrow = CTRow.Factory.parse(tableRowObj.getCtRow().newInputStream());

			XWPFTableRow newRow;

			// Always use "newRow" as reference object to add cell
			newRow = new XWPFTableRow(ctrow, tableObj);

			List<XWPFTableCell> newRowCell = newRow.getTableCells();
			for (XWPFTableCell cell : newRowCell) {
				for (XWPFParagraph p : cell.getParagraphs()) {

					replacePRunText(p, objListSourcePojo, columnLst, sourceDataForMultiRow);
				}

				// Paragraphs were handled above; this pass only reaches nested tables, since the
				// helper ignores bare paragraphs.
				for (IBodyElement e : cell.getBodyElements()) {
					traverseMultiRow(e, objListSourcePojo, columnLst, sourceDataForMultiRow);
				}
			}

			tableObj.addRow(newRow, rowCount);
		}

	}

	/**
	 * Fills placeholders in every paragraph of a nested table or cell, recursing into any table
	 * inside it.
	 */
	private final void traverseMultiRow(IBodyElement e, List<ZDocSourcePojo> objListSourcePojo,
			List<String> columnLst, List<ZDocSourcePojo> sourceDataForMultiRow) {

		if (e instanceof XWPFTable) {
			XWPFTable table = (XWPFTable) e;
			for (XWPFTableRow row : table.getRows()) {
				List<ICell> cells = row.getTableICells();

				for (int i = 0; i < cells.size(); i++) {
					ICell cell = cells.get(i);
					if (cell instanceof XWPFTableCell) {

						for (int j = 0; j < ((XWPFTableCell) cell).getBodyElements().size(); j++) {
							IBodyElement bodyElement = ((XWPFTableCell) cell).getBodyElements().get(j);

							if (bodyElement instanceof XWPFParagraph) {
								replacePRunText((XWPFParagraph) bodyElement, objListSourcePojo, columnLst,
										sourceDataForMultiRow);
							} else if (bodyElement instanceof XWPFTable) {
								traverseMultiRow(bodyElement, objListSourcePojo, columnLst, sourceDataForMultiRow);
							}
						}
					}
				}
			}
		} else if (e instanceof XWPFTableCell) {
			for (int j = 0; j < ((XWPFTableCell) e).getBodyElements().size(); j++) {
				IBodyElement bodyElement = ((XWPFTableCell) e).getBodyElements().get(j);

				if (bodyElement instanceof XWPFParagraph) {
					replacePRunText((XWPFParagraph) bodyElement, objListSourcePojo, columnLst, sourceDataForMultiRow);
				} else if (bodyElement instanceof XWPFTable) {
					traverseMultiRow(bodyElement, objListSourcePojo, columnLst, sourceDataForMultiRow);
				}
			}
		}
	}

	/**
	 * Replaces placeholders in the runs of one paragraph, looking first in the entry's data and
	 * then in the document-wide list.
	 */
	private final void replacePRunText(XWPFParagraph p, List<ZDocSourcePojo> objListSourcePojo, List<String> columnLst,
			List<ZDocSourcePojo> sourceDataForMultiRow) {
		String pText = p.getParagraphText();

		List<XWPFRun> localXWPFRunLst = new ArrayList<XWPFRun>();

		StringBuffer sb = new StringBuffer();
		StringBuffer placeHolderSb = new StringBuffer();

		boolean appendContinue = false;
		if (pText != null) {
			pText = pText.trim();
		}

		// Paragraphs holding only whitespace are left alone.
		if (!"".equals(pText)) {

			for (XWPFRun r : p.getRuns()) {
				// A placeholder may be split across several runs, so the text of the runs is
				// collected until the closing ">" is found and the extra runs are cleared.
				sb.append(r.getText(0));

				// The buffer is scanned from its start for every run, so text of held runs is read
				// again together with the new run's text.
				for (int i = 0; i < sb.toString().length(); i++) {
					String charVal = String.valueOf(sb.toString().charAt(i));

					if ("<".equals(charVal) && !appendContinue) {
						placeHolderSb = new StringBuffer();
						placeHolderSb.append(charVal);
						appendContinue = true;
					} else if (">".equals(charVal) && appendContinue) {
						placeHolderSb.append(charVal);
						placeHolderSb.append(">");

						String keyVal = getValue(sourceDataForMultiRow, placeHolderSb.toString());
						// if Multi RO is not found then it will search in single row dataset
						if (keyVal == null || "".equals(keyVal)) {
							keyVal = getValue(objListSourcePojo, placeHolderSb.toString());
						}

						// This condition is to check if placeholder is like <<KEY>><<KEY>> &
						// placeholder is detected as XWPFRun can have split run
						if (keyVal != null && (localXWPFRunLst.size() == 0)) {
							String localText = r.getText(0).replace(placeHolderSb.toString(), keyVal);
							r.setText(localText, 0);
						}

						appendContinue = false;
						placeHolderSb = new StringBuffer();
					} else if (appendContinue) {
						placeHolderSb.append(charVal);
					}
				}

				// A placeholder still open at the end of this run: the run is held and the scan
				// reset so the next run can finish it. Example: runs "<<NA" and "ME>> x" give
				// "value x" in the first run and an empty second run.
				if (appendContinue) {
					localXWPFRunLst.add(r);
					appendContinue = false;
					placeHolderSb = new StringBuffer();
				} else {
					if (localXWPFRunLst.size() > 0) {
						localXWPFRunLst.add(r);
					}

					// The first held run receives the whole joined text with its placeholders
					// replaced; the others are emptied so the text is not shown twice.
					for (int count = 0; count < localXWPFRunLst.size(); count++) {
						XWPFRun localObj = localXWPFRunLst.get(count);
						if (count == 0) {

							String finalText = modifiedStr(sourceDataForMultiRow, objListSourcePojo, sb);
							localObj.setText(finalText, 0);
						} else {

							localObj.setText("", 0);
						}
					}

					// Only text of held runs is carried over; a run with no open placeholder
					// leaves a fresh buffer for the next one.
					sb = new StringBuffer();
					if (localXWPFRunLst.size() > 0) {
						localXWPFRunLst = new ArrayList<XWPFRun>();
					}
				}
			}
		}
	}

	/**
	 * True when the group already holds a start record, which data and end records require.
	 */
	private final boolean isParentMultirowExists(List<ZDocTableRowPojo> zDocTableRowPojoLst) {
		for (ZDocTableRowPojo localPojo : zDocTableRowPojoLst) {
			if (localPojo.isMultirowStart()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches "<<key>>" against top-level sources only, and the first match wins; returns null
	 * when none matches.
	 */
	private final String getValue(List<ZDocSourcePojo> objListSourcePojo, String textKey) {
		for (ZDocSourcePojo localObj : objListSourcePojo) {
			if (textKey.equals("<<" + localObj.getKey() + ">>")) {
				return localObj.getValue();
			}
		}
		return null;
	}

	/**
	 * Finds each closed placeholder in the joined text, looks it up in the entry's data and then
	 * the document-wide list, and replaces every occurrence; placeholders with no value stay as
	 * they are.
	 */
	private final String modifiedStr(List<ZDocSourcePojo> sourceDataForMultiRow,
			List<ZDocSourcePojo> objListSourcePojo, StringBuffer sb) {
		boolean appendContinue = false;
		StringBuffer placeHolderSb = null;

		HashMap<String, String> localHashMap = new HashMap<String, String>();

		for (int i = 0; i < sb.toString().length(); i++) {
			String charVal = String.valueOf(sb.toString().charAt(i));

			if ("<".equals(charVal) && !appendContinue) {
				placeHolderSb = new StringBuffer();
				placeHolderSb.append(charVal);
				appendContinue = true;
			} else if (">".equals(charVal) && appendContinue) {
				placeHolderSb.append(charVal);
				placeHolderSb.append(">");

				String keyVal = getValue(sourceDataForMultiRow, placeHolderSb.toString());

				// if Multi RO is not found then it will search in single row dataset
				if (keyVal == null || "".equals(keyVal)) {
					keyVal = getValue(objListSourcePojo, placeHolderSb.toString());
				}

				if (keyVal != null) {
					localHashMap.put(placeHolderSb.toString(), keyVal);
				}

				appendContinue = false;
				placeHolderSb = new StringBuffer();
			} else if (appendContinue) {
				placeHolderSb.append(charVal);
			}

		}

		Set<String> keySet = localHashMap.keySet();
		String finalTxt = sb.toString();
		for (String key : keySet) {
			finalTxt = finalTxt.replace(key, localHashMap.get(key));
		}

		return finalTxt;
	}
}
