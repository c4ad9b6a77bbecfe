/*
 * Expands repeating sections in a Word document: a paragraph holding a <<msec_...>> tag opens a
 * section, a <<msecend>> paragraph closes it, and the paragraph between them serves as the
 * template. The public method first walks the default header, the body and the default footer,
 * including table cells, recording each closed section in lstObj. Then updateMultiSectionInside
 * picks the data rows for each section, deletes both marker paragraphs and writes one filled copy
 * of the template per row. Filling replaces placeholders run by run, joins placeholders split
 * across runs, inserts JPEG images and records anchors in shared lists.
 */
package com.solviza.docgenerator.parahandler;

import com.solviza.docgenerator.pojo.ZDocSourcePojo;
import com.solviza.docgenerator.utils.ZDocUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ICell;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHeaderFooter;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;

/**
 * This class is used to update Multi
 * section paragraph.
 * 
 * 
 *
 */
public class ZDocParaMultiSecHandler {

	ZDocUtils zDocUtilsObj=null;
	/**
	 * True while a section is open; with paraMultiObj it carries that section from one walked
	 * paragraph to the next, also across header, body and footer.
	 */
	boolean paraRemove=false;
	ZDocParaMultiSecPojo paraMultiObj=null;
	/**
	 * Closed sections in the order their end markers were found; a section that never closes is
	 * not added.
	 */
	List<ZDocParaMultiSecPojo> lstObj=new ArrayList<ZDocParaMultiSecPojo>();
	/**
	 * listObj, runObj and zDocPojoLst grow together, one entry per anchor placeholder: the
	 * paragraph, the run and the source entry share an index.
	 */
	List<XWPFParagraph> listObj=new ArrayList<XWPFParagraph>();
	List<XWPFRun> runObj=new ArrayList<XWPFRun>();
	List<ZDocSourcePojo> zDocPojoLst=new ArrayList<ZDocSourcePojo>();
	int arrayCount=0;
	
	/**
	 * This method is used to update multi section paragraph.
	 * 
	 * @param document
	 * @param zDocSourceList
	 * @return
	 * @throws XmlException
	 * @throws IOException
	 */
	public final XWPFDocument updateMultiSection(final XWPFDocument document,final List<ZDocSourcePojo> zDocSourceList) throws XmlException, IOException {
		zDocUtilsObj=new ZDocUtils();
		if(document.getHeaderFooterPolicy().getDefaultHeader()!=null){
			try {
				for(IBodyElement e:document.getHeaderFooterPolicy().getDefaultHeader().getBodyElements()){
					traverseMultiRow(e,zDocSourceList);
				}
			} catch (Exception e) {
			}
		}
		
		for(IBodyElement e:document.getBodyElements()){
			traverseMultiRow(e,zDocSourceList);
		}
		
		if(document.getHeaderFooterPolicy().getDefaultFooter()!=null){
			try {
				for(IBodyElement e:document.getHeaderFooterPolicy().getDefaultFooter().getBodyElements()){
					traverseMultiRow(e,zDocSourceList);
				}
			} catch (Exception e) {
			}
		}
		updateMultiSectionInside(document,zDocSourceList);
		return document;
	}
	
