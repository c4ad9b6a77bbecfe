/*
 * Expands repeating-row sections in Word tables: template rows are copied once per data entry,
 * their placeholders are filled, and the template and marker rows are then removed. updateMultiRow
 * first walks the default header, the body and the default footer. During that walk,
 * traverseMultiRow and insertIntoTableRowList record template rows in tableRowMap, grouped under a
 * random id for each table. The walk shares the uniqueId, localTableObj, sameTableFlag and
 * localRowCount fields. In the expansion phase, updateMultiRow clones each recorded row through
 * replaceCellTextAddIntoTable. replacePRunText, modifiedStr and getValue fill the placeholders,
 * taking each copy's own data before the top-level source list.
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

/* For multi row document handler */
public class ZDocTableHandler {
	private static Log logger = LogFactory.getLog(ZDocTableHandler.class);
	/**
	 * Maps a group id to its recorded entries in traversal order: a start entry, then template-row
	 * entries and an optional <<mrowend>> entry.
	 */
	private HashMap<String, List<ZDocTableRowPojo>> tableRowMap = null;
	/**
	 * Group id used while walking; a new one is drawn for each top-level table and for any table
	 * whose text differs from the tracked table.
	 */
	private String uniqueId = null;
	/**
	 * Passed as the sameTable argument when descending into a nested table. It becomes true when a
	 * group starts and false once an <<mrowend>> paragraph is seen.
	 */
	private boolean sameTableFlag = false;
	/**
	 * Table that the current group's entries point at; copies are inserted into this table.
	 */
	private XWPFTable localTableObj = null;
	/**
	 * While walking, holds the current 1-based row number. During expansion, it is reset for each
	 * group and holds the 0-based index for the next inserted copy.
	 */
	private int localRowCount = 0;

