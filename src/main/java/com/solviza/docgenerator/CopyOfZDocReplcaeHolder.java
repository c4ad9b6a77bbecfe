/*
 * Fills a Word .docx template from an XML data source with Apache POI and writes the result to a
 * new file. renderDocument checks the three paths, loads the template and builds the source list.
 * updateMultiRow then records marker rows of repeating groups found in tables, and
 * renderDocument's loop turns each group's template row into one row per data entry. After that,
 * placeholder runs in body paragraphs, table cells and the default header and footer are replaced
 * through replacePRunText. That method and the scanning methods keep state in instance fields
 * (open group, removal of a conditional block, split nm_ and link_ tags) that carries from one
 * paragraph to the next, so the passes depend on document order and on the order renderDocument
 * calls them.
 */
package com.solviza.docgenerator;

import com.solviza.docgenerator.datasource.ZDocDataSourceGenerator;
import com.solviza.docgenerator.exception.ZDocgenErrorMessages;
import com.solviza.docgenerator.exception.ZDocgenExcpetion;
import com.solviza.docgenerator.pojo.ZDocSourcePojo;
import com.solviza.docgenerator.tablehandler.ZDocTableRowPojo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ICell;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHyperlinkRun;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRelation;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFSDT;
import org.apache.poi.xwpf.usermodel.XWPFSDTCell;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTText;

public class CopyOfZDocReplcaeHolder {



	/**
	 * The loaded template, set by openFile and edited in place by every pass until renderDocument
	 * writes it out.
	 */
	private XWPFDocument document = null;
	private static Log logger = LogFactory.getLog(CopyOfZDocReplcaeHolder.class);
	/**
	 * Table, row and 1-based row number being scanned, set by updateMultiRow and
	 * findReplaceMultirow so each recorded marker knows where its paragraph sits.
	 */
	private XWPFTable eTable=null;
	private XWPFTableRow eRow=null;
	private int count=0;
	/**
	 * Name of the open multi-row group: set when a "<<key>>" marker paragraph is found and cleared
	 * at <<mrowend>>. renderDocument's loop uses the field of its own instance to track the group
	 * it is expanding.
	 */
	private String parentNodeText=null;
	/**
	 * nonMandatory and hyperLink are set when a run holds only the opening piece of a split nm_ or
	 * link_ tag, so the next run is read as the rest of that tag even without the prefix in it.
	 */
	private boolean nonMandatory=false;
	private boolean hyperLink=false;
	private boolean conditional=false;
	/**
	 * Marker rows found by the multi-row scan, in document order; renderDocument reads them from
	 * the instance it created.
	 */
	private List<ZDocTableRowPojo> zDocTableRowsList=new ArrayList<>();
	/**
	 * Runs read since the last complete tag in a paragraph scanned for conditional tags; they are
	 * rewritten together once the tag is complete.
	 */
	private List<XWPFRun> containsCondRun=null;
	/**
	 * Result of the last <<zifs_...>> tag looked up, kept across paragraphs so runs after a false
	 * tag can be removed until <<zife>>.
	 */
	private boolean conditionalVal=false;
	/**
	 * True from a false <<zifs_...>> tag to the next <<zife>>; while set, every paragraph with
	 * text goes to the conditional branch of replacePRunText and its runs are blanked.
	 */
	private boolean continueRemove=false;
	private boolean continueAppending=false;



	/**
	 * Runs one render with fixed local paths, passed as template, output, then XML source.
	 */
	public static void main(String[] args)throws ZDocgenExcpetion, IOException, XmlException 
	{
		CopyOfZDocReplcaeHolder doc=new CopyOfZDocReplcaeHolder();
		doc.renderDocument("C:\\Users\\demo.user\\Desktop\\TestDemo.docx", "C:\\Users\\demo.user\\Desktop\\letterTemplate_12345.docx","C:\\Users\\demo.user\\Desktop\\data.xml");

	}