	/**
	 * This method is used to update the content within section paragraph.
	 * 
	 * @param document
	 * @param zDocSourceList
	 */
	private final void updateMultiSectionInside(XWPFDocument document,List<ZDocSourcePojo> zDocSourceList) {
		
		for(ZDocParaMultiSecPojo obj:lstObj) {
			String pText=obj.getStartPara().getParagraphText();
			if(pText!=null){
				pText=pText.trim();
			} 
			LinkedHashMap<Integer,List<ZDocSourcePojo>> zDocSourceMapSubObj=null;
				
			// Each source entry whose key occurs in the start paragraph supplies rows, and when
			// several match, the last one in the list wins. A multi-row entry brings its own row
			// map, a map becomes one row per entry holding $key and $value, and a list becomes one
			// row per item holding $value.
			for(ZDocSourcePojo zDocObj:zDocSourceList) {
				if(zDocObj.isMultiRow() && pText.contains(zDocObj.getKey())){
					zDocSourceMapSubObj=zDocObj.getSubChildMap();
					System.out.println(zDocObj.getKey());
				} 
				else if("map".equals(zDocObj.getVarType()) && pText.contains(zDocObj.getKey())){
					List<ZDocSourcePojo> subChildMapObj=new ArrayList<ZDocSourcePojo>();
					
					int count=0;
					zDocSourceMapSubObj=new LinkedHashMap<Integer,List<ZDocSourcePojo>>();
					
					for (Map.Entry<String, String> entry : zDocObj.getMap().entrySet()) {
						subChildMapObj=new ArrayList<ZDocSourcePojo>();
							
						ZDocSourcePojo localObj=new ZDocSourcePojo();
						localObj.setKey("$key");
						localObj.setValue(entry.getKey());
						subChildMapObj.add(localObj);
						
						localObj=new ZDocSourcePojo();
						localObj.setKey("$value");
						localObj.setValue(entry.getValue());
						subChildMapObj.add(localObj);
						
						zDocSourceMapSubObj.put(count, subChildMapObj);
						count++;
					}
				}
				else if("list".equals(zDocObj.getVarType()) && pText.contains(zDocObj.getKey())){
					List<ZDocSourcePojo> subChildMapObj=new ArrayList<ZDocSourcePojo>();
					int count=0;
					zDocSourceMapSubObj=new LinkedHashMap<Integer,List<ZDocSourcePojo>>();
					for(String value:zDocObj.getLst()) {
						subChildMapObj=new ArrayList<ZDocSourcePojo>();
						
						ZDocSourcePojo localObj=new ZDocSourcePojo();
						localObj.setKey("$value");
						localObj.setValue(value);
						subChildMapObj.add(localObj);
						
						zDocSourceMapSubObj.put(count, subChildMapObj);
						count++;
					} 
				}
			}
			
			// The markers are deleted even when no rows or no middle paragraph were found; the
			// template then stays as written.
			deleteParagraph(obj.getStartPara(),document);
			deleteParagraph(obj.getEndPara(),document);
			if(zDocSourceMapSubObj!=null && obj.getMiddlePara()!=null){
				// count is 1-based and is also given to the row as $secCount. Rows before the last
				// fill new paragraphs inserted just before the template, so they stack in row
				// order, and the last row fills the template itself. With 3 rows, clones take rows
				// 1 and 2 and the template takes row 3.
				int count=1;
				XWPFParagraph clone=null;
				for(Map.Entry<Integer,List<ZDocSourcePojo>> entry:zDocSourceMapSubObj.entrySet()) {
					
					ZDocSourcePojo zDocLocalObj=new ZDocSourcePojo();
					zDocLocalObj.setValue(count+"");
					zDocLocalObj.setKey("$secCount");
					
					entry.getValue().add(zDocLocalObj);
					
					if(count<zDocSourceMapSubObj.size()){
					    XmlCursor cursor = obj.getMiddlePara().getCTP().newCursor();
					    // The clone goes into the body that holds the template: the document, a table cell or a header.
					    clone = obj.getMiddlePara().getBody().insertNewParagraph(cursor);
					    cursor.dispose();
					    cloneParagraph(clone, obj.getMiddlePara());
					    updatePlaceHolderModified(entry.getValue(),clone);	
					}else if(count==zDocSourceMapSubObj.size()){
						updatePlaceHolderModified(entry.getValue(),obj.getMiddlePara());
					}
					count++;
					
				} 
			}
			
		}
	}
	
	/**
	 * This method is used to clone the paragraph.
	 * 
	 * @param clone
	 * @param source
	 */
	public static void cloneParagraph(XWPFParagraph clone, XWPFParagraph source) {
		// Copies the paragraph properties, then adds one new run per source run.
		CTPPr pPr = clone.getCTP().isSetPPr()?clone.getCTP().getPPr():clone.getCTP().addNewPPr();
	    pPr.set(source.getCTP().getPPr());
	    for (XWPFRun r : source.getRuns()) {
	        XWPFRun nr = clone.createRun();
	        cloneRun(nr, r);
	    }
	}
	
	/**
	 * This method is used to clone the run.
	 * 
	 * @param clone
	 * @param source
	 */
	public static void cloneRun(XWPFRun clone, XWPFRun source) {
		// Only the run properties and the run's first text piece are copied.
		CTRPr rPr = clone.getCTR().isSetRPr()?clone.getCTR().getRPr():clone.getCTR().addNewRPr();
	    rPr.set(source.getCTR().getRPr());
	    clone.setText(source.getText(0));
	}
	
	/**
	 * This method is used to traverse the table row.
	 * 
	 * @param e
	 * @param zDocSourceList
	 */
	private final void traverseMultiRow(IBodyElement e,List<ZDocSourcePojo> zDocSourceList) {
		// Same walk as in the conditional handler: cell paragraphs are visited in reading order,
		// with nested tables handled recursively.
		if(e instanceof XWPFParagraph) {
			updatePlaceHolder(zDocSourceList,(XWPFParagraph) e); 
		}
		else if(e instanceof XWPFTable) {
			XWPFTable table = (XWPFTable)e;
			for (XWPFTableRow row : table.getRows()) {
				List<ICell> cells = row.getTableICells();
 
				for(int i=0;i<cells.size();i++) {
					ICell cell = cells.get(i);

					if(cell instanceof XWPFTableCell) {
						for(int j=0;j<((XWPFTableCell)cell).getBodyElements().size();j++) {
							IBodyElement bodyElement = ((XWPFTableCell)cell).getBodyElements().get(j);

							if(bodyElement instanceof XWPFParagraph) {
								updatePlaceHolder(zDocSourceList,(XWPFParagraph) bodyElement);
							}
							else if(bodyElement instanceof XWPFTable) {
								traverseMultiRow(bodyElement,zDocSourceList);
							}
						}
					}
				} 
				
			}
		}
	}
	
