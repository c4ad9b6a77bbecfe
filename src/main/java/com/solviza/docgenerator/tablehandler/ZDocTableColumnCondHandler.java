/*
 * Removes table columns whose first-row cell carries a column-condition placeholder.
 * updateMultiRow first walks the body tables: traverseMultiRow reads each table's first row, and
 * insertIntoTableRowList tokenises cell text and records a placeholder that validateRegexExp
 * matches against "^<<zclmc_", together with its cell index, in tableRowMap. It then evaluates
 * each recorded placeholder with getConditionalVal against the source list and, when the result is
 * true, removes that cell index from every row of the table. The same document object is returned
 * after these in-place changes.
 */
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

public class ZDocTableColumnCondHandler {
	private static Log logger = LogFactory.getLog(ZDocTableRowCondHandler.class);
	/**
	 * Maps each table to the records found in its first row; it is rebuilt at the start of each
	 * updateMultiRow call and filled by insertIntoTableRowList.
	 */
	private HashMap<XWPFTable,List<ZDocTableRowPojo>> tableRowMap=null;
	private List<ZDocTableRowPojo> zDocTablRowList=null;
	private String uniqueId=null;
	public final XWPFDocument updateMultiRow(XWPFDocument document,	List<ZDocSourcePojo> zDocSourceList)
			throws XmlException, IOException {
		//Look for complete TableColumn
		tableRowMap=new HashMap<XWPFTable,List<ZDocTableRowPojo>>();
		// Only top-level body elements are walked; paragraphs are ignored and headers and footers
		// are not examined.
		for (IBodyElement e : document.getBodyElements()) {	
			traverseMultiRow(e,zDocSourceList);
	    }
		//Iterate over the Map, validate the Condition and remove the column if it does not hold
		Set<XWPFTable> setTables=tableRowMap.keySet();
		ZDocUtils zDocUtilsObj=new ZDocUtils();
		for (XWPFTable obj:setTables)
		{
			List<ZDocTableRowPojo> zDocTblRowLstObj=tableRowMap.get(obj);
			if(zDocTblRowLstObj!=null&&zDocTblRowLstObj.size()>0){
				// Only the first record per table is evaluated; when getConditionalVal returns
				// true for its placeholder, the cell at its recorded column index is removed from
				// every row of that table.
				boolean flag=zDocUtilsObj.getConditionalVal(zDocSourceList,zDocTblRowLstObj.get(0).getColumnName());
				XWPFTable table=zDocTblRowLstObj.get(0).getxTableObj();
				if(flag){
					//remove the condition's cell from every row
					for(XWPFTableRow trow:table.getRows()){
						trow.removeCell(zDocTblRowLstObj.get(0).getColumnNumber());
					}
				}
			}
		}
		return document;
	}

	/**
	 * Traverse the first row of each table for column condition placeholders.
	 * 
	 * @param e
	 *            : IBodyElement
	 * @param zDocSourceList 
	 */
	private final void traverseMultiRow(IBodyElement e,List<ZDocSourcePojo> zDocSourceList) {
		//Identify the entire table
			if (e instanceof XWPFTable) {
			XWPFTable table = (XWPFTable) e;
			// Only the first row is inspected, so a condition placeholder must sit in that row; a
			// table nested in one of its cells recurses and gets its own map entry.
			if(table.getRows()!=null&&table.getRows().size()>0){
				XWPFTableRow row=table.getRows().get(0);
					List<ICell> cells = row.getTableICells();
					for (int i = 0; i < cells.size(); i++) {
						ICell cell = cells.get(i);
						if (cell instanceof XWPFTableCell) {
							for (int j = 0; j < ((XWPFTableCell) cell)
									.getBodyElements().size(); j++) {
								IBodyElement bodyElement = ((XWPFTableCell) cell)
										.getBodyElements().get(j);
								if (bodyElement instanceof XWPFParagraph) {
								//Collect the paragraph's placeholders with the cell index
									insertIntoTableRowList(((XWPFParagraph) bodyElement).getText(),zDocSourceList,table,row,i,uniqueId);
								} else if (bodyElement instanceof XWPFTable) {
									traverseMultiRow(bodyElement,zDocSourceList);
								}
							}
						}
					}
			}
			
		}
	}

//Extract the placeholders from the cell text and record column condition placeholders per table
	private final void insertIntoTableRowList(String cellText,
			List<ZDocSourcePojo> zDocSourceList, XWPFTable table,
			XWPFTableRow row, int cellIndex,String uniqueId) {
		List<String> placeHolders=new ArrayList<String>();
		StringBuffer sb=null;
		boolean appendContinue=false;
		
		// Uses the same tokenizer as the paragraph handler, e.g. "<<zclmc_show>> Name" yields
		// "<<zclmc_show>>": the second '>' is rebuilt and the real one is skipped.
		for(int i=0;i<cellText.length();i++)
		{
			String charVal=String.valueOf(cellText.charAt(i));
			if("<".equals(charVal)&&!appendContinue)
			{
				sb=new StringBuffer();
				sb.append(charVal);
				appendContinue=true;
			}
			else if(">".equals(charVal)&&appendContinue)
			{
				sb.append(charVal);
				sb.append(">");
				placeHolders.add(sb.toString());
				appendContinue=false;
				sb=new StringBuffer();
			}
			else if(appendContinue){
				sb.append(charVal);
			}
			
		}
		//Based on this value, identify if the cell contains the columns
		ZDocTableRowPojo tableRowPojoObj=null;
		
		placeHolder:
		for(String placeHolderStr:placeHolders){
			// A column-condition token starts a fresh one-record list for the table and replaces
			// any earlier entry, so when several first-row cells carry such tokens, only the last
			// one found is kept. cellIndex is stored as both row and column number.
			if(placeHolderStr!=null&&ZDocUtils.validateRegexExp(placeHolderStr,"^<<zclmc_")){
				zDocTablRowList=new ArrayList<ZDocTableRowPojo>();
				tableRowPojoObj=new ZDocTableRowPojo();
				tableRowPojoObj.setColumnNames(placeHolders);
				tableRowPojoObj.setColumnName(placeHolderStr);
				tableRowPojoObj.setRowNumber(cellIndex);
				tableRowPojoObj.setColumnNumber(cellIndex);
				tableRowPojoObj.setxTableObj(table);
				tableRowPojoObj.setxTableRowObj(row);
				tableRowPojoObj.setMultirowStart(true);
				zDocTablRowList.add(tableRowPojoObj);
				tableRowMap.put(table,zDocTablRowList);
				break placeHolder;
		   }
		   else if(placeHolderStr.equals("<<zife>>")){
			   //Insert the new record into the earlier record set
			   if(tableRowMap.get(table)!=null){
				   zDocTablRowList=tableRowMap.get(table);
				   tableRowPojoObj=new ZDocTableRowPojo();
				   tableRowPojoObj.setColumnName(placeHolderStr);
				   tableRowPojoObj.setColumnNames(placeHolders);
				   tableRowPojoObj.setRowNumber(cellIndex);
				   tableRowPojoObj.setxTableObj(table);
				   tableRowPojoObj.setxTableRowObj(row);
				   zDocTablRowList.add(tableRowPojoObj);
				   tableRowMap.put(table,zDocTablRowList);
				   break placeHolder;
			   }
		   }
		}
		
	}
}
