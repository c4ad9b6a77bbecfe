/*
 * Fills <<name>> placeholders in a Word document's default header, body and default footer,
 * including paragraphs inside tables and nested tables. updateParagraphText walks the elements
 * through traverseMultiRow, which passes paragraphs to updatePlaceHolder. That method rebuilds
 * each paragraph's text run by run and looks placeholders up through ZDocUtils. It then replaces
 * the text, embeds a picture or barcode in the run, or queues a hyperlink. Placeholders split
 * across runs are resolved by modifiedStr into the first of those runs. Queued hyperlinks are
 * added by insertAnchor only after all elements have been visited.
 */
package com.solviza.docgenerator.parahandler;

import com.solviza.barcodegenerator.Codabar;
import com.solviza.barcodegenerator.Code128;
import com.solviza.barcodegenerator.Code128a;
import com.solviza.barcodegenerator.Code25;
import com.solviza.barcodegenerator.Code39;
import com.solviza.docgenerator.pojo.ZDocSourcePojo;
import com.solviza.docgenerator.utils.ZDocUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ICell;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRelation;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTColor;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFonts;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHpsMeasure;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTText;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STUnderline;

public class ZDocParagraphHandler {


	ZDocUtils zDocUtilsObj=null;
	/**
	 * Parallel queues of deferred hyperlinks: entry i of listObj, runObj and zDocPojoLst is the
	 * paragraph, the placeholder run and the source entry of one anchor. They are appended
	 * together in updatePlaceHolder and are never cleared, so they keep growing across calls on
	 * the same instance.
	 */
	List<XWPFParagraph> listObj= new ArrayList<XWPFParagraph>();
	List<XWPFRun> runObj=new ArrayList<XWPFRun>();
	List<ZDocSourcePojo> zDocPojoLst=new ArrayList<ZDocSourcePojo>();
	public final  void updateParagraphText(XWPFDocument document,List<ZDocSourcePojo> zDocSourceList) throws XmlException, IOException{
		zDocUtilsObj= new ZDocUtils();
		if(document.getHeaderFooterPolicy().getDefaultHeader()!=null){
			// Exceptions while filling the header or footer are caught and dropped, so the rest of
			// the document is still processed; exceptions in the body loop propagate.
			try{
			for (IBodyElement e : document.getHeaderFooterPolicy().getDefaultHeader().getBodyElements()){
				traverseMultiRow(e, zDocSourceList);
			}
			}catch(Exception e){
				
			}
			
		}
		for (IBodyElement e : document.getBodyElements()){
			traverseMultiRow(e, zDocSourceList);
		}
		if(document.getHeaderFooterPolicy().getDefaultFooter()!=null){
			try{
			for (IBodyElement e : document.getHeaderFooterPolicy().getDefaultFooter().getBodyElements()){
				traverseMultiRow(e, zDocSourceList);
			}
			}catch(Exception e){
				
			}
			
		}
		// Runs only after the header, body and footer passes, turning each queued entry into a
		// link whose target is the entry's url and whose text is its value.
		for(int i=0;i<listObj.size();i++){
			insertAnchor(listObj.get(i),runObj.get(i),zDocPojoLst.get(i).getUrl(),zDocPojoLst.get(i).getValue());
		}

	}


