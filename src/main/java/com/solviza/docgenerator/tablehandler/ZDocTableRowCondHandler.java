package com.solviza.docgenerator.tablehandler;

import com.solviza.docgenerator.pojo.ZDocSourcePojo;
import com.solviza.docgenerator.utils.ZDocUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ICell;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlException;

/**
 * The Class ZDocTableRowCondHandler.
 */
public class ZDocTableRowCondHandler {

	/** The logger. */
	private static Log logger = LogFactory
			.getLog(ZDocTableRowCondHandler.class);

	/** The table row map. */
	private HashMap<XWPFTable, List<ZDocTableRowPojo>> tableRowMap = null;

	/** The z doc tabl row list. */
	private List<ZDocTableRowPojo> zDocTablRowList = null;

	/** The unique id. */
	private String uniqueId = null;

	/**
	 * Update multi row.
	 *
	 * @param document            the document
	 * @param zDocSourceList            the z doc source list
	 * @return the XWPF document
	 * @throws XmlException            the xml exception
	 * @throws IOException            Signals that an I/O exception has occurred.
	 */
	public final XWPFDocument updateMultiRow(final XWPFDocument document,
			final List<ZDocSourcePojo> zDocSourceList) throws XmlException,
			IOException {
		// Rebuilt on every call, so markers found in an earlier document never leak into this one.
		tableRowMap = new HashMap<XWPFTable, List<ZDocTableRowPojo>>();
		for (IBodyElement element : document.getBodyElements()) {
			traverseMultiRow(element, zDocSourceList);
		}
		Set<XWPFTable> setTables = tableRowMap.keySet();
		ZDocUtils zDocUtilsObj = new ZDocUtils();
		for (XWPFTable table : setTables) {
			List<ZDocTableRowPojo> zDocTblRowLstObj = tableRowMap.get(table);
			// Only a table holding exactly one start marker followed by one end marker is
			// processed; any other count leaves the table untouched.
			if (zDocTblRowLstObj != null && zDocTblRowLstObj.size() == 2) {
				// The condition is looked up by the start marker's placeholder text.
				boolean flag = zDocUtilsObj
						.getConditionalVal(zDocSourceList, zDocTblRowLstObj
								.get(0).getColumnName());
				// getConditionalVal returns true when the block is to be removed. A condition that
				// holds keeps the block's content and deletes only the two marker rows; otherwise
				// the whole block goes, markers included.
				if (!flag) {
					// Row numbers are 1-based, so subtracting one gives the row index.
					int firstRow = zDocTblRowLstObj.get(0).getRowNumber();
					if (firstRow > 0) {
						firstRow--;
					}
					zDocTblRowLstObj.get(0).getxTableObj()
							.removeRow(firstRow);
					// rows have shifted up by one after removing the start row
					int lastRow = zDocTblRowLstObj.get(1).getRowNumber();
					// Start row 2 and end row 5 remove index 1 first, then index 3, which held
					// original row 5.
					if (lastRow > 0) {
						lastRow -= 2;
					}
					zDocTblRowLstObj.get(1).getxTableObj()
							.removeRow(lastRow);
				} else {
					XWPFTable xTableObj = zDocTblRowLstObj.get(0)
							.getxTableObj();
					int startCount = 0;
					int endCount = 0;
					if (zDocTblRowLstObj.get(0).getRowNumber() > 0) {
						startCount = zDocTblRowLstObj.get(0).getRowNumber();
						startCount--;
					}

					if (zDocTblRowLstObj.get(1).getRowNumber() > 0) {
						endCount = zDocTblRowLstObj.get(1).getRowNumber();
						endCount--;
					}

					// Start row 2 and end row 4 give indexes [1,2,3].
					List<Integer> rowNumLst = new ArrayList<Integer>();
					for (int count = startCount; count <= endCount; count++) {
						rowNumLst.add(count);
					}
					int totalArryCount = rowNumLst.size();
					// With [1,2,3], index 1 is removed three times: the decrement turns the list
					// into [0,1,2], then [-1,0,1], and the next read position always lands on 1.
					for (int count = 0; count < totalArryCount; count++) {
						xTableObj.removeRow(rowNumLst.get(count));
						// each removal shifts the remaining row indexes down
						int rowNumVal = 0;
						for (int i = 0; i < rowNumLst.size(); i++) {
							rowNumVal = rowNumLst.get(i);
							rowNumVal--;
							rowNumLst.set(i, rowNumVal);
						}
					}
				}
			}
		}
		return document;
	}