	/**
	 * Throws ZDocgenExcpetion before any file is opened if the template or source path is null,
	 * empty or names no existing file, or if the output path is null or blank. The output file is
	 * only written after every pass has run.
	 */
	public void renderDocument(String templateFile,String outputFile,String sourceFilePath) throws IOException,ZDocgenExcpetion, XmlException {

		// The template and source paths are not trimmed here, so a path of only spaces passes this
		// check and is left to the exists test.
		if(templateFile==null || "".equals(templateFile)){
			throw new ZDocgenExcpetion(ZDocgenErrorMessages.ZDOCGEN_TEMPLATE_FILE_NULL_CODE, ZDocgenErrorMessages.ZDOCGEN_TEMPLATE_FILE_NULL_MSG);
		}else{
			File templateFileHandle=new File(templateFile);
			if(!templateFileHandle.exists()){
				throw new ZDocgenExcpetion(ZDocgenErrorMessages.ZDOCGEN_TEMPLATE_FILE_NOT_EXIST_CODE, ZDocgenErrorMessages.ZDOCGEN_TEMPLATE_FILE_NOT_EXIST_MSG);
			}
		}
		if(outputFile==null || "".equals(outputFile.trim())){
			throw new ZDocgenExcpetion(ZDocgenErrorMessages.ZDOCGEN_OUTPUT_FILE_NULL_CODE, ZDocgenErrorMessages.ZDOCGEN_OUTPUT_FILE_NULL_MSG);
		}
		if(sourceFilePath==null || "".equals(sourceFilePath)){
			throw new ZDocgenExcpetion(ZDocgenErrorMessages.ZDOCGEN_SOURCE_FILE_NULL_CODE, ZDocgenErrorMessages.ZDOCGEN_SOURCE_FILE_NULL_MSG);
		}else{
			File sourceFileHandle=new File(sourceFilePath);
			if(!sourceFileHandle.exists()){
				throw new ZDocgenExcpetion(ZDocgenErrorMessages.ZDOCGEN_SOURCE_FILE_NOT_EXIST_CODE, ZDocgenErrorMessages.ZDOCGEN_SOURCE_FILE_NOT_EXIST_MSG);
			}
		}

		// All passes run on this fresh instance, so its scan state starts empty on each call.
		CopyOfZDocReplcaeHolder doc=new CopyOfZDocReplcaeHolder();

		doc.openFile(templateFile);
		ZDocDataSourceGenerator dataSourceGenerator=new ZDocDataSourceGenerator();	
		List<ZDocSourcePojo> zDocSourceList=dataSourceGenerator.getZDocSourceListForXml(sourceFilePath);

		// Runs before the general pass, which strips stray "<<" and ">>" runs that the template
		// rows still need as child placeholders when they are copied.
		doc.updateMultiRow(zDocSourceList);
		LinkedHashMap<Integer, List<ZDocSourcePojo>> linkedMapObject=null;
		ZDocSourcePojo objLocal=null;
		// Walks the markers in document order. A parent marker (its key is a top-level source)
		// opens a group and blanks its row. The first child marker after it expands its row;
		// getObjectFromList finds nothing for a child key. An <<mrowend>> marker outside a group
		// is blanked. Further child markers on the same row come after the group has closed and
		// match no branch.
		for (ZDocTableRowPojo zDocTableObj : doc.zDocTableRowsList) {
			objLocal=doc.getObjectFromList(zDocTableObj.getColumnName(),zDocSourceList);
			if(parentNodeText==null && objLocal!=null){
				parentNodeText=zDocTableObj.getColumnName();
				linkedMapObject=objLocal.getSubChildMap();
				// Blanking leaves the marker row in the table as an empty row.
				removeCell(zDocTableObj.getxTableRowObj());
			}else if(parentNodeText!=null && objLocal==null){
				// The template row's current place, since an earlier group may have added rows above it.
				int rowNumber=zDocTableObj.getxTableObj().getRows().indexOf(zDocTableObj.getxTableRowObj())+1;
				// With three map entries and the template row at index 2, rowNumber is 3: entry 1
				// is inserted at 3 and entry 2 at 4, then the template row at 2 takes entry 0, so
				// rows 2 to 4 follow map order.
				int i=0;
				List<ZDocSourcePojo> firstRowobjListSourcePojo=null;
				for (Map.Entry<Integer, List<ZDocSourcePojo>> entry : linkedMapObject.entrySet()) {
					List<ZDocSourcePojo> objListSourcePojo=entry.getValue();
					if(i==0){
						firstRowobjListSourcePojo=objListSourcePojo;
					}if(i>0){
						int count=i-1;
						replaceCellTextAddIntoTable(zDocTableObj.getxTableObj(), zDocTableObj.getxTableRowObj(),objListSourcePojo,rowNumber+count);
					}
					i++;
				}
				// The template row is filled last because each copy is parsed from its XML and
				// must still hold the placeholders.
				replaceCellText(zDocTableObj.getxTableRowObj(),firstRowobjListSourcePojo);
				// Closing the group here means each parent marker expands at most one row.
				parentNodeText=null;
				linkedMapObject=null;
			}else if(parentNodeText==null && zDocTableObj.getColumnName().equals("<<mrowend>>")){
				removeCell(zDocTableObj.getxTableRowObj());
			}
		}
		// The rest of the body, inserted rows included, is then filled from the top-level sources,
		// followed by the default header and footer.
		doc.updateNonMultiRowPlaceholder(zDocSourceList);
		doc.updateHeader(zDocSourceList);
		doc.updateFooter(zDocSourceList);
		File file=null;
		FileOutputStream fos=null;
		// Opening the stream creates the output file or truncates an existing one.
		try {
			file = new File(outputFile);
			fos = new FileOutputStream(file);
			doc.document.write(fos);
		} finally {
			if(fos!=null){
				fos.close();
				fos=null;
			}
		}

	}


	/**
	 * Fills the paragraphs placed directly in the default header; first-page and even-page
	 * headers, and tables inside the header, are not visited.
	 */
	private final void updateHeader(List<ZDocSourcePojo> zDocSourceList) {
		if(document.getHeaderFooterPolicy().getDefaultHeader()!=null){
			
			List<XWPFParagraph> pList=document.getHeaderFooterPolicy().getDefaultHeader().getParagraphs();
			for (XWPFParagraph p : pList) { 
				replacePRunText(p,zDocSourceList);
			}
		}
	}
	