	/**
	 * Tables are walked row by row; within each XWPFTableCell its paragraphs are filled and nested
	 * tables recurse back here, while other cell types and elements that are neither paragraph nor
	 * table are skipped.
	 */
	@SuppressWarnings("deprecation")
	private final void traverseMultiRow(IBodyElement e,List<ZDocSourcePojo> zDocSourceList){
		if (e instanceof XWPFParagraph) {
			updatePlaceHolder(zDocSourceList,(XWPFParagraph) e);
		}else if (e instanceof XWPFTable) {
			XWPFTable table = (XWPFTable) e;
			for (XWPFTableRow row : table.getRows()) {
				List<ICell> cells=row.getTableICells();
				for (int i = 0; i < cells.size(); i++) {
					ICell cell = cells.get(i);
					if(cell instanceof XWPFTableCell){
						for (int j=0;j<((XWPFTableCell) cell).getBodyElements().size();j++) {
							IBodyElement bodyElement=((XWPFTableCell) cell).getBodyElements().get(j);
							if(bodyElement instanceof XWPFParagraph){
								updatePlaceHolder(zDocSourceList,(XWPFParagraph) bodyElement);
							}else if(bodyElement instanceof XWPFTable){
								traverseMultiRow(bodyElement,zDocSourceList);
							}
						}
					}
				}

			}
		}
	}