	/**
	 * Traverse multi row.
	 *
	 * @param element
	 *            the element
	 * @param zDocSourceList
	 *            the z doc source list
	 */
	private final void traverseMultiRow(final IBodyElement element,
			final List<ZDocSourcePojo> zDocSourceList) {
		int rowCount = 0;
		if (element instanceof XWPFTable) {
			XWPFTable table = (XWPFTable) element;
			for (XWPFTableRow row : table.getRows()) {
				// Incremented before use, so the first row is 1.
				rowCount++;
				List<ICell> cells = row.getTableICells();
				for (int i = 0; i < cells.size(); i++) {
					ICell cell = cells.get(i);
					if (cell instanceof XWPFTableCell) {
						for (int j = 0; j < ((XWPFTableCell) cell)
								.getBodyElements().size(); j++) {
							IBodyElement childElement = ((XWPFTableCell) cell)
									.getBodyElements().get(j);
							if (childElement instanceof XWPFParagraph) {
								insertIntoTableRowList(
										((XWPFParagraph) childElement)
												.getText(), zDocSourceList,
										table, row, rowCount, uniqueId);
							} else if (childElement instanceof XWPFTable) {
								// Nested tables are scanned with their own row count and keyed by
								// the nested table itself.
								traverseMultiRow(childElement, zDocSourceList);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Insert into table row list.
	 *
	 * @param cellText
	 *            the cell text
	 * @param zDocSourceList
	 *            the z doc source list
	 * @param table
	 *            the table
	 * @param row
	 *            the row
	 * @param rowCount
	 *            the row number
	 * @param uniqueId
	 *            the unique id
	 */
	private final void insertIntoTableRowList(final String cellText,
			final List<ZDocSourcePojo> zDocSourceList, final XWPFTable table,
			final XWPFTableRow row, final int rowCount, final String uniqueId) {
		List<String> placeHolders = new ArrayList<String>();
		StringBuffer sb = null;
		boolean appendContinue = false;
		for (int i = 0; i < cellText.length(); i++) {
			String charVal = String.valueOf(cellText.charAt(i));
			if (("<").equals(charVal) && !appendContinue) {
				sb = new StringBuffer();
				sb.append(charVal);
				appendContinue = true;
			} else if ((">").equals(charVal) && appendContinue) {
				sb.append(charVal);
				// The second closing bracket arrives after the placeholder has closed and is
				// skipped, so it is added here: "<<zife>>" yields "<<zife" plus ">>".
				sb.append(">");
				placeHolders.add(sb.toString());
				appendContinue = false;
				sb = new StringBuffer();
			} else if (appendContinue) {
				sb.append(charVal);
			}
		}
		ZDocTableRowPojo tableRowPojoObj = null;
		for (String placeHolderStr : placeHolders) {
			if (placeHolderStr != null
					&& ZDocUtils.validateRegexExp(placeHolderStr, "^<<zifs")) {
				// A new start marker replaces any earlier list for this table, so the last start
				// wins.
				zDocTablRowList = new ArrayList<ZDocTableRowPojo>();
				tableRowPojoObj = new ZDocTableRowPojo();
				tableRowPojoObj.setColumnNames(placeHolders);
				tableRowPojoObj.setColumnName(placeHolderStr);
				tableRowPojoObj.setRowNumber(rowCount);
				tableRowPojoObj.setxTableObj(table);
				tableRowPojoObj.setxTableRowObj(row);
				tableRowPojoObj.setMultirowStart(true);
				zDocTablRowList.add(tableRowPojoObj);
				tableRowMap.put(table, zDocTablRowList);
				// Only the first marker in a paragraph counts.
				break;
			} else if (placeHolderStr.equals("<<zife>>")
					&& tableRowMap.get(table) != null) {
				// An end marker with no start recorded for this table is ignored.
				zDocTablRowList = tableRowMap.get(table);
				tableRowPojoObj = new ZDocTableRowPojo();
				tableRowPojoObj.setColumnName(placeHolderStr);
				tableRowPojoObj.setColumnNames(placeHolders);
				tableRowPojoObj.setRowNumber(rowCount);
				tableRowPojoObj.setxTableObj(table);
				tableRowPojoObj.setxTableRowObj(row);
				zDocTablRowList.add(tableRowPojoObj);
				tableRowMap.put(table, zDocTablRowList);
				break;
			}
		}
	}
}