	/**
	 * Same as updateHeader, for the default footer.
	 */
	private final void updateFooter(List<ZDocSourcePojo> zDocSourceList) {
		if(document.getHeaderFooterPolicy().getDefaultFooter()!=null){
			
			List<XWPFParagraph> pList=document.getHeaderFooterPolicy().getDefaultFooter().getParagraphs();
			for (XWPFParagraph p : pList) { 
				replacePRunText(p,zDocSourceList);
			}
		}
	}



	/**
	 * Parses a new CTRow from the template row's XML so that editing the copy leaves the template
	 * unchanged. It fills the copy from one entry's sources and inserts it at rowCount, shifting
	 * later rows down. A null template row adds nothing.
	 */
	private final void replaceCellTextAddIntoTable(XWPFTable tableObj,XWPFTableRow tableRowObj,List<ZDocSourcePojo> objListSourcePojo,int rowCount) throws XmlException, IOException {
		
		if(tableRowObj!=null ){
			
			CTRow ctrow = CTRow.Factory.parse(tableRowObj.getCtRow().newInputStream());
			 XWPFTableRow newRow = new XWPFTableRow(ctrow, tableObj);
			 for (XWPFTableCell cell : newRow.getTableCells()) {
					for (XWPFParagraph p : cell.getParagraphs()) {
		
						replacePRunText(p,objListSourcePojo);
						
					}
				}
			 tableObj.addRow(newRow, rowCount);
            
		}
	}


	/**
	 * Empties slot 0 of every run in the row's cell paragraphs but keeps the row, its cells and
	 * run formatting; paragraphs in nested tables are not reached.
	 */
	private final void removeCell(XWPFTableRow tableRowObj) {
		if(tableRowObj!=null){
			for (XWPFTableCell cell : tableRowObj.getTableCells()) {
				for (XWPFParagraph p : cell.getParagraphs()) {
					for (XWPFRun r : p.getRuns()) {
						r.setText("", 0);
					}
				}
			}
		}
	}


	/**
	 * Fills each top-level paragraph of the row's cells from one entry's sources;
	 * replacePRunText's flags carry over from cell to cell.
	 */
	private final void replaceCellText(XWPFTableRow tableRowObj,List<ZDocSourcePojo> objListSourcePojo) {
		if(tableRowObj!=null){
			for (XWPFTableCell cell : tableRowObj.getTableCells()) {
				for (XWPFParagraph p : cell.getParagraphs()) {
					replacePRunText(p,objListSourcePojo);
				}
			}
		}
	}



	/**
	 * Appends to the paragraph a hyperlink element whose relationship target and visible text are
	 * both the url, and wraps it in a run built on r's run XML.
	 */
	private final void addHyperLink(XWPFParagraph p,XWPFRun r, String url) {
		System.out.println("Inside AddHyper Link");
		// add the hyper link
		String id = p.getDocument()
		// 1] add a new external Relationship to the
		// container hyper link rel type
		.getPackagePart()
		.addExternalRelationship(url,
				XWPFRelation.HYPERLINK.getRelation()).getId();
		// 2] instantiate the hyper link obj.
		CTHyperlink cLink = p.getCTP().addNewHyperlink();
		cLink.setId(id);
		// 3] instantiate a text
		CTText ctText = CTText.Factory.newInstance();
		// add the url as the content
		ctText.setStringValue(url);
		// create a new ct run instance
		CTR ctr = CTR.Factory.newInstance();
		// set the url
		ctr.setTArray(new CTText[] { ctText });

		// set hyper link text [creates a hyper linked text]
		cLink.setRArray(new CTR[] { ctr });

		XWPFHyperlinkRun newRun = new XWPFHyperlinkRun(cLink,
				r.getCTR(), r.getParent());

		p.addRun(newRun);
	}


	/**
	 * Inserts an empty hyperlink as the paragraph's first hyperlink element, pointing at uri
	 * through a new external relationship, and returns a run over its one empty run for the caller
	 * to fill.
	 */
	private XWPFHyperlinkRun createHyperlinkRun(XWPFParagraph paragraph, String uri) {
		String rId = paragraph.getDocument().getPackagePart()
				.addExternalRelationship(uri, XWPFRelation.HYPERLINK.getRelation()).getId();
		CTHyperlink cthyperLink = paragraph.getCTP().insertNewHyperlink(0);
		cthyperLink.setId(rId);
		cthyperLink.addNewR();
		return new XWPFHyperlinkRun(cthyperLink, cthyperLink.getRArray(0), paragraph);
	}