	/**
	 * Returns the same document after mutating it in place. Nothing is inserted until the whole
	 * document has been walked, so the row numbers recorded during the walk still match the
	 * original layout.
	 */
	public final XWPFDocument updateMultiRow(XWPFDocument doc,
			List<ZDocSourcePojo> objListSourcePojo)
			throws XmlException, IOException {
		tableRowMap = new HashMap<String, List<ZDocTableRowPojo>>();
		// Any exception while walking the header is swallowed, so the body is still processed; the
		// footer below is handled the same way.
		if (doc.getHeaderFooterPolicy().getDefaultHeader() != null) {
			try {
				for (IBodyElement e : doc.getHeaderFooterPolicy().getDefaultHeader().getBodyElements()) {
					traverseMultiRow(e, objListSourcePojo,false);
				}
			} catch (Exception e) {}
		}
		for (IBodyElement e : doc.getBodyElements()) {
			traverseMultiRow(e,objListSourcePojo,false);
		}
		if (doc.getHeaderFooterPolicy().getDefaultFooter() != null) {
			try {
				for (IBodyElement e : doc.getHeaderFooterPolicy().getDefaultFooter().getBodyElements()) {
					traverseMultiRow(e,objListSourcePojo,false);
				}
			} catch (Exception e) {}
		}
		
		// Groups come from a HashMap, so they are expanded in no fixed order; each group touches
		// only its own table.
		Set<String> uniqueIdSet = tableRowMap.keySet();
		for (String uniqueId : uniqueIdSet) {
			List<Integer> rowCountList = new ArrayList<Integer>();
			List<Integer> deleteRowNumLst = new ArrayList<Integer>();
			localRowCount = 0;
			LinkedHashMap<Integer, List<ZDocSourcePojo>> localSourceObj = null;
			List<ZDocTableRowPojo> zDocTableRowPojoObj = tableRowMap
					.get(uniqueId);
			int i = 0;
			for (ZDocTableRowPojo localZDocTableRowPojo : zDocTableRowPojoObj) {
				// The start entry picks the data map whose entries drive the copy count; it is not
				// copied itself.
				if (localZDocTableRowPojo.isMultirowStart()) {
					localSourceObj = getSubZDocSourcePojoLst(
							localZDocTableRowPojo.getColumnName(),
							objListSourcePojo);
					continue;
				} if ("<<mrowend>>".equals(localZDocTableRowPojo.getColumnName())) {
					continue;
				}
				// Several paragraphs in one row produce several entries with the same row number,
				// but a row is expanded only once.
				if (!rowCountList.contains(localZDocTableRowPojo.getRowNumber())) {
					rowCountList.add(localZDocTableRowPojo.getRowNumber());
					// For the first template row, its 1-based number n is the 0-based index just
					// below it. Template row 2 (index 1) therefore gets its copies at indexes 2, 3
					// and so on.
					if (localRowCount == 0) {
						localRowCount = localZDocTableRowPojo.getRowNumber();
						// The template row itself is queued for deletion, at its position after
						// insertion.
						deleteRowNumLst.add(localRowCount);
					} else {
						// Later template rows have moved down by the copies already inserted above
						// them, which i counts. With a source map of 3 entries and template rows 2
						// and 3, row 2 gets copies at 0-based 2, 3 and 4. Row 3 is then 1-based 6
						// (3 + 3), and its copies go in at 0-based 6, 7 and 8.
						localRowCount = localZDocTableRowPojo.getRowNumber() + i;
						deleteRowNumLst.add(localRowCount);
					}
					i = i + localSourceObj.size();
					for (Map.Entry<Integer, List<ZDocSourcePojo>> entry : localSourceObj
							.entrySet()) {
						// Each map entry holds the field values for one copy, in the map's
						// insertion order.
						List<ZDocSourcePojo> sourceDataForMultiRow = entry.getValue();
						replaceCellTextAddIntoTable(
								localZDocTableRowPojo.getxTableObj(),
								localZDocTableRowPojo.getxTableRowObj(),
								objListSourcePojo, localRowCount,
								localZDocTableRowPojo.getColumnNames(),sourceDataForMultiRow);
						// The next copy goes one row lower, so the copies keep the map's order.
						localRowCount = localRowCount + 1;
					}
				}
			}
			if (zDocTableRowPojoObj.size() > 0) {
				// below code for remove multirow placeholders
				if(zDocTableRowPojoObj.get(0).getxTableObj()!=null) {
					for(int rowNum=0;rowNum<zDocTableRowPojoObj.get(0).getxTableObj().getRows().size();rowNum++) {
						XWPFTableRow row = zDocTableRowPojoObj.get(0).getxTableObj().getRows().get(rowNum);
						List<XWPFTableCell> cells = row.getTableCells() ;
							for(int cellNum=0;cellNum<cells.size();cellNum++) {
								String cellText = cells.get(cellNum).getTextRecursively();
								if((cellText!=null) && (cellText.contains("<<mrow"))) {
									// A match contains "<<mrow", which also covers rows holding
									// <<mrowend>>. A row can be added once per matching cell; the
									// TreeSet below collapses the duplicates.
									deleteRowNumLst.add(rowNum+1);
								} else if((cellText!=null) && (cellText.contains("<<mrowend>>"))) {
									deleteRowNumLst.add(rowNum+1);
								}
							}
						}
					}
				// Each row is removed once, in ascending order, and each removal shifts the later rows
				// up by one. Rows 2 and 6 are therefore removed at 0-based 1 and then 6-1-1 = 4.
				int tempDelCount = 0;
				// The shift arithmetic below needs distinct numbers in ascending order; the
				// TreeSet provides both.
				deleteRowNumLst = new ArrayList<Integer>(new TreeSet<Integer>(deleteRowNumLst));
				for (int deleteRowNum: deleteRowNumLst) {
					if(tempDelCount >0) {
						deleteRowNum = deleteRowNum-tempDelCount;
					}
					tempDelCount ++;
					zDocTableRowPojoObj.get(0).getxTableObj()
							.removeRow(deleteRowNum - 1);
				}
			}
		}
		return doc;
	}
	
	/**
	 * Writes the literal hex value 7CFC00 as the color of every cell in every row; a null table is
	 * left alone.
	 */
	private void changeRowColor(XWPFTable tableObj, String color) {
		if (tableObj != null) {
			for(int rowNum=0;rowNum<tableObj.getRows().size();rowNum++) {
				XWPFTableRow row = tableObj.getRows().get(rowNum);
				List<XWPFTableCell> cells = row.getTableCells() ;
					for(int cellNum=0;cellNum<cells.size();cellNum++) {
						cells.get(cellNum).setColor("7CFC00");
					}
				}
		}
	}

	/**
	 * Returns the sub-child map of the first multi-row source whose key equals keyName, or null
	 * when keyName is null or nothing matches.
	 */
	private LinkedHashMap<Integer, List<ZDocSourcePojo>> getSubZDocSourcePojoLst(
			String keyName, List<ZDocSourcePojo> objListSourcePojo) {
		for (ZDocSourcePojo localZDocSrcPojoObj : objListSourcePojo) {
			if (keyName != null && localZDocSrcPojoObj.isMultiRow()) {
				if (keyName.equals(localZDocSrcPojoObj.getKey())) {
					return localZDocSrcPojoObj.getSubChildMap();
				}
			}
		}
		return null;
	}