	/**
	 * This method is used to update the paragraph.
	 * 
	 * @param zDocSourceList
	 * @param p
	 */
	private final void updatePlaceHolder(final List<ZDocSourcePojo> zDocSourceList,final XWPFParagraph p){
		// A <<msec_ paragraph always starts a new section, dropping one still open. A <<msecend>>
		// paragraph counts only while a section is open. Any other non-blank paragraph inside
		// becomes the middle paragraph, so with several, the last one is the template.
		String pText=p.getParagraphText();
		if(pText!=null){
			pText=pText.trim();
		}
		if(!"".equals(pText)){
			if(pText.contains("<<msec_")){
				paraRemove=true;
				paraMultiObj=new ZDocParaMultiSecPojo();
				paraMultiObj.setStartPara(p);
				 
			}else if(pText.contains("<<msecend>>") && paraRemove){
				paraMultiObj.setEndPara(p);
				lstObj.add(paraMultiObj);
				paraRemove=false;
			}else if(paraRemove){
				paraMultiObj.setMiddlePara(p);
			}
		}
		
	}
	
	/**
	 * This method is used to update the paragraph.
	 * 
	 * @param zDocSourceList
	 * @param p
	 */
	private final void updatePlaceHolderModified(final List<ZDocSourcePojo> zDocSourceList,final XWPFParagraph p){
		String pText=p.getParagraphText();
		List<XWPFRun> localXWPFRunLst=new ArrayList<XWPFRun>();
		StringBuffer sb=new StringBuffer();
		StringBuffer placeHolderSb=new StringBuffer();
		// Placeholders that open and close within one run are replaced in that run at once; a
		// placeholder spanning runs has its runs collected until it closes, and their joined text
		// is rewritten by modifiedStr.
		boolean appendContinue=false;
		
		if(pText!=null){
			pText=pText.trim();
		}
		if(!"".equals(pText)){
			for(XWPFRun r:p.getRuns()){
				// Only this run's text is scanned; an open placeholder carries on from the earlier runs.
				int runStart=sb.length();
				if(r.getText(0)!=null){
					sb.append(r.getText(0));
				}
				for(int i=runStart;i<sb.toString().length();i++){
					String charVal=String.valueOf(sb.toString().charAt(i));
					if("<".equals(charVal) && !appendContinue){
						placeHolderSb=new StringBuffer();
						placeHolderSb.append(charVal);
						appendContinue=true;
					}else if(">".equals(charVal) && appendContinue){
						placeHolderSb.append(charVal);
						placeHolderSb.append(">");
						String keyVal=zDocUtilsObj.getValue(zDocSourceList, placeHolderSb.toString());
						// A missing <<nm_ value becomes empty text; other missing values leave the
						// placeholder as written.
						if(keyVal==null && placeHolderSb.toString().contains("<<nm_")){
							keyVal="";
						}
						if(placeHolderSb.toString().contains("<<img_"))  {
							ZDocSourcePojo localObj=zDocUtilsObj.getZDocSrcObj(zDocSourceList, placeHolderSb.toString());
							// Both sizes default to 50 points when the entry or its values can't
							// be read; a bad height still keeps a width parsed just before it.
							int width=50;
							int height=50;
							try {
								width=Integer.parseInt(localObj.getWidth());
								height=Integer.parseInt(localObj.getHeight());
							} catch (Exception e1) {
							}
							// The picture goes into the run being scanned, which for a split
							// placeholder is the run where it closes.
							insertImage(r,keyVal,width,height);
							keyVal="";
						}
						
						if(placeHolderSb.toString().contains("<<anchor_")){
							ZDocSourcePojo localObj=zDocUtilsObj.getZDocSrcObj(zDocSourceList, placeHolderSb.toString());
							if(localObj!=null){
								listObj.add(p);
								runObj.add(r);
								zDocPojoLst.add(localObj);
							}
							keyVal="";
						}
						
						// A direct replace in this run happens only while no runs are collected.
						if(keyVal!=null &&  localXWPFRunLst.size()==0){
							String localText=r.getText(0).replace(placeHolderSb.toString(), keyVal);
							r.setText(localText, 0);
						}
						appendContinue=false;
						placeHolderSb=new StringBuffer();
					}else if(appendContinue){
						placeHolderSb.append(charVal);
					}
				}
				
				// Placeholder continues in the next run: keep the collected text and go on with that run.
				if(appendContinue){
					localXWPFRunLst.add(r);
					continue;
				}
				if(localXWPFRunLst.size()>0){
					localXWPFRunLst.add(r);
				}
				// The joined text goes into the first collected run, the others are cleared.
				for(int count=0;count<localXWPFRunLst.size();count++){
					XWPFRun localObj=localXWPFRunLst.get(count);
					if(count==0){
						String finalText=modifiedStr(zDocSourceList,sb);
						localObj.setText(finalText, 0);
					}else{
						localObj.setText("", 0);
					}
				}
				// sb is reset only once a run ends with no placeholder open; the continue above
				// skips this.
				sb=new StringBuffer();
				if(localXWPFRunLst.size()>0){
					localXWPFRunLst=new ArrayList<XWPFRun>();
				}
			}
			
		}
	}
	