	/**
	 * Rewrites one paragraph's placeholder runs in place. A paragraph whose text holds "zifs" or
	 * "zife", or any paragraph while a false block is being removed, goes to the conditional
	 * branch, which buffers run text until a whole "<<...>>" tag is read; no ordinary placeholder
	 * is replaced there. Other paragraphs are handled run by run, so a placeholder split over runs
	 * is matched piece by piece.
	 */
	private final void replacePRunText(XWPFParagraph p,List<ZDocSourcePojo> objListSourcePojo) {
		String pText=p.getParagraphText();
		if(pText!=null){
			pText=pText.trim();
		}
		// Paragraphs without text return before any state is read or changed, so they stay as they
		// are even inside a block being removed.
		if(pText==null || "".equals(pText.trim())){
			return;
		}

		// paragraphs inside a <<zifs_...>> ... <<zife>> block are handled separately
		if( pText.contains("zifs") || pText.contains("zife") || continueRemove){
			containsCondRun = new ArrayList<>();
			// The tag runs from "<<zifs" up to the first '>' after it plus one character. For
			// example, "<<zifs_paid>> text" gives indices 0 and 11, and substring(0, 13) is
			// "<<zifs_paid>>".
			int beginIndex=pText.indexOf("<<zifs");
			int endIndex=pText.indexOf(">", beginIndex);
			String tempStr=null;
			if(beginIndex>-1 && endIndex>-1 && pText.length()>=(endIndex+2)){
				tempStr=pText.substring(beginIndex,(endIndex+2));
				// Only a paragraph holding a zifs tag updates conditionalVal; a paragraph with
				// only <<zife>> keeps the value set by its opening tag.
				conditionalVal = findConditionalValue(objListSourcePojo,tempStr);
				System.out.println(tempStr+"  }======>>>> "+conditionalVal);

			}
			StringBuffer sb=new StringBuffer();

			// For runs "Pay ", "<<zifs_paid>>", " now" with paid false, the tag completes at the
			// second run: the first run keeps "Pay ", the second is blanked and removal starts, so
			// " now" is blanked in the else branch below. With paid true, " now" stays.
			for (XWPFRun r : p.getRuns()) {
				String text = r.getText(0);
				if(text!=null){
					sb.append(text);
				}
				containsCondRun.add(r);
				int tempBeginIndex=sb.toString().indexOf("<<");
				int tempEndIndex=sb.toString().indexOf(">>");
				// Only the first "<<" and first ">>" in the buffer are compared, which is why the
				// buffer is cleared after each complete tag.
				if(tempBeginIndex>-1 && tempEndIndex>-1 && sb.toString().length()>=(tempEndIndex+2)){
					String tempStrData=sb.toString().substring((tempBeginIndex),(tempEndIndex+2));
					if(tempStrData!=null && tempStrData.equals(tempStr)){
						if(containsCondRun.size()>0){
							XWPFRun tempRun=containsCondRun.get(0);
							// After a false tag only the text before the tag is kept.
							String localText=conditionalVal ? sb.toString().replace(tempStrData, "") : sb.substring(0, tempBeginIndex);
							tempRun.setText(localText);
						}

						// Slot 0 of every buffered run is emptied, the first run included; that
						// run keeps localText only because setText(String) above appended it as a
						// new slot.
						for (int i = 0; i < containsCondRun.size(); i++) {
							XWPFRun tempRun=containsCondRun.get(i);
							tempRun.setText("", 0);
						}
						if(!conditionalVal){
							continueRemove =true;
						}

					}else if(tempStrData!=null && tempStrData.equals("<<zife>>")){
						if(containsCondRun.size()>0){
							XWPFRun tempRun=containsCondRun.get(0);
							// While removing, the text before the tag is still part of the block.
							String localText=continueRemove ? sb.substring(tempEndIndex+2) : sb.toString().replace("<<zife>>", "");
							tempRun.setText(localText);
						}
						for (int i = 0; i < containsCondRun.size(); i++) {
							XWPFRun tempRun=containsCondRun.get(i);
							tempRun.setText("", 0);
						}
						continueRemove =false;
					}
					else if(continueRemove && !conditionalVal ){
						r.setText("",0);
					}
					// Reset after each complete tag so the next tag's runs are gathered on their
					// own.
					containsCondRun = new ArrayList<>();
					sb=new StringBuffer();
				}else{
					System.out.println(r.getText(0));
					// A run inside a block that is being removed goes too.
					if(continueRemove && !conditionalVal){
						r.setText("", 0);
					}
				}




			}
		}else{
			// Each run is matched on its own text in this order: a whole plain placeholder, a run
			// touching a zifs or zife tag (left as is), link pieces, nm pieces, a run containing a
			// source key, then stray angle brackets.
			for (XWPFRun r : p.getRuns()) {
				String text = r.getText(0);
				if(continueRemove){
					r.setText(null, 0);
				}else if(text!=null && text.startsWith("<<") && text.endsWith(">>") && !text.startsWith("<<nm_") && !text.startsWith("<<link_")){
					ZDocSourcePojo localObj=findValue(objListSourcePojo,text);
					if(localObj!=null){
						// Only the bracketed form is replaced, so a match findValue made on the
						// bare key alone leaves the run unchanged.
						text=text.replace("<<"+localObj.getKey()+">>", localObj.getValue());
						r.setText(text, 0);
					}
				}else if(text!=null && (text.contains("zifs") || text.contains("zife"))){
					System.out.println("Inside ZIf Condition or else ");
				}else if(text!=null && (text.contains("link") || hyperLink)){
					text=text.trim();
					// A run that is only an opening piece is emptied and sets hyperLink, so the
					// next run is read as the rest of the tag.
					if(text.equals("<<link_")){
						text=text.replace("<<link_", "");
						r.setText(text, 0);
						hyperLink=true;
					}else if(text.equals("link_")){
						text=text.replace("link_", "");
						r.setText(text, 0);
						hyperLink=true;
					}else if(text.equals("link")){
						text=text.replace("link", "");
						r.setText(text, 0);
						hyperLink=true;
					}else{
						// The status findNonMandatoryValue sets picks the form to cut out; after a
						// "<<link_" run, the run "site>>" matches key "site" as
						// euqalwithoutlefnmtsign and "site>>" becomes the value. With no match the
						// run is left as is.
						ZDocSourcePojo localObj=findNonMandatoryValue(objListSourcePojo,text,"link");
						if(localObj!=null){
							if("euqalwithsign".equals(localObj.getEqualStatus()) || "containswithsign".equals(localObj.getEqualStatus())){
								text=text.replace("<<link_"+localObj.getKey()+">>", localObj.getValue());
							}else if("euqalwithoutleftsign".equals(localObj.getEqualStatus()) || "containswithoutleftsign".equals(localObj.getEqualStatus())){
								text=text.replace("link_"+localObj.getKey()+">>", localObj.getValue());
							}else if("euqalwithoutlefnmtsign".equals(localObj.getEqualStatus()) || "containswithoutlefnmtsign".equals(localObj.getEqualStatus())){
								text=text.replace(localObj.getKey()+">>", localObj.getValue());
							}else if("euqalwithoutlefnmrighttsign".equals(localObj.getEqualStatus()) || "containswithoutlefnmrighttsign".equals(localObj.getEqualStatus())){
								text=text.replace(localObj.getKey(), localObj.getValue());
							}
							r.setText(text, 0);
						}
						// Reset whether or not a value was found, so only the run right after an
						// opening piece is read as its rest.
						hyperLink=false;
					}
				}else if(text!=null && (text.contains("nm_") || nonMandatory)){
					text=text.trim();
					if(text.equals("<<nm_")){
						text=text.replace("<<nm_", "");
						r.setText(text, 0);
						nonMandatory=true;
					}else if(text.equals("nm_")){
						text=text.replace("nm_", "");
						r.setText(text, 0);
						nonMandatory=true;
					}else if(text.equals("nm")){
						text=text.replace("nm", "");
						r.setText(text, 0);
						nonMandatory=true;
					}else{
						ZDocSourcePojo localObj=findNonMandatoryValue(objListSourcePojo,text,"nm");
						if(localObj!=null){
							if("euqalwithsign".equals(localObj.getEqualStatus()) || "containswithsign".equals(localObj.getEqualStatus())){
								text=text.replace("<<nm_"+localObj.getKey()+">>", localObj.getValue());
							}else if("euqalwithoutleftsign".equals(localObj.getEqualStatus()) || "containswithoutleftsign".equals(localObj.getEqualStatus())){
								text=text.replace("nm_"+localObj.getKey()+">>", localObj.getValue());
							}else if("euqalwithoutlefnmtsign".equals(localObj.getEqualStatus()) || "containswithoutlefnmtsign".equals(localObj.getEqualStatus())){
								text=text.replace(localObj.getKey()+">>", localObj.getValue());
							}else if("euqalwithoutlefnmrighttsign".equals(localObj.getEqualStatus()) || "containswithoutlefnmrighttsign".equals(localObj.getEqualStatus())){
								text=text.replace(localObj.getKey(), localObj.getValue());
							}
							r.setText(text, 0);
						}else{
							// no value for the non mandatory placeholder: strip it from the text
							int beginIndex=text.indexOf("<<nm");
							if(beginIndex==-1){
								beginIndex=text.indexOf("nm");
								if(beginIndex==-1){
									beginIndex=0;
								}
							}
							int endIndex=text.indexOf(">", beginIndex);
							String tempStr=null;
							if(endIndex>-1 && text.length()>=(endIndex+2)){
								tempStr=text.substring(beginIndex,(endIndex+2));
							}else{
								// The closing marks are in the next run, so the tag's part in this run goes.
								tempStr=text.substring(beginIndex);
							}
							text=text.replace(tempStr, "");
							r.setText(text, 0);
						}
						nonMandatory=false;
					}
				}else if(text!=null && findValue(objListSourcePojo,text)!=null){
					ZDocSourcePojo localObj=findValue(objListSourcePojo,text);
					if(localObj!=null){
						if("euqalwithsign".equals(localObj.getEqualStatus()) || "containswithsign".equals(localObj.getEqualStatus())){
							text=text.replace("<<"+localObj.getKey()+">>", localObj.getValue());
							r.setText(text, 0);
						}else if("euqalwithoutsign".equals(localObj.getEqualStatus()) || "containswithoutsign".equals(localObj.getEqualStatus())){
							text=text.replace(localObj.getKey(), localObj.getValue());
							r.setText(text, 0);
						}
					}
				}else if(text!=null && text.equals("<<")){
					text=text.replace("<<", "");
					r.setText(text, 0);
				}else if(text!=null && text.equals(">>")){
					text=text.replace(">>", "");
					r.setText(text, 0);
				}else if(text!=null && text.contains("<<")){
					text=text.replace("<<", "");
					r.setText(text, 0);
				}else if(text!=null && text.contains(">>")){
					text=text.replace(">>", "");
					r.setText(text, 0);
				}
			}
		}
	}






