/*
 * Finds conditional blocks marked by <<zifs...>> and <<zife...>> tags in a Word document and cuts
 * or keeps the text between them, depending on what ZDocUtils.getConditionalVal returns for the
 * start tag. The public method first walks the default header, the body and the default footer in
 * that order, descending into table cells, and collects the non-blank paragraphs from a start tag
 * through its end tag into paraList. Only then does handleConditional rewrite each collected
 * paragraph, carrying the open block's condition from one paragraph to the next. Paragraphs the
 * rewrite leaves empty are removed.
 */
package com.solviza.docgenerator.parahandler;

import com.solviza.docgenerator.pojo.ZDocSourcePojo;
import com.solviza.docgenerator.utils.ZDocUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * This class is used to update conditional paragraph.
 * 
 *
 */
public class ZDocConditionalHandler {

	/**
	 * Filled during the walk in header, body, footer order and read once by handleConditional.
	 */
	private List<XWPFParagraph> paraList=new ArrayList<XWPFParagraph>();
	/**
	 * True while a start tag is open; it is not reset between header, body and footer, so an
	 * unclosed block in the header keeps collecting body paragraphs.
	 */
	boolean appendContinue=false;
	boolean removeXrun=true;
	ZDocUtils zDocUtilsObj=null;
	
	/**
	 * This method is update conditional paragraph.
	 * 
	 * @param document
	 * @param zDocSourceList
	 * @throws XmlException
	 * @throws IOException
	 */
	public final void updateConditonalParagraphText(XWPFDocument document,List<ZDocSourcePojo> zDocSourceList) throws XmlException, IOException {
		zDocUtilsObj=new ZDocUtils();
		// Header and footer are optional, and an error while walking them is dropped so the body
		// is still processed.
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
		handleConditional(document,paraList,zDocSourceList);
	}
	
	/**
	 * This method is used to delete a paragraph.
	 * 
	 * @param p
	 */
	private final void deleteParagraph(XWPFParagraph p, XWPFDocument document) {
	    int pPos = document.getPosOfParagraph(p);
	    document.removeBodyElement(pPos);
	}
	