	/**
	 * This method is used to insert image.
	 * 
	 * @param r
	 * @param path
	 * @param width
	 * @param height
	 */
	private final void insertImage(XWPFRun r,String path,int width,int height) {
		// Only a path whose text after the last '.' is exactly jpg is inserted; other types and
		// read errors leave the run unchanged. Sizes in points are converted to EMU, so 50 becomes
		// 635000.
		if(path!=null && !"".equals(path)){
			String imageType=path.substring(path.lastIndexOf(".") + 1, path.length());
			if(imageType.equals("jpg")){
				try (FileInputStream is = new FileInputStream(path)) {
					r.addPicture(is,XWPFDocument.PICTURE_TYPE_JPEG,"image.jpg",Units.toEMU(width),Units.toEMU(height));
				} catch (Exception e) {
				}
			} 
		}
	}
	
	/**
	 * This method is populate data from the source.
	 * 
	 * @param sourceDataForMultiRow
	 * @param sb
	 * @return
	 */
	private final String modifiedStr(final List<ZDocSourcePojo> sourceDataForMultiRow,final StringBuffer sb) {
		// Maps each closed placeholder in the joined text to its value, then replaces every
		// occurrence of each. Anchors and images turn into empty text, and placeholders with no
		// value stay as written unless they are <<nm_. For example, a<<nm_x>>b with no value for
		// <<nm_x>> gives ab.
		boolean appendContinue=false;
		StringBuffer placeHolderSb=null;
		HashMap<String,String> localHashMap=new HashMap<String,String>();
		for(int i=0;i<sb.toString().length();i++){
			String charVal=String.valueOf(sb.toString().charAt(i));
			if("<".equals(charVal) && !appendContinue){
				placeHolderSb=new StringBuffer();
				placeHolderSb.append(charVal);
				appendContinue=true;
			}else if(">".equals(charVal) && appendContinue){
				placeHolderSb.append(charVal);
				placeHolderSb.append(">");
				String keyVal=zDocUtilsObj.getValue(sourceDataForMultiRow, placeHolderSb.toString());
				if(keyVal==null && placeHolderSb.toString().contains("<<nm_")){
					keyVal="";
				}
				
				// Images were inserted when their run was scanned, so only their text goes.
				if(placeHolderSb.toString().contains("<<anchor_") || placeHolderSb.toString().contains("<<img_")){
					keyVal="";
				}
				
				if(keyVal!=null){
					localHashMap.put(placeHolderSb.toString(), keyVal);
				}
				appendContinue=false;
				placeHolderSb=new StringBuffer();
			}else if(appendContinue){
				placeHolderSb.append(charVal);
			}
		}
		
		Set<String> keySet=localHashMap.keySet();
		String finalTxt=sb.toString();
		for(String key:keySet){
			finalTxt=finalTxt.replace(key, localHashMap.get(key));
		}
		
		return finalTxt;
	}
	
	/**
	 * This method is used to delete a paragraph.
	 * 
	 * @param p
	 */
	private final void deleteParagraph(XWPFParagraph p, XWPFDocument document) {
		try {
			// A marker in a header or footer is removed there; nothing else cleans those up.
			if (p.getBody() instanceof XWPFHeaderFooter) {
				((XWPFHeaderFooter) p.getBody()).removeParagraph(p);
				return;
			}
			// Other paragraphs are looked up among the document's top-level body elements, and a
			// failure to remove one is ignored.
			int pPos = document.getPosOfParagraph(p);
		    document.removeBodyElement(pPos);
		} catch (Exception e) {
		}
	}
}