	/**
	 * Returns the first source in list order whose key matches: exact "<<key>>", exact key, or
	 * "<<key>>" anywhere in the text, tried on every source before the bare key anywhere in a text
	 * holding "<<" or ">>". It records which form matched in the source's equal status, and the
	 * caller reads that status right away.
	 */
	private final ZDocSourcePojo findValue(List<ZDocSourcePojo> objListSourcePojo, String textKey) {
		for (ZDocSourcePojo localObj : objListSourcePojo) {
			if(textKey.equals("<<"+localObj.getKey()+">>")){
				localObj.setEqualStatus("euqalwithsign");
				return localObj;
			}else if(textKey.equals(localObj.getKey())){
				localObj.setEqualStatus("euqalwithoutsign");
				return localObj;
			}else if(textKey.contains("<<"+localObj.getKey()+">>")){
				localObj.setEqualStatus("containswithsign");
				return localObj;
			}
		}
		// For example, key "id" with text "<<paid>>" and no other match fits no bracketed form,
		// but the text holds "<<" and contains "id", so it is returned here as
		// containswithoutsign.
		for (ZDocSourcePojo localObj : objListSourcePojo) {
			if((textKey.contains("<<") || textKey.contains(">>")) && textKey.contains(localObj.getKey())){
				localObj.setEqualStatus("containswithoutsign");
				return localObj;
			}
		}
		return null;
	}
	