	/**
	 * This method is used to update the conditional paragraph.
	 * 
	 * @param document
	 * @param paraList
	 * @param zDocSourceList
	 */
	private final void handleConditional(XWPFDocument document,List<XWPFParagraph> paraList,final List<ZDocSourcePojo> zDocSourceList) {
		// removePara and startTag outlive each paragraph: the start tag's condition decides what
		// happens to the middle paragraphs and to the end tag's paragraph that follow it.
		boolean removePara=false;
		String startTag="";
		
		for(XWPFParagraph p:paraList){
			String pText=p.getParagraphText();
			if(pText!=null){
				pText=pText.trim();
			}
			
			boolean appendContinue=false;
			StringBuffer placeHolderSb=new StringBuffer();
			StringBuffer sb=new StringBuffer();
			
			// Offsets into sb just past the first '>' of the start and end tags; zero means that
			// tag was not seen in this paragraph.
			int startDelCount=0;
			int endDelCount=0;
			String endTag="";
			
			if(!"".equals(pText)){
				for(XWPFRun r:p.getRuns()){
					// Only this run's text is scanned; a tag left open by the earlier runs carries on.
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
							// A tag closes at its first '>', so a second '>' is added to rebuild
							// the full <<...>> form used for lookup and replace; the text's own
							// second '>' is then passed over as plain text.
							placeHolderSb.append(">");	
							
							if(placeHolderSb.toString().contains("<<zifs")){
								startTag=placeHolderSb.toString();   
								removePara=zDocUtilsObj.getConditionalVal(zDocSourceList,placeHolderSb.toString());
								startDelCount=i+1;
							}else if(placeHolderSb.toString().contains("<<zife")){
								endTag=placeHolderSb.toString();   
								removePara=false;
								endDelCount=i+1;
							}
							appendContinue=false;
							placeHolderSb=new StringBuffer();
						}
						else if(appendContinue){
							placeHolderSb.append(charVal);
						}
					}	
				}
				
				// Both tags in one paragraph: for A<<zifs_x>>B<<zife>>C the offsets are 10 and 19;
				// a true condition runs delete(10,19), leaving A<<zifs_x>>C, and removing the
				// start tag gives AC. A false condition only strips both tags, giving ABC.
				if(pText.contains("<<zifs") && pText.contains("<<zife")){
					boolean flag=zDocUtilsObj.getConditionalVal(zDocSourceList,startTag);
					if(flag && endDelCount>startDelCount){
						sb.delete(startDelCount, endDelCount);
					}
					String tempVar=sb.toString().replace(startTag, "");
					sb=new StringBuffer();
					sb.append(tempVar);
					
					tempVar=sb.toString().replace(endTag, "");
					sb=new StringBuffer();
					sb.append(tempVar);
					
					startTag="";
				}else if(pText.contains("<<zifs")){
					// removePara keeps this condition, so the paragraphs up to the end tag are cut
					// as well when it is true.
					boolean flag=zDocUtilsObj.getConditionalVal(zDocSourceList,startTag);
					if(flag){
						// With no end tag after the start tag, deletion runs to the end of the
						// text. It starts after the tag's second '>' so the tag stays whole for the
						// replace below.
						if(endDelCount==0 || endDelCount<=startDelCount){
							endDelCount=sb.length();
						}
						sb.delete(startDelCount+1, endDelCount);
					}
					
					String tempVar=sb.toString().replace(startTag, "");
					sb=new StringBuffer();
					sb.append(tempVar);
				}
				else if(pText.contains("<<zife")){
					// End tag only: the condition comes from the start tag kept from an earlier
					// paragraph, and a true condition cuts everything before the end tag's second
					// '>'.
					boolean flag=zDocUtilsObj.getConditionalVal(zDocSourceList,startTag);
					if(flag){
						if(endDelCount==0 || endDelCount<=startDelCount){
							endDelCount=sb.length()-1;
						}
						sb.delete(startDelCount, endDelCount);
					}
					
					String tempVar=null;
					// For a paragraph that was just B<<zife>>, the cut leaves a lone '>', which is
					// stripped here so the paragraph ends up empty and is deleted below.
					if(">".equals(sb.toString().trim())){
						tempVar=sb.toString().replace(">", "");	
					}else{
						tempVar=sb.toString().replace(endTag, "");	
					}
					
					sb=new StringBuffer();
					sb.append(tempVar);
					if(sb.toString().equals(">")){
						tempVar=sb.toString().replace(">", "");	
						sb=new StringBuffer();
						sb.append(tempVar);
					}
					startTag="";
				}else if(removePara){
					if(endDelCount==0 || endDelCount<=startDelCount){
						endDelCount=sb.length();
					}
					sb.delete(startDelCount, endDelCount);
				}
				
				// The whole text goes into the first run and the later runs are emptied, so tags
				// split across runs disappear and the text takes the first run's formatting.
				int count=0;
				for(XWPFRun r:p.getRuns()){
					if(count==0){
						r.setText(sb.toString(), 0);	
					}else{
						r.setText(null, 0);
					}
					count++;
				}
			}	
			pText=p.getParagraphText().trim();
			if("".equals(pText)){
				deleteParagraph(p,document);
			}
		}
	}
	
	/**
	 * This method is used to traverse the table row.
	 * 
	 * @param e
	 * @param zDocSourceList
	 */
	private final void traverseMultiRow(IBodyElement e,List<ZDocSourcePojo> zDocSourceList) {
		// Tables are walked row by row and cell by cell, recursing into nested tables, so cell
		// paragraphs are collected in reading order.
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
	private final void updatePlaceHolder(List<ZDocSourcePojo> zDocSourceList, XWPFParagraph p) {
		// A paragraph with both tags is collected without touching the open flag; a start tag
		// opens it, an end tag closes it, and any other paragraph is collected only while it is
		// open.
		String pText=p.getParagraphText();
		if(pText!=null){
			pText=pText.trim();
		}
		if(!"".equals(pText)){
			if(pText.contains("<<zifs") && pText.contains("<<zife")){
				paraList.add(p);
			}else if(pText.contains("<<zifs")){
				appendContinue=true;
				paraList.add(p);
			}
			else if(pText.contains("<<zife")){
				appendContinue=false;
				paraList.add(p);
			}else if(appendContinue){
				paraList.add(p);
			}
		}
	}
	
}
