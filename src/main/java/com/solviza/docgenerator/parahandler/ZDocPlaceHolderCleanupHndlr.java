/*
 * Blanks every remaining <<...>> placeholder in the document body, including paragraphs in tables
 * and nested tables. No source lookups are made, and header and footer are not visited.
 * cleanupData walks the body with traverseMultiRow, which passes paragraphs to updateDataSource.
 * That method deletes placeholders within a single run directly and merges placeholders split
 * across runs into the first run through modifiedStr.
 */
package com.solviza.docgenerator.parahandler;

import com.solviza.docgenerator.pojo.ZDocSourcePojo;
import com.solviza.docgenerator.utils.ZDocUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ICell;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlException;

/**
 * This class is used to blank out the remaining placeholders
 */

public class ZDocPlaceHolderCleanupHndlr {
	ZDocUtils zDocUtilsObj = null;
	List<XWPFParagraph> listObj = new ArrayList<XWPFParagraph>();
	List<XWPFRun> runObj = new ArrayList<XWPFRun>();
	List<ZDocSourcePojo> zDocPojoLst = new ArrayList<ZDocSourcePojo>();

	/**
	 * @param document
	 * @param zDocSourceList
	 * @throws XmlException
	 * @throws IOException
	 */
	public final void cleanupData(XWPFDocument document, List<ZDocSourcePojo> zDocSourceList) throws XmlException,
			IOException {
		zDocUtilsObj = new ZDocUtils();
		for (IBodyElement e : document.getBodyElements()) {
			traverseMultiRow(e, zDocSourceList);
		}
	}

	/**
	 * @param e
	 * @param zDocSourceList
	 * @see updateDataSource(List<ZDocSourcePojo> zDocSourceList, XWPFParagraph
	 *      p)
	 */
	private final void traverseMultiRow(IBodyElement e, List<ZDocSourcePojo> zDocSourceList) {
		if (e instanceof XWPFParagraph) {
			updateDataSource(zDocSourceList, (XWPFParagraph) e);
		} else if (e instanceof XWPFTable) {
			XWPFTable table = (XWPFTable) e;
			for (XWPFTableRow row : table.getRows()) {
				List<ICell> cells = row.getTableICells();
				for (int i = 0; i < cells.size(); i++) {
					ICell cell = cells.get(i);
					// Cells that are not XWPFTableCell, and nested elements other than paragraphs
					// and tables, are skipped.
					if (cell instanceof XWPFTableCell) {
						for (int j = 0; j < ((XWPFTableCell) cell).getBodyElements().size(); j++) {
							IBodyElement bodyElement = ((XWPFTableCell) cell).getBodyElements().get(j);
							if (bodyElement instanceof XWPFParagraph) {
								updateDataSource(zDocSourceList, (XWPFParagraph) bodyElement);
							} else if (bodyElement instanceof XWPFTable) {
								traverseMultiRow(bodyElement, zDocSourceList);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @param zDocSourceList
	 * @param p
	 */
	private final void updateDataSource(List<ZDocSourcePojo> zDocSourceList, XWPFParagraph p) {
		boolean appendContinue = false;
		List<XWPFRun> localXWPFRunLst = new ArrayList<XWPFRun>();
		StringBuffer sb = new StringBuffer();
		StringBuffer placeHolderSb = new StringBuffer();
		String pText = p.getParagraphText();
		if (pText != null) {
			pText = pText.trim();
		}
		if (!"".equals(pText)) {
			for (XWPFRun r : p.getRuns()) {
				if (r.getText(0) != null) {
					sb.append(r.getText(0));
				}
				// Scanning restarts at index 0 on each run. When a placeholder is still open at a
				// run's end, its state is reset below, so the next run rescans the accumulated
				// text and finds the placeholder again from its '<'.
				for (int i = 0; i < sb.toString().length(); i++) {
					String charVal = String.valueOf(sb.toString().charAt(i));
					if ("<".equals(charVal) && !appendContinue) {
						placeHolderSb = new StringBuffer();
						placeHolderSb.append(charVal);
						appendContinue = true;
					} else if (">".equals(charVal) && appendContinue) {
						placeHolderSb.append(charVal);
						// The extra '>' makes text <<x>> yield key <<x>>. Stray text 'a < b > c'
						// yields key '< b >>', which is absent from the text, so that text stays.
						placeHolderSb.append(">");
						
						String keyVal = "";
						// keyVal is always empty, so the placeholder is deleted from this run
						// whenever no earlier run is pending.
						if (keyVal != null && localXWPFRunLst.size() == 0) {
							String localText = r.getText(0).replace(placeHolderSb.toString(), keyVal);
							r.setText(localText, 0);
						}
						appendContinue = false;
						placeHolderSb = new StringBuffer();
					} else if (appendContinue) {
						placeHolderSb.append(charVal);
					}
				}
				// If the paragraph ends while runs are still pending, those runs keep their text.
				if(!appendContinue){
					if (localXWPFRunLst.size() > 0) {
						localXWPFRunLst.add(r);
					}
					for(int count=0;count<localXWPFRunLst.size();count++){
						XWPFRun localObj=localXWPFRunLst.get(count);
						if(count==0){
							String finalText=modifiedStr(zDocSourceList,sb);
							localObj.setText(finalText,0);
						}else{
							localObj.setText("",0);
						}
					}
					
					sb=new StringBuffer();
					if(localXWPFRunLst.size()>0){
						localXWPFRunLst=new ArrayList<XWPFRun>();
					}

					
				}else{
					localXWPFRunLst.add(r);
					appendContinue=false;
					placeHolderSb= new StringBuffer();
				}
			}

		}

	}

	/**
	 * @param zDocSourceList
	 * @param sb
	 * @return String
	 */
	private final String modifiedStr(List<ZDocSourcePojo> zDocSourceList, StringBuffer sb) {
		// Every complete placeholder maps to an empty string and is printed to standard output.
		// For example, 'Dear <<nm_a>>, see <<b>>' becomes 'Dear , see '.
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
				String keyVal = "";
				if (keyVal != null) {
					System.out.println("Hello Second Replace "+placeHolderSb.toString());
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