	/**
	 * Looks up the source for a "<<zifs_key>>" tag: value "true" gives true and "false" gives
	 * false. Any other value lets the scan go on to later sources, and with no decisive match the
	 * result is false, so the block is removed.
	 */
	private final boolean findConditionalValue(List<ZDocSourcePojo> objListSourcePojo, String textKey) {
		for (ZDocSourcePojo localObj : objListSourcePojo) {
			if(textKey.equals("<<zifs"+"_"+localObj.getKey()+">>")){
				if("true".equals(localObj.getValue())){
					return true;
				}else if("false".equals(localObj.getValue())){
					return false;
				}
				
			}
		}
		return false;
	}


	/**
	 * Tries four exact forms and then two contained forms of prefix_key for each source, and only
	 * then the key alone, contained, in every source. The status names set here are the ones
	 * replacePRunText checks.
	 */
	private final ZDocSourcePojo findNonMandatoryValue(List<ZDocSourcePojo> objListSourcePojo,String textKey,String beginPlaceHolder) {

		// With prefix "nm" and key "fax", the exact forms are "<<nm_fax>>", "nm_fax>>", "fax>>"
		// and "fax", the pieces a split tag leaves in separate runs.
		for (ZDocSourcePojo localObj : objListSourcePojo) {
			if(textKey.equals("<<"+beginPlaceHolder+"_"+localObj.getKey()+">>")){
				localObj.setEqualStatus("euqalwithsign");
				return localObj;
			}else if(textKey.equals(beginPlaceHolder+"_"+localObj.getKey()+">>")){
				localObj.setEqualStatus("euqalwithoutleftsign");
				return localObj;
			}else if(textKey.equals(localObj.getKey()+">>")){
				localObj.setEqualStatus("euqalwithoutlefnmtsign");
				return localObj;
			}else if(textKey.equals(localObj.getKey())){
				localObj.setEqualStatus("euqalwithoutlefnmrighttsign");
				return localObj;
			}else if(textKey.contains("<<"+beginPlaceHolder+"_"+localObj.getKey()+">>")){
				localObj.setEqualStatus("containswithsign");
				return localObj;
			}else if(textKey.contains(beginPlaceHolder+"_"+localObj.getKey()+">>")){
				localObj.setEqualStatus("containswithoutleftsign");
				return localObj;
			}
		}
		// Contained bare keys are tried only after every source failed the prefixed and exact
		// forms, so a short key inside a longer one cannot win over a later source's exact match.
		for (ZDocSourcePojo localObj : objListSourcePojo) {
			if(textKey.contains(localObj.getKey()+">>")){
				localObj.setEqualStatus("containswithoutlefnmtsign");
				return localObj;
			}else if(textKey.contains(localObj.getKey())){
				localObj.setEqualStatus("containswithoutlefnmrighttsign");
				return localObj;
			}
		}
		return null;
	}

	/**
	 * Tests the same forms as findNonMandatoryValue with the prefix fixed to "link"
	 * (beginPlaceHolder is not read). All eight tests are made on each source in turn, so a
	 * contained bare key in an earlier source wins over an exact form of a later one.
	 */
	private final ZDocSourcePojo findLinkValue(List<ZDocSourcePojo> objListSourcePojo,String textKey,String beginPlaceHolder) {

		for (ZDocSourcePojo localObj : objListSourcePojo) {
			if(textKey.equals("<<"+"link"+"_"+localObj.getKey()+">>")){
				localObj.setEqualStatus("euqalwithsign");
				return localObj;
			}else if(textKey.equals("link"+"_"+localObj.getKey()+">>")){
				localObj.setEqualStatus("euqalwithoutleftsign");
				return localObj;
			}else if(textKey.equals(localObj.getKey()+">>")){
				localObj.setEqualStatus("euqalwithoutlefnmtsign");
				return localObj;
			}else if(textKey.equals(localObj.getKey())){
				localObj.setEqualStatus("euqalwithoutlefnmrighttsign");
				return localObj;
			}else if(textKey.contains("<<"+"link"+"_"+localObj.getKey()+">>")){
				localObj.setEqualStatus("containswithsign");
				return localObj;
			}else if(textKey.contains("link"+"_"+localObj.getKey()+">>")){
				localObj.setEqualStatus("containswithoutleftsign");
				return localObj;
			}else if(textKey.contains(localObj.getKey()+">>")){
				localObj.setEqualStatus("containswithoutlefnmtsign");
				return localObj;
			}else if(textKey.contains(localObj.getKey())){
				localObj.setEqualStatus("containswithoutlefnmrighttsign");
				return localObj;
			}
		}
		return null;
	}
	/**
	 * Loads the whole template into document and closes the stream afterwards; a read failure
	 * propagates, a close failure is only logged.
	 */
	private final void openFile(String filename) throws IOException{
		FileInputStream fis=null;
		File file=null;
		try{
			file=new File(filename);

			fis=new FileInputStream(file);
			document=new XWPFDocument(fis);

		}finally{
			try{
				if(fis!=null){
					fis.close();
					fis=null;
				}
			}catch(IOException ioEx){
				logger.error("Exception occured while opening file  :"+ioEx,ioEx);
			}
		}
	}