	private final void updatePlaceHolder(List<ZDocSourcePojo> zDocSourceList,XWPFParagraph p){

		// sb holds the text of runs not yet flushed, appendContinue and placeHolderSb track an
		// open placeholder, and localXWPFRunLst lists the runs an open placeholder spans.
		boolean appendContinue=false;

		List<XWPFRun> localXWPFRunLst=new ArrayList<XWPFRun>();
		StringBuffer sb =new StringBuffer();	
		StringBuffer placeHolderSb=new StringBuffer();

		String pText=p.getParagraphText();
		if(pText!=null){
			pText=pText.trim();
		}
		// Paragraphs whose text is empty or only whitespace are skipped; a null text is not
		// skipped.
		if(!"".equals(pText)){
			for (XWPFRun r : p.getRuns()) {
				// Only this run's text is scanned. While a placeholder is open, sb still holds the
				// earlier runs' text and the scan carries on inside that placeholder.
				int runStart=sb.length();
				// Only the first text element of each run is read and later rewritten.
				if(r.getText(0)!=null){
					sb.append(r.getText(0));
				}
				for(int i=runStart;i<sb.toString().length();i++){
					String charVal=String.valueOf(sb.toString().charAt(i));
					// A '<' opens a placeholder only when none is open, so in <<name>> the second
					// '<' just becomes part of it.
					if("<".equals(charVal) && ! appendContinue){
						placeHolderSb =new StringBuffer();
						placeHolderSb.append(charVal);
						appendContinue=true;
					}else if(">".equals(charVal) && appendContinue){
						// The first '>' closes the placeholder and a second '>' is appended to the
						// key. Text <<nm_a>> gives key <<nm_a>>, and its trailing '>' is then
						// passed over as plain text. A single-bracket <a> gives key <a>>, which
						// never occurs in that text, so the replace leaves the text unchanged.
						placeHolderSb.append(charVal);
						placeHolderSb.append(">");

						String keyVal=zDocUtilsObj.getValue(zDocSourceList,placeHolderSb.toString());
						
						// A null value leaves the placeholder text in place, except for nm_
						// placeholders, which are blanked when no value is found.
						if(keyVal==null && placeHolderSb.toString().contains("<<nm_")){
							keyVal="";
						}
						// The looked-up value is used as the image file path. Width and height
						// come from the source entry and stay 50 points each when missing,
						// non-numeric or when no entry is found.
						if(placeHolderSb.toString().contains("<<img_")){
							ZDocSourcePojo localObj=zDocUtilsObj.getZDocSrcObj(zDocSourceList,placeHolderSb.toString());
							int width=50;
							int height=50;
							try{
								width=Integer.parseInt(localObj.getWidth());
							}catch(Exception e){
								
							}
							try{
								height=Integer.parseInt(localObj.getHeight());
							}catch(Exception e){
								
							}
							insertImage(r,keyVal, width,height);
							keyVal="";
						}
						// An anchor with no source entry is not queued, but its placeholder text
						// is blanked either way.
						if(placeHolderSb.toString().contains("<<anchor_")){
							ZDocSourcePojo localObj=zDocUtilsObj.getZDocSrcObj(zDocSourceList,placeHolderSb.toString());
							if(localObj!=null){
								// hyperlinks are inserted after the whole document has been traversed
								listObj.add(p);
								runObj.add(r);
								zDocPojoLst.add(localObj);	
							}
							keyVal="";
						}
						// The barcode is drawn into a uniquely named temp .jpg so insertImage
						// takes the JPEG branch, and the file is deleted once inserted. Its pixel
						// size is used as points, e.g. 120x30 px gives 120x30 pt.
						if(placeHolderSb.toString().contains("<<code128_")){
							int width = 0,height = 0;
							String uuidStr = UUID.randomUUID().toString().replace("-", "");
							Code128 obj = new Code128();
							File temp = null;
							try {
								temp = File.createTempFile(uuidStr, ".jpg");
								obj.generateBarCode(temp.getAbsolutePath(), keyVal, 30, 2, "horizontal");
								BufferedImage image = ImageIO.read(temp);
								if(image != null){
									height = image.getHeight();
									width = image.getWidth();
								}
							} catch (IOException e) {
							}
							// If the temp file could not be created or read as an image, width
							// stays 0, so no picture is added, but the placeholder text is still
							// removed.
							if(width >0 && height >0){
								insertImage(r,temp.getAbsolutePath(), width ,height);
							}
							if(temp!=null){
								temp.delete();
							}
							keyVal="";
						}
						// Same temp-file steps as code128 with the Code128a generator;
						// "<<code128_" does not match this key, so only one block runs. The
						// code39, code25 and codabar blocks repeat the steps with their own
						// generators, code39 taking an extra false argument.
						if(placeHolderSb.toString().contains("<<code128a_")){
							
							int width = 0,height = 0;
								String uuidStr = UUID.randomUUID().toString().replace("-", "");
								Code128a obj = new Code128a();
								File temp = null;
								try {
									temp = File.createTempFile(uuidStr, ".jpg");
									obj.generateBarCode(temp.getAbsolutePath(), keyVal, 30, 2, "horizontal");
									BufferedImage image = ImageIO.read(temp);
									if(image != null){
									height = image.getHeight();
									width = image.getWidth();
									}
								} catch (IOException e) {
								}
								if(width >0 && height >0){
								insertImage(r,temp.getAbsolutePath(), width ,height);
								}
								if(temp!=null){
									temp.delete();
								}
								keyVal="";
							
						}
						if(placeHolderSb.toString().contains("<<code39_")){
							
							int width = 0,height = 0;
							String uuidStr = UUID.randomUUID().toString().replace("-", "");
							Code39 obj = new Code39();
							File temp = null;
							try {
								temp = File.createTempFile(uuidStr, ".jpg");
								obj.generateBarCode(temp.getAbsolutePath(), keyVal, 30, 2, "horizontal", false);
								BufferedImage image = ImageIO.read(temp);
								if(image != null){
								height = image.getHeight();
								width = image.getWidth();
								}
							} catch (IOException e) {
							}
							if(width >0 && height >0){
							insertImage(r,temp.getAbsolutePath(), width ,height);
							}
							if(temp!=null){
								temp.delete();
							}
							keyVal="";
						}
						if(placeHolderSb.toString().contains("<<code25_")){
							
							int width = 0,height = 0;
								String uuidStr = UUID.randomUUID().toString().replace("-", "");
								Code25 obj = new Code25();
								File temp = null;
								try {
									temp = File.createTempFile(uuidStr, ".jpg");
									obj.generateBarCode(temp.getAbsolutePath(), keyVal, 30, 2, "horizontal");
									BufferedImage image = ImageIO.read(temp);
									if(image != null){
									height = image.getHeight();
									width = image.getWidth();
									}
								} catch (IOException e) {
								}
								if(width >0 && height >0){
								insertImage(r,temp.getAbsolutePath(), width ,height);
								}
								if(temp!=null){
									temp.delete();
								}
								keyVal="";
						}
						if(placeHolderSb.toString().contains("<<codabar_")){
							
							int width = 0,height = 0;
								String uuidStr = UUID.randomUUID().toString().replace("-", "");
								Codabar obj = new Codabar();
								File temp = null;
								try {
									temp = File.createTempFile(uuidStr, ".jpg");
									obj.generateBarCode(temp.getAbsolutePath(), keyVal, 30, 2, "horizontal");
									BufferedImage image = ImageIO.read(temp);
									if(image != null){
									height = image.getHeight();
									width = image.getWidth();
									}
								} catch (IOException e) {
								}
								if(width >0 && height >0){
								insertImage(r,temp.getAbsolutePath(), width ,height);
								}
								if(temp!=null){
									temp.delete();
								}
								keyVal="";
							
								
						}

						// Direct replacement in this run happens only when no earlier run is
						// pending, that is, when the placeholder opened in this run. Otherwise the
						// merge below handles it.
						if(keyVal!=null&&localXWPFRunLst.size()==0){
							String localSb=zDocUtilsObj.modifyFullString(sb.toString());
							sb=new StringBuffer();
							sb.append(localSb);
							String localText=zDocUtilsObj.modifyFullString(r.getText(0)).replace(placeHolderSb.toString(),keyVal);
							r.setText(localText,0);
						}
						appendContinue=false;
						placeHolderSb= new StringBuffer();

					}else if(appendContinue){
						placeHolderSb.append(charVal);
					}
				}
				// Example: for runs 'Hello <<na' and 'me>> end', the first run gets modifiedStr of
				// 'Hello <<name>> end', and the second run is emptied. A picture or barcode for
				// such a placeholder goes into the closing run, not the first. If the paragraph
				// ends with a placeholder still open, the pending runs keep their text.
				if(!appendContinue){
					// merge the text of a placeholder spread over several runs into the first run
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
					
					// sb is cleared after each run that ends outside a placeholder, so text
					// carries across runs only while one is open.
					sb=new StringBuffer();
					if(localXWPFRunLst.size()>0){
						localXWPFRunLst=new ArrayList<XWPFRun>();
					}
				}else{
					// placeholder continues in the next run
					localXWPFRunLst.add(r);
				}

			}

		}

	}
	/**
	 * The picture type is chosen by the text after the last '.', matched case-sensitively. jpg and
	 * png are embedded at width by height points converted to EMU. Any other extension, or a null
	 * or empty path, adds nothing, and read or embed errors are swallowed.
	 */
	private final void insertImage(XWPFRun r,  String path,int width, int height) {
		
		if(path!=null&&!"".equals(path)){
			String imageType=path.substring(path.lastIndexOf(".")+1,path.length());
			if(imageType.equals("jpg")){
				try(FileInputStream is = new FileInputStream(path)){
					r.addPicture(is, XWPFDocument.PICTURE_TYPE_JPEG, "image.jpg", Units.toEMU(width),
							Units.toEMU(height));
				}catch(Exception e){}
	}else if(imageType.equals("png")){
		try(FileInputStream is = new FileInputStream(path)){
			r.addPicture(is, XWPFDocument.PICTURE_TYPE_PNG, "image.png", Units.toEMU(width),
					Units.toEMU(height)); 
		}catch(Exception e){
		}
	}
		}
	}
	