	/**
	 * Records entries for one body element, recursing into tables nested in cells. Non-table
	 * elements are ignored.
	 */
	private final void traverseMultiRow(IBodyElement e,
			List<ZDocSourcePojo> objListSourcePojo, boolean sameTable) {
		int rowCount = 0;
		if (e instanceof XWPFTable) {
			XWPFTable table = (XWPFTable) e;
			// A top-level call always starts a new group with this table as the tracked table.
			if (!sameTable) {
				uniqueId = getUniqueId();
				sameTableFlag = true;
				localTableObj = table;
			}
			if (localTableObj != null && !(localTableObj.getText().equals(table.getText()))) {
				uniqueId = getUniqueId();
				sameTableFlag = true;
				localTableObj = table;
			}
			// rowCount numbers this table's rows from 1 and copies the number into localRowCount.
			// The else branch reuses the last stored number.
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
						for (int j = 0; j < ((XWPFTableCell) cell)
								.getBodyElements().size(); j++) {
							IBodyElement bodyElement = ((XWPFTableCell) cell)
									.getBodyElements().get(j);
							if (bodyElement instanceof XWPFParagraph) {
								String paragraphText = ((XWPFParagraph) bodyElement).getText();
								// After the end marker, a nested table met later starts its own
								// group instead of continuing this one.
								if(paragraphText!=null && paragraphText.contains("<<mrowend>>")) {
									sameTableFlag = false;
								}
								insertIntoTableRowList(((XWPFParagraph) bodyElement).getText(),
										objListSourcePojo, localTableObj, row, rowCount, uniqueId);
							} else if (bodyElement instanceof XWPFTable) {
								// The nested table may switch the tracked table and group id; this
								// table's later rows go on with its own.
								String tableId = uniqueId;
								XWPFTable trackedTable = localTableObj;
								traverseMultiRow(bodyElement,objListSourcePojo,sameTableFlag);
								uniqueId = tableId;
								localTableObj = trackedTable;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Pulls the placeholders out of one paragraph and adds at most one entry to the group,
	 * returning on the first match. Nothing is stored when no placeholder matches.
	 */
	private final void insertIntoTableRowList(String cellText,
			List<ZDocSourcePojo> objListSourcePojo, XWPFTable table,XWPFTableRow row, 
			int rowCount, String uniqueId) {
		List<String> placeHolders = new ArrayList<String>();
		StringBuffer sb = null;
		boolean appendContinue = false;
		// A segment runs from an unmatched '<' to the next '>', and one extra '>' is added. For
		// "<<qty>>", the second '<' is kept as text, the first '>' closes the segment as
		// "<<qty>>", and the final '>' is ignored.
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
		if (tableRowMap.get(uniqueId) == null) {
			zDocTablRowList = new ArrayList<ZDocTableRowPojo>();
		} else {
			zDocTablRowList = tableRowMap.get(uniqueId);
		}
		ZDocTableRowPojo tableRowPojoObj = null;
		for (String placeHolderStr : placeHolders) {
			for (ZDocSourcePojo zDocSourcePojoObj : objListSourcePojo) {
				// A placeholder naming a multi-row source's own key marks the start of a repeating
				// section.
				if ((placeHolderStr != null) && zDocSourcePojoObj.isMultiRow()) {
					if (placeHolderStr.equals("<<"
							+ zDocSourcePojoObj.getKey() + ">>")) {
						tableRowPojoObj = new ZDocTableRowPojo();
						tableRowPojoObj.setColumnName(zDocSourcePojoObj
								.getKey());
						tableRowPojoObj.setColumnNames(placeHolders);
						tableRowPojoObj.setRowNumber(rowCount);
						tableRowPojoObj.setxTableObj(table);
						tableRowPojoObj.setxTableRowObj(row);
						tableRowPojoObj.setMultirowStart(true);
						zDocTablRowList.add(tableRowPojoObj);
						tableRowMap.put(uniqueId, zDocTablRowList);
						return;
					} else {
						// Child field names are only recognised after the group has a start entry.
						// They are searched in every sub-child entry of the multi-row source.
						if (isParentMultirowExists(zDocTablRowList)) {
							LinkedHashMap<Integer, List<ZDocSourcePojo>> subChildMap = zDocSourcePojoObj
									.getSubChildMap();
							Set<Integer> subChildKeySet = subChildMap.keySet();
							for (int keyInt : subChildKeySet) {
								List<ZDocSourcePojo> subChildList = subChildMap
										.get(keyInt);
								for (ZDocSourcePojo localObj : subChildList) {
									if (placeHolderStr.equals("<<"
											+ localObj.getKey() + ">>")) {
										tableRowPojoObj = new ZDocTableRowPojo();
										tableRowPojoObj.setColumnName(localObj
												.getKey());
										tableRowPojoObj
												.setColumnNames(placeHolders);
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
				} else if(placeHolderStr.equals("<<mrowend>>") && isParentMultirowExists(zDocTablRowList)){
					tableRowPojoObj = new ZDocTableRowPojo();
					tableRowPojoObj.setColumnName(placeHolderStr);
					tableRowPojoObj
							.setColumnNames(placeHolders);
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

	/**
	 * 32 hex characters from a random UUID with the dashes removed.
	 */
	private String getUniqueId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Inserts one filled copy of the template row at 0-based index rowCount. A null template row
	 * adds nothing.
	 */
	private final void replaceCellTextAddIntoTable(XWPFTable tableObj,
			XWPFTableRow tableRowObj, List<ZDocSourcePojo> objListSourcePojo, 
			int rowCount,List<String> columnLst,List<ZDocSourcePojo> sourceDataForMultiRow)
			throws XmlException, IOException {
		if (tableRowObj != null) {
			// Parsing a fresh CTRow from the template's XML yields an independent copy, so text
			// changes do not reach the template row.
			CTRow ctrow = CTRow.Factory.parse(tableRowObj.getCtRow()
					.newInputStream());			
			XWPFTableRow newRow = new XWPFTableRow(ctrow, tableObj);
			for (XWPFTableCell cell : newRow.getTableCells()) {
				for (XWPFParagraph p : cell.getParagraphs()) {
					replacePRunText(p, objListSourcePojo, columnLst, sourceDataForMultiRow);
				}
				// Only tables inside the cell are handled by this pass; paragraphs were filled by
				// the loop above.
				for (IBodyElement e : cell.getBodyElements()) {
					traverseMultiRow( e, objListSourcePojo, columnLst,sourceDataForMultiRow);
				}
			}
			tableObj.addRow(newRow, rowCount);
			return;
		}
	}

	/**
	 * Fills placeholders in every paragraph of a nested table or cell at any depth. Other element
	 * types are ignored.
	 */
	private final void traverseMultiRow(IBodyElement e,
			List<ZDocSourcePojo> objListSourcePojo, List<String> columnLst,
			List<ZDocSourcePojo> sourceDataForMultiRow) {
		if (e instanceof XWPFTable) {
			XWPFTable table = (XWPFTable) e;
			for (XWPFTableRow row : table.getRows()) {
				List<ICell> cells = row.getTableICells();
				for (int i = 0; i < cells.size(); i++) {
					ICell cell = cells.get(i);
					if (cell instanceof XWPFTableCell) {
						for (int j = 0; j < ((XWPFTableCell) cell)
								.getBodyElements().size(); j++) {
							IBodyElement bodyElement = ((XWPFTableCell) cell)
									.getBodyElements().get(j);
							if (bodyElement instanceof XWPFParagraph) {
								replacePRunText(((XWPFParagraph) bodyElement),
										objListSourcePojo, columnLst,sourceDataForMultiRow);
							} else if (bodyElement instanceof XWPFTable) {
								traverseMultiRow( bodyElement, objListSourcePojo,
										columnLst,sourceDataForMultiRow);
							}
						}
					}
				}
			}
		} else if (e instanceof XWPFTableCell) {
			for (int j = 0; j < ((XWPFTableCell) e).getBodyElements().size(); j++) {
				IBodyElement bodyElement = ((XWPFTableCell) e).getBodyElements()
						.get(j);
				if (bodyElement instanceof XWPFParagraph) {
					replacePRunText(((XWPFParagraph) bodyElement), objListSourcePojo,
							columnLst, sourceDataForMultiRow);
				} else if (bodyElement instanceof XWPFTable) {
					traverseMultiRow(bodyElement, objListSourcePojo, columnLst,sourceDataForMultiRow);
				}
			}
		}
	}

	

	/**
	 * Replaces placeholders in the paragraph's runs, handling placeholders that Word split across
	 * several runs.
	 */
	private final void replacePRunText(XWPFParagraph p,List<ZDocSourcePojo> objListSourcePojo, 
			List<String> columnLst,List<ZDocSourcePojo> sourceDataForMultiRow) {		
		String pText = p.getParagraphText();		
		List<XWPFRun> localXWPFRunLst = new ArrayList();
		StringBuffer sb = new StringBuffer();
		StringBuffer placeHolderSb = new StringBuffer();
		boolean appendContinue = false;
		if(pText!=null) {
			pText = pText.trim();
		}
		// A paragraph that is blank after trimming is skipped.
		if(!"".equals(pText)) {
		for (XWPFRun r : p.getRuns()) {					
			String pTextRun = r.getText(0);
			// sb gathers text from every run since the last point where no placeholder was left
			// open. It is rescanned from the start after each run.
			sb.append(pTextRun);
			for (int i = 0; i < sb.toString().length(); i++) {
				String charVal = String.valueOf(sb.toString().charAt(i));
				if ("<".equals(charVal) && !appendContinue) {
					placeHolderSb = new StringBuffer();
					placeHolderSb.append(charVal);
					appendContinue = true;
				} else if (">".equals(charVal) && appendContinue) {
					placeHolderSb.append(charVal);
					placeHolderSb.append(">");
					// The copy's own data wins; the top-level list is used when the key is missing
					// or its value is empty. With no value at all, the placeholder stays as
					// written.
					String keyVal = getValue(sourceDataForMultiRow, placeHolderSb.toString());
					if(keyVal==null || "".equals(keyVal)) {
						keyVal = getValue(objListSourcePojo, placeHolderSb.toString());
					}
					if (keyVal != null) {
						// A placeholder that fits in a single run is replaced in that run
						// directly. Once runs are pending, the merge below does the work instead.
						if(localXWPFRunLst.size()==0) {							
							String localText = r.getText(0).replace(placeHolderSb.toString(), keyVal);							
							r.setText(localText, 0);
						}	
					}					
					appendContinue = false;
					placeHolderSb = new StringBuffer();
				} else if (appendContinue) {
					placeHolderSb.append(charVal);
				}				
			}
			// An unclosed placeholder means the next run continues it, so this run is held and the
			// scan state is reset.
			if(appendContinue) {
				localXWPFRunLst.add(r);
				appendContinue = false;
				placeHolderSb = new StringBuffer();
			}else {				
				// For pending runs, the first one receives the merged text with every value filled
				// in, and the rest are emptied. For example, runs "<<na" and "me>>" become the
				// value and "".
				if(localXWPFRunLst.size()>0) {
					localXWPFRunLst.add(r);
				}
				for(int count=0;count<localXWPFRunLst.size();count++) {
					XWPFRun localObj = localXWPFRunLst.get(count);
					if(count==0) {
						String finalText = modifiedStr(sourceDataForMultiRow,objListSourcePojo,sb);
						localObj.setText(finalText, 0);
					}else {
						localObj.setText("", 0);
					}
				}
				sb = new StringBuffer();
				if(localXWPFRunLst.size()>0) {
					localXWPFRunLst = new ArrayList();
				}
			}			
		}
	}
	}

	/**
	 * True when the group already has an entry that marks a section start.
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
	 * Returns the value of the first source whose key, wrapped as <<key>>, equals textKey, or null
	 * when none matches.
	 */
	private final String getValue(List<ZDocSourcePojo> objListSourcePojo,
			String textKey) {		
			for(ZDocSourcePojo localObj : objListSourcePojo) {
				if(textKey.equals("<<"+localObj.getKey()+">>")) {
					return localObj.getValue();
				}
		}
		return null;
	}
	
	/**
	 * Uses the same segment scan as replacePRunText, maps each resolvable placeholder to its
	 * value, and then replaces every occurrence of it in the merged text.
	 */
	private final String modifiedStr(List<ZDocSourcePojo> sourceDataForMultiRow,List<ZDocSourcePojo> objListSourcePojo,StringBuffer sb) {
		boolean appendContinue= false;
		StringBuffer placeHolderSb = null;
		HashMap<String,String> localHashMap = new HashMap();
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
				if(keyVal==null || "".equals(keyVal)) {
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
		for(String key:keySet) {
			finalTxt = finalTxt.replace(key, localHashMap.get(key));
		}
		return finalTxt;
	}
}