	/**
	 * Scans only top-level tables; body paragraphs, content controls and SDT cells are passed
	 * over. eTable, eRow and count are set before each cell is scanned so findReplaceMultirow can
	 * record where each marker sits. parentNodeText is not reset between rows or tables.
	 */
	private final void updateMultiRow(List<ZDocSourcePojo> zDocSourceList){


		//for loop to get top level body form container
		for(IBodyElement e:document.getBodyElements()){
			if( e instanceof XWPFParagraph){

			}else if(e instanceof XWPFTable){
				XWPFTable table=(XWPFTable) e;
				eTable=table;
				count=0;

				List<XWPFTableRow> rowList=table.getRows();
				for (XWPFTableRow row : rowList) {
					eRow=row;
					count++;
					List<ICell> cells=row.getTableICells();
					for(int i=0; i<cells.size(); i++) {
						ICell cell = cells.get(i);
						if(cell instanceof XWPFTableCell) {
							for (int j = 0; j < ((XWPFTableCell) cell).getBodyElements().size(); j++) {
								findReplaceMultirow( ((XWPFTableCell) cell).getBodyElements().get(j),zDocSourceList);
							}
						} else if (cell instanceof XWPFSDTCell){
						}
					}
				}

			}else if (e instanceof XWPFSDT){

			}
		}
	}



	/**
	 * Second body pass: top-level paragraphs and every paragraph in table cells, nested tables
	 * included, go through replacePRunText with the top-level sources. Content controls and SDT
	 * cells are passed over.
	 */
	private final void updateNonMultiRowPlaceholder(List<ZDocSourcePojo> zDocSourceList){



		//for loop to get top level body form container
		for(IBodyElement e:document.getBodyElements()){
			if( e instanceof XWPFParagraph){
				XWPFParagraph paragraph= (XWPFParagraph)e;
				replacePRunText(paragraph,zDocSourceList);

			}else if(e instanceof XWPFTable){
				XWPFTable table=(XWPFTable) e;

				List<XWPFTableRow> rowList=table.getRows();
				for (XWPFTableRow row : rowList) {
					List<ICell> cells=row.getTableICells();
					for(int i=0; i<cells.size(); i++) {
						ICell cell = cells.get(i);
						if(cell instanceof XWPFTableCell) {

							String pText=((XWPFTableCell) cell).getTextRecursively();
							for (int j = 0; j < ((XWPFTableCell) cell).getBodyElements().size(); j++) {
								findReplaceNonMultiRow( ((XWPFTableCell) cell).getBodyElements().get(j),zDocSourceList);
							}
						} else if (cell instanceof XWPFSDTCell){
						}
					}
				}

			}else if (e instanceof XWPFSDT){

			}
		}
	}




	/**
	 * Recurses through nested tables so their paragraphs are filled too; the local eTable shadows
	 * the field, which stays untouched.
	 */
	private final void findReplaceNonMultiRow(IBodyElement e,List<ZDocSourcePojo> zDocSourceList){

		if(e instanceof XWPFParagraph){
			XWPFParagraph paragraph=(XWPFParagraph)e;

			replacePRunText(paragraph,zDocSourceList);


		}else if(e instanceof XWPFTable){
			XWPFTable eTable=(XWPFTable)e;

			List<XWPFTableRow> rowList=eTable.getRows();
			for (XWPFTableRow row : rowList) {

				List<XWPFTableCell> cells=row.getTableCells();
				for (XWPFTableCell cell : cells) {
					List<IBodyElement> localBodyElements=cell.getBodyElements();
					for (int i = 0; i < localBodyElements.size(); i++) {
						findReplaceNonMultiRow(localBodyElements.get(i),zDocSourceList);
					}
				}

			}

		}else if (e instanceof XWPFSDT){

		}

	}