	/**
	 * JPEG-only variant that prints the extension to standard output and names the embedded
	 * picture BarCodeImg.jpg.
	 */
	private final void insertBarCode(XWPFRun r,  String path,int width, int height) {
		
		if(path!=null&&!"".equals(path)){
			String imageType=path.substring(path.lastIndexOf(".")+1,path.length());
			System.out.println(imageType);
			if(imageType.equals("jpg")){
				try{
					FileInputStream is = new FileInputStream(path);
					r.addPicture(is, XWPFDocument.PICTURE_TYPE_JPEG, "BarCodeImg.jpg", Units.toEMU(width),
							Units.toEMU(height));
					is.close();
				}catch(Exception e){}
			}
		}
	}

	

	/**
	 * Rescans the whole merged text with the same key rule as updatePlaceHolder and maps each
	 * complete placeholder to its value. nm_ misses, anchors, images and barcodes map to empty,
	 * and other misses are left out so they stay. Each mapped key is replaced at every occurrence,
	 * so a repeated placeholder is looked up once.
	 */
	private final String  modifiedStr(List<ZDocSourcePojo> sourceDataForMultiRow,StringBuffer sb){
		boolean appendContinue=false;
		StringBuffer placeHolderSb=null;
		HashMap<String,String> localHashMap=new HashMap<String,String>();
		for(int i=0;i<sb.toString().length();i++){
			String charVal=String.valueOf(sb.toString().charAt(i));
			if("<".equals(charVal) && ! appendContinue){
				placeHolderSb =new StringBuffer();
				placeHolderSb.append(charVal);
				appendContinue=true;
			}else if(">".equals(charVal) && appendContinue){
				placeHolderSb.append(charVal);
				placeHolderSb.append(">");
				String keyVal=zDocUtilsObj.getValue(sourceDataForMultiRow,placeHolderSb.toString());

				if(keyVal==null && placeHolderSb.toString().contains("<<nm_")){
					keyVal="";
				}

				// Anchors, images and barcodes were placed when their run was scanned, so only their
				// text goes.
				if(placeHolderSb.toString().contains("<<anchor_") || placeHolderSb.toString().contains("<<img_")
						|| placeHolderSb.toString().contains("<<code128_") || placeHolderSb.toString().contains("<<code128a_")
						|| placeHolderSb.toString().contains("<<code39_") || placeHolderSb.toString().contains("<<code25_")
						|| placeHolderSb.toString().contains("<<codabar_")){

					keyVal="";
				}

				if(keyVal!=null){
					localHashMap.put(placeHolderSb.toString(),keyVal);
				}
				appendContinue=false;
				placeHolderSb= new StringBuffer();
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



	private final void insertAnchor(XWPFParagraph p, XWPFRun r, String url, String text) throws XmlException {
		// Registers the url as an external hyperlink relationship on the document part. It then
		// adds a hyperlink element to the paragraph holding one run with the text, the source
		// run's ASCII font, blue colour and single underline.
		String id = p.getDocument().getPackagePart().addExternalRelationship(url, XWPFRelation.HYPERLINK.getRelation()).getId();
		CTHyperlink  cLink=p.getCTP().addNewHyperlink();
		cLink.setId(id);
		CTText ctText = CTText.Factory.newInstance();
		ctText.setStringValue(text);
		CTR ctr = CTR.Factory.newInstance();
		ctr.setTArray(new CTText[]{ctText});
		CTFonts fonts = CTFonts.Factory.newInstance();
		fonts.setAscii(r.getFontFamily());
		CTRPr rpr = ctr.addNewRPr();
		CTColor colour = CTColor.Factory.newInstance();
		colour.setVal("0000FF");
		rpr.setColorArray(new CTColor[]{colour});
		rpr.setRFontsArray(new CTFonts[]{fonts});
		rpr.addNewU().setVal(STUnderline.SINGLE);
		CTHpsMeasure ctSize = rpr.addNewSz();
		// w:sz is measured in half-points, so 8 × 2 = 16 gives 8 pt text.
		ctSize.setVal(new BigInteger("8").multiply(new BigInteger("2")));
		cLink.setRArray(new CTR[]{ctr});
		// The hyperlink was appended at the paragraph's end; moving its node in front of the
		// placeholder run makes the link appear where the placeholder stood.
		p.getCTP().getDomNode().insertBefore(cLink.getDomNode(), r.getCTR().getDomNode());

	}



}