	/**
	 * Records a marker row for each "<<key>>" paragraph of a multi-row source. While a group is
	 * open, it records each paragraph holding a child key and the closing <<mrowend>>, each with
	 * the table and row that hold it.
	 */
	private void findReplaceMultirow(IBodyElement e,List<ZDocSourcePojo> zDocSourceList){
		String text=null;
		ZDocSourcePojo tempObj=null;
		ZDocTableRowPojo localObj=null;
		if(e instanceof XWPFParagraph){

			text =((XWPFParagraph) e).getText();

			// A parent marker needs the paragraph's whole text to be exactly "<<key>>" of a
			// multi-row source.
			tempObj=getMultiRowObject(text,zDocSourceList);

			if(tempObj!=null){
				localObj=new ZDocTableRowPojo();
				localObj.setRowNumber(count);
				localObj.setxTableObj(eTable);
				localObj.setxTableRowObj(eRow);
				localObj.setColumnName(tempObj.getKey());
				zDocTableRowsList.add(localObj);
				parentNodeText=tempObj.getKey();

			}else if (parentNodeText!=null){
				// Child keys are looked up in every multi-row source, not only the open group; a
				// row with several child paragraphs records one marker per paragraph.
				tempObj=getMultiRowObjectFromList(text,zDocSourceList);

				if(tempObj!=null){
					localObj=new ZDocTableRowPojo();
					localObj.setRowNumber(count);
					localObj.setxTableObj(eTable);
					localObj.setxTableRowObj(eRow);
					localObj.setColumnName(tempObj.getKey());
					zDocTableRowsList.add(localObj);
				}else if(text!=null && text.contains("<<mrowend>>")){
					localObj=new ZDocTableRowPojo();
					localObj.setRowNumber(count);
					localObj.setxTableObj(eTable);
					localObj.setxTableRowObj(eRow);
					localObj.setColumnName("<<mrowend>>");
					zDocTableRowsList.add(localObj);
					parentNodeText=null;
			
				}
			}
		

			List<XWPFRun>  r=((XWPFParagraph) e).getRuns();
			for (XWPFRun xwpfRun : r) {
				String runText =xwpfRun.getText(0);
				if(runText!=null && !"".equals(runText)){
				}
			}

		}else if(e instanceof XWPFTable){

			// The outer table, row and count are restored afterwards for the outer row's other cells.
			XWPFTable outerTable=eTable;
			XWPFTableRow outerRow=eRow;
			int outerCount=count;
			eTable=(XWPFTable)e;
			count=0;
			List<XWPFTableRow> rowList=eTable.getRows();
			for (XWPFTableRow row : rowList) {
				eRow=row;
				count++;
				List<XWPFTableCell> cells=row.getTableCells();
				for (XWPFTableCell cell : cells) {
					List<IBodyElement> localBodyElements=cell.getBodyElements();
					for (int i = 0; i < localBodyElements.size(); i++) {
						findReplaceMultirow(localBodyElements.get(i),zDocSourceList);
					}
				}

			}
			eTable=outerTable;
			eRow=outerRow;
			count=outerCount;

		}else if (e instanceof XWPFSDT){

		}

	}

	/**
	 * Matches top-level keys only, so a child marker's name gives null; renderDocument relies on
	 * that to tell child markers from parent markers.
	 */
	private ZDocSourcePojo getObjectFromList(String nodeName,List<ZDocSourcePojo> zDocSourceList) {
		for (ZDocSourcePojo zDocSourcePojoObj : zDocSourceList) {
			if(nodeName!=null && nodeName.equals(zDocSourcePojoObj.getKey())){
				return zDocSourcePojoObj;
			}
		}
		return null;
	}

	/**
	 * The text must equal "<<key>>" exactly, with no trimming, so any surrounding spaces or text
	 * prevent a match.
	 */
	private ZDocSourcePojo getMultiRowObject(String nodeName,List<ZDocSourcePojo> zDocSourceList) {

		for (ZDocSourcePojo zDocSourcePojoObj : zDocSourceList) {

			if(nodeName!=null && zDocSourcePojoObj.isMultiRow() && nodeName.equals("<<"+zDocSourcePojoObj.getKey()+">>")){
				return zDocSourcePojoObj;
			}

		}
		return null;
	}

	/**
	 * Returns the first recorded marker whose column name equals nodeName, or null.
	 */
	private ZDocTableRowPojo getZDocSourceObj(String nodeName,List<ZDocTableRowPojo> zDocTableRowsList) {

		for (ZDocTableRowPojo zDocTableRowHolderObj : zDocTableRowsList) {

			if(nodeName!=null && nodeName.equals(zDocTableRowHolderObj.getColumnName())){
				return zDocTableRowHolderObj;
			}

		}
		return null;
	}

	/**
	 * Searches every entry of every multi-row source and returns the first child whose "<<key>>"
	 * appears anywhere in the text, so the object returned comes from the first entry in map order
	 * that has that key.
	 */
	private ZDocSourcePojo getMultiRowObjectFromList(String nodeName,List<ZDocSourcePojo> zDocSourceList) {

		for (ZDocSourcePojo zDocSourcePojoObj : zDocSourceList) {
			if(zDocSourcePojoObj.isMultiRow()==true){
				LinkedHashMap<Integer,List<ZDocSourcePojo>> listObj=	zDocSourcePojoObj.getSubChildMap();
				for (Map.Entry<Integer, List<ZDocSourcePojo>> entry : listObj.entrySet()) {
					List<ZDocSourcePojo> subChildList=entry.getValue();

					for (ZDocSourcePojo lstObj : subChildList) {
						if(nodeName!=null && nodeName.contains("<<"+lstObj.getKey()+">>")){
							return lstObj;
						}
					}
				}
			}
		}
		return null;
	}

}
