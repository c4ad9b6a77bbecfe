/*
 * Fills a Word template with values from an XML data file using Apache POI and writes the result
 * to a new file. renderDocument checks the paths, loads the template and reads the entries through
 * ZDocDataSourceGenerator. It then scans tables for repeated-row blocks, each made of a start row
 * holding "<<key>>" of a multi-row entry, a data row of sub-entry tags and a "<<mrowend>>" row.
 * The data row is copied and filled once per sub-entry list and the marker rows are blanked; only
 * then are the remaining tags in body paragraphs, table cells, the default header and the default
 * footer replaced. Tags may be split over several runs: nm_ tags vanish when no value exists,
 * link_ tags become hyperlinks when the entry has a url, and zifs/zife pairs keep or drop the text
 * between them.
 */
package com.solviza.docgenerator.parahandler;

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
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ICell;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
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

/**
 * Holds one template document plus the cursors and flags that the table scan and the run-by-run
 * replacement share. The replacement flags persist from one paragraph to the next, which is how
 * split tags and conditional blocks that span paragraphs are followed.
 */
public class ZDocReplcaeHolder {

    /**
     * Template being filled; set by openFile and written out at the end of renderDocument.
     */
    private XWPFDocument document = null;
    private static Log logger = LogFactory.getLog(ZDocReplcaeHolder.class);
    /**
     * Table and row currently being scanned by updateMultiRow and findReplaceMultirow; copied into
     * every row record made during the scan.
     */
    private XWPFTable eTable = null;
    private XWPFTableRow eRow = null;
    /**
     * Running row counter stored as each record's rowNumber. It is reset per top-level table but
     * also advanced by rows of nested tables, so it is not an index into one table's row list.
     */
    private int count = 0;
    /**
     * During the scan, non-null means a start marker was seen and its end marker not yet; in the
     * render loop it holds the key of the block whose data row is awaited.
     */
    private String parentNodeText = null;
    /**
     * Set when a run held only the prefix of an nm_ tag, so the next run is treated as that tag's
     * key even without the prefix; cleared once that key run is handled.
     */
    private boolean nonMandatory=false;
    /**
     * Same role as nonMandatory, for link_ tags.
     */
    private boolean hyperLink=false;
    /**
     * Row records in document order: for each block, a start record, one record per matching child
     * paragraph and a "<<mrowend>>" record. The render loop depends on this order.
     */
    private List<ZDocTableRowPojo> zDocTableRowsList=new ArrayList<ZDocTableRowPojo>();
    /**
     * Runs read since the last complete tag in a conditional paragraph; the first of them receives
     * the rewritten text.
     */
    private List<XWPFRun> containsCondRun=null;
    /**
     * Result of the latest zifs tag. It is kept across paragraphs, so a paragraph holding only a
     * zife tag uses the value set by the paragraph that opened the block.
     */
    private boolean conditionalVal = false;
    /**
     * True between a zifs tag whose value is false and the next zife tag; while set, the runs of
     * ordinary paragraphs are emptied.
     */
    private boolean continueRemove=false;
    

    /**
     * Runs one render with fixed local paths.
     */
    public static void main(String[] args) throws ZDocgenExcpetion, IOException, XmlException {

        ZDocReplcaeHolder doc = new ZDocReplcaeHolder();
        doc.renderDocument("C:\\Users\\user\\Desktop\\invoiceTemplate.docx", "C:\\Users\\user\\Desktop\\output.docx",
                "C:\\Users\\user\\Desktop\\data.xml");

    }

    public void renderDocument(String templateFile, String outputFile, String sourceFilePath)
            throws IOException, ZDocgenExcpetion, XmlException {

        // Every check comes before any file is opened, so bad input fails without creating the
        // output; only the output path is trimmed before its blank test.
        if (templateFile == null || "".equals(templateFile)) {
            throw new ZDocgenExcpetion(ZDocgenErrorMessages.ZDOCGEN_TEMPLATE_FILE_NULL_CODE, ZDocgenErrorMessages.ZDOCGEN_TEMPLATE_FILE_NULL_MSG);
        }

        File templateFileObj = new File(templateFile);
        if (!templateFileObj.exists()) {
            throw new ZDocgenExcpetion(ZDocgenErrorMessages.ZDOCGEN_TEMPLATE_FILE_NOT_EXIST_CODE, ZDocgenErrorMessages.ZDOCGEN_TEMPLATE_FILE_NOT_EXIST_MSG);
        }

        if (outputFile == null || "".equals(outputFile.trim())) {
            throw new ZDocgenExcpetion(ZDocgenErrorMessages.ZDOCGEN_OUTPUT_FILE_NULL_CODE, ZDocgenErrorMessages.ZDOCGEN_OUTPUT_FILE_NULL_MSG);
        }

        if (sourceFilePath == null || "".equals(sourceFilePath)) {
            throw new ZDocgenExcpetion(ZDocgenErrorMessages.ZDOCGEN_SOURCE_FILE_NULL_CODE, ZDocgenErrorMessages.ZDOCGEN_SOURCE_FILE_NULL_MSG);
        }
        File sourceFileObj = new File(sourceFilePath);
        if (!sourceFileObj.exists()) {
            throw new ZDocgenExcpetion(ZDocgenErrorMessages.ZDOCGEN_SOURCE_FILE_NOT_EXIST_CODE, ZDocgenErrorMessages.ZDOCGEN_SOURCE_FILE_NOT_EXIST_MSG);
        }

        // The template is loaded into a second instance, doc, which scans and fills the body. The
        // block expansion below instead runs its replacements through this instance's own flags
        // and parentNodeText.
        ZDocReplcaeHolder doc = new ZDocReplcaeHolder();

        doc.openFile(templateFile);


        // read values
        ZDocDataSourceGenerator obj = new ZDocDataSourceGenerator();
        // Each entry has a key and value; multi-row entries also carry a map of sub-entry lists,
        // one list per repeated row.
        List<ZDocSourcePojo> zDocSourceList = obj.getZDocSourceListForXml(sourceFilePath);

        // Must run before any replacement, because the scan recognises markers and child tags by
        // the raw "<<key>>" text still in the template.
        doc.updateMultiRow(zDocSourceList);
        System.out.println("Done the data ");
        System.out.println(doc.zDocTableRowsList);
        System.out.println("**************************");
        System.out.println(" ");
        // get column row mapping
        LinkedHashMap<Integer, List<ZDocSourcePojo>> linkedMapObject = null;

        ZDocSourcePojo objLocal;

        // A start record, whose name is a top-level key, blanks its marker row and loads the
        // block's map. The next record whose name is not a top-level key is taken as the data row
        // and expanded, after which the state is cleared. Example with rows "<<items>>", "<<name>>
        // | <<qty>>" and "<<mrowend>>": the records are items, name, qty and mrowend. items starts
        // the block, name expands the data row, qty matches no branch, and mrowend blanks the end
        // row.
        for (ZDocTableRowPojo zDocTableObj : doc.zDocTableRowsList) {
            objLocal = doc.getObjectFromList(zDocTableObj.getColumnName(), zDocSourceList);
            System.out.println(zDocTableObj);
            // Check row belongs to multi row node
            if (this.parentNodeText == null && objLocal != null) {
                this.parentNodeText = zDocTableObj.getColumnName();
                linkedMapObject = objLocal.getSubChildMap();
                // The marker row stays in the table with the first text of each run emptied.
                this.removeCell(zDocTableObj.getxTableRowObj());
            } else if (this.parentNodeText != null && objLocal == null) {
                // Map entry 0 fills the template row itself, and entries 1..n become clones
                // inserted after it. Example: the template row is now at zero-based index 2 and
                // the map has three entries. Entry 1 goes in at index 3 and entry 2 at index 4,
                // giving three consecutive rows in map order. The row's current place is used,
                // since an earlier block in the same table may have added rows above it.
                int rowNumber = zDocTableObj.getxTableObj().getRows().indexOf(zDocTableObj.getxTableRowObj()) + 1;
                int i = 0;
                List<ZDocSourcePojo> firstRowobjListSourcePojo = null;
                // Rows follow the map's iteration order, which for a LinkedHashMap is insertion
                // order.
                for (Map.Entry<Integer, List<ZDocSourcePojo>> entry : linkedMapObject.entrySet()) {
                    List<ZDocSourcePojo> objListSourcePojo = entry.getValue();

                    if (i == 0) {
                        firstRowobjListSourcePojo = objListSourcePojo;
                    } else if (i > 0) {
                        // This local count shadows the field; the field keeps its scan value.
                        int count = i - 1;
                        System.out.println("count  " + zDocTableObj.getRowNumber() + count + "   objListSourcePojo  " + objListSourcePojo);
                        this.replaceCellTextAddIntoTable(zDocTableObj.getxTableObj(), zDocTableObj.getxTableRowObj(), objListSourcePojo,
                                rowNumber + count);
                        for (XWPFTableCell cell : zDocTableObj.getxTableRowObj().getTableCells()) {
                            for (XWPFParagraph p : cell.getParagraphs()) {
                                System.out.println(p.getText());
                                System.out.println("  ");
                            }
                        }

                    }
                    i++;

                }
                // Done only after the loop, because each clone is parsed from the template row and
                // must still find its tags; filling the row first would leave nothing to replace
                // in the copies.
                this.replaceCellText(zDocTableObj.getxTableRowObj(), firstRowobjListSourcePojo);
                // Clearing here means later records of the same block are skipped until an end or
                // a new start record arrives.
                this.parentNodeText = null;
                linkedMapObject = null;
            } else if (this.parentNodeText == null && zDocTableObj.getColumnName().equals("<<mrowend>>")) {
                this.removeCell(zDocTableObj.getxTableRowObj());
            }

        }


        // Whatever tags remain after expansion are now filled from the top-level entries: body
        // first, then the default header and footer, all through doc's replacement state.
        doc.updateNonMultiRowPlaceholder(zDocSourceList);
        doc.updateHeader(zDocSourceList);
        doc.updateFooter(zDocSourceList);

        // write the document content to output path
        File file = null;
        FileOutputStream fos = null;
        // The stream is closed in finally whether or not the write succeeds.
        try {
            file = new File(outputFile);
            fos = new FileOutputStream(file);
            doc.document.write(fos);
        } finally {
            if (null != fos) {

                fos.close();
                fos = null;
            }
        }

    }

    /**
     * Only the default header's own paragraphs are visited; first-page or even-page headers and
     * tables inside the header are not.
     */
    private final void updateHeader(List<ZDocSourcePojo> zDocSourceList) {
        if (document.getHeaderFooterPolicy().getDefaultHeader() != null) {
            List<XWPFParagraph> pList = document.getHeaderFooterPolicy().getDefaultHeader().getParagraphs();
            for (XWPFParagraph p : pList) {
                replacePRunText(p, zDocSourceList);
            }
        }
    }

    /**
     * Only the default footer's own paragraphs are visited, as for the header.
     */
    private final void updateFooter(List<ZDocSourcePojo> zDocSourceList) {
        if (document.getHeaderFooterPolicy().getDefaultFooter() != null) {
            List<XWPFParagraph> pList = document.getHeaderFooterPolicy().getDefaultFooter().getParagraphs();

            for (XWPFParagraph p : pList) {
                replacePRunText(p, zDocSourceList);
            }
        }
    }

    /**
     * Inserts a filled copy of a row. The copy is parsed from the row's XML, so filling it leaves
     * the source row's tags intact for further copies. It is filled before addRow places it at the
     * zero-based position rowCount.
     */
    private final void replaceCellTextAddIntoTable(XWPFTable tableObj, XWPFTableRow tableRowObj,
            List<ZDocSourcePojo> objListSourcePojo, int rowCount) throws XmlException, IOException {

        if (tableRowObj == null)
            return;

        CTRow ctrow = CTRow.Factory.parse(tableRowObj.getCtRow().newInputStream());

        XWPFTableRow newRow = new XWPFTableRow(ctrow, tableObj);

        for (XWPFTableCell cell : newRow.getTableCells()) {
            for (XWPFParagraph p : cell.getParagraphs()) {
                replacePRunText(p, objListSourcePojo);
            }
        }
        tableObj.addRow(newRow, rowCount);

    }

    /**
     * Blanks a marker row without deleting it: each run's first text becomes empty and the row
     * remains as an empty row.
     */
    private final void removeCell(XWPFTableRow tableRowObj) {
        if (tableRowObj == null)
            return;

        for (XWPFTableCell cell : tableRowObj.getTableCells()) {
            for (XWPFParagraph p : cell.getParagraphs()) {
                for (XWPFRun r : p.getRuns()) {
                    r.setText("",0);
                }
            }
        }
    }

    /**
     * Fills each cell paragraph of the row from one sub-entry list; paragraphs inside a table
     * nested in the cell are not reached, since getParagraphs gives only the cell's own
     * paragraphs.
     */
    private final void replaceCellText(XWPFTableRow tableRowObj, List<ZDocSourcePojo> objListSourcePojo) {
        if (tableRowObj == null)
            return;

        for (XWPFTableCell cell : tableRowObj.getTableCells()) {
            for (XWPFParagraph p : cell.getParagraphs()) {
                replacePRunText(p, objListSourcePojo);
            }
        }
    }

    /**
     * Registers the url as an external hyperlink relationship on the document part and appends a
     * hyperlink element whose single run shows the url itself. It then adds a run object to the
     * paragraph that pairs that link with r's run XML.
     */
    private final void addHyperLink(XWPFParagraph p, XWPFRun r, String url) {
        System.out.println("Inside AddHyper Link");
        String id = p.getDocument().getPackagePart()
                .addExternalRelationship(url, XWPFRelation.HYPERLINK.getRelation()).getId();

        CTHyperlink cLink = p.getCTP()
                .addNewHyperlink();
        cLink.setId(id);

        CTText ctText = CTText.Factory.newInstance();
        ctText.setStringValue(url);
        CTR ctr = CTR.Factory.newInstance();
        ctr.setTArray(new CTText[]{ctText});
        cLink.setRArray(new CTR[]{ctr});

        XWPFHyperlinkRun newRun = new XWPFHyperlinkRun(cLink, r.getCTR(), r.getParent());
        p.addRun(newRun);

    }


    /**
     * Returns an empty link run. The relationship id is set on a new hyperlink element inserted
     * first among the paragraph's hyperlinks, and one empty run is added inside it for the caller
     * to give text and formatting. The caller then moves the link's node next to the run it
     * replaces.
     */
    private XWPFHyperlinkRun createHyperlinkRun(XWPFParagraph paragraph, String uri) {
        String rId = paragraph.getDocument().getPackagePart()
                .addExternalRelationship(uri, XWPFRelation.HYPERLINK.getRelation()).getId();

        CTHyperlink cthyperLink = paragraph.getCTP().insertNewHyperlink(0);
        cthyperLink.setId(rId);
        cthyperLink.addNewR();

        return new XWPFHyperlinkRun(
                cthyperLink,
                cthyperLink.getRArray(0),
                paragraph);
    }

    /**
     * Replaces tags in one paragraph from the given entries. A paragraph whose text mentions zifs
     * or zife is rebuilt group by group of runs. Any other paragraph is handled run by run, where
     * split tags are followed through the flag fields and stray "<<" and ">>" runs are stripped.
     */
    private final void replacePRunText(XWPFParagraph p, List<ZDocSourcePojo> objListSourcePojo) {



        String pText = p.getParagraphText();
        if (pText != null) {
            pText = pText.trim();
        }
        // A blank paragraph returns before any flag is read, so an open conditional block or
        // split-tag flag passes over it unchanged.
        if (pText == null || "".equals(pText.trim())) {
            return;
        }
        
        // In this branch no values are substituted; tags only decide which text stays.
        if (pText.contains("zifs") || pText.contains("zife")) {

            containsCondRun = new ArrayList<XWPFRun>();
            String tempStr = null;
            // The tag runs from "<<zifs" to the first ">" after it plus one more character, so it
            // relies on a closing ">>". Example: "Total <<zifs_paid>> due" gives beginIndex 6,
            // endIndex 17 and the tag "<<zifs_paid>>".
            int beginIndex = pText.indexOf("<<zifs");
            int endIndex = pText.indexOf(">", beginIndex);

            // Without a zifs tag, as in a paragraph holding only zife, tempStr stays null and
            // conditionalVal keeps the value set by an earlier paragraph.
            if (beginIndex > -1 && endIndex > -1 && pText.length() >= endIndex + 2) {
                tempStr = pText.substring(beginIndex, endIndex + 2);

                conditionalVal = this.findConditionalValue(objListSourcePojo, tempStr);

                System.out.println(tempStr + "  }======>>>> " + conditionalVal);

            }
            // sb and containsCondRun gather runs until their joined text holds a whole tag, so a
            // tag split across runs is seen once its last run arrives; both start over after each
            // tag.
            StringBuffer sb = new StringBuffer();

            for (XWPFRun r : p.getRuns()) {

                String text = r.getText(0);
                if (text != null) {
                    sb.append(text);
                }
                containsCondRun.add(r);
                // The first "<<" and the first ">>" of the buffered text bound the tag.
                int tempBeginIndex = sb.toString().indexOf("<<");
                int tempEndIndex = sb.toString().indexOf(">>");
                if (tempBeginIndex > -1 && tempEndIndex > -1 && sb.toString().length() >= tempEndIndex + 2) {

                    String tempStrData = sb.toString().substring(tempBeginIndex, tempEndIndex + 2);
                    if (tempStrData != null && tempStrData.equals(tempStr)) {
                        if (containsCondRun.size() > 0) {

                            // setText(String) adds a new text element after the run's existing
                            // ones, so the clearing loop below, which empties only position 0 of
                            // each run, leaves localText in the first run. Example with value
                            // false: runs "Paid " and "<<zifs_paid>>" give sb "Paid
                            // <<zifs_paid>>". The first run keeps "Paid ", both original texts are
                            // emptied, and continueRemove is set, so a following run " yes" is
                            // emptied as well.
                            XWPFRun tempRun = containsCondRun.get(0);
                            // After a false tag only the text before the tag is kept.
                            String localText = conditionalVal ? sb.toString().replace(tempStrData, "")
                                    : sb.substring(0, tempBeginIndex);
                            tempRun.setText(localText);
                        }

                        for (int i = 0; i < containsCondRun.size(); i++) {
                            XWPFRun tempRun = containsCondRun.get(i);
                            tempRun.setText("",0);
                        }

                        if (!conditionalVal) {

                            this.continueRemove=true;
                        }
                    } else if (tempStrData != null && tempStrData.equals("<<zife>>")) {

                        // A zife tag closes the block: while removing, only the text after the tag
                        // survives in the group's first run; otherwise just the tag is taken out.
                        // continueRemove is cleared either way.
                        if (containsCondRun.size() > 0) {

                            XWPFRun tempRun = containsCondRun.get(0);
                            // While removing, the text before the tag is still part of the block.
                            String localText = continueRemove ? sb.substring(tempEndIndex + 2)
                                    : sb.toString().replace("<<zife>>", "");
                            tempRun.setText(localText);
                        }

                        for (int i = 0; i < containsCondRun.size(); i++) {
                            XWPFRun tempRun = containsCondRun.get(i);
                            tempRun.setText("",0);
                        }
                        continueRemove=false;

                    } else {
                        // Any other tag, such as a value tag inside the block, is not filled here.
                        // Only the run that completed it is emptied, and only while a false block
                        // is open; earlier runs of the group keep their text.
                        if (continueRemove) {
                            if (!conditionalVal) {
                                r.setText("",0);
                            }
                        }
                    }

                    // A new group starts after each whole tag.
                    containsCondRun = new ArrayList<XWPFRun>();
                    sb = new StringBuffer();

                } else {
                    System.out.println(r.getText(0));
                    // A run inside a block that is being removed goes too.
                    if (continueRemove && !conditionalVal) {
                        r.setText("",0);
                    }
                }
            }
        } else {
            // Branch order matters: a removal in progress wins, then whole tags other than nm_ and
            // link_, then link and nm_ pieces, then bare keys, then stray brackets.
            for (XWPFRun r : p.getRuns()) {



                String text = r.getText(0);
                // Inside a false conditional block every run of an ordinary paragraph loses its
                // text.
                if (this.continueRemove) {
                    r.setText(null, 0);
                    continue;
                }
                // Whole nm_ and link_ tags go on to their own branches below.
                if (text != null && text.startsWith("<<") && text.endsWith(">>") && !text.startsWith("<<nm_")
                        && !text.startsWith("<<link_")) {
                    // Only the "<<key>>" form is replaced here, even when findValue matched by
                    // containment; a tag with no entry is left as it stands, brackets included.
                    ZDocSourcePojo localObj = findValue(objListSourcePojo, text);

                    if (localObj != null) {
                        text = text.replace("<<" + localObj.getKey() + ">>", localObj.getValue());
                        r.setText(text, 0);
                    }

                } else if (text != null && (text.contains("zifs") || text.contains("zife"))) {
                    System.out.println("Inside ZIf Condition or else ");

                } else if (text != null && (text.contains("link") || hyperLink)) {

                    // Reached by any run containing "link", or by the run after a split link_
                    // prefix. The text is trimmed first, so spaces around the tag in the same run
                    // are lost when it is rewritten. The prefix pieces "<<link_", "link_" and
                    // "link" are emptied and set hyperLink, and a later key run is resolved with
                    // prefix "link". The equalStatus set by the lookup picks which form of the tag
                    // is replaced.
                    text=text.trim();
                    if(text.equals("<<link_")){
                    	 text = text.replace("<<link_","");
                    	 r.setText(text, 0);
                    	 this.hyperLink=true;
                    }else if(text.equals("link_")){
                    	 text = text.replace("link_","");
                    	 r.setText(text, 0);
                    	 this.hyperLink=true;
                    }else if(text.equals("link")){
                    	 text = text.replace("link","");
                    	 r.setText(text, 0);
                    	 this.hyperLink=true;
                    }else{
                    	 ZDocSourcePojo localObj = findNonMandatoryValue(objListSourcePojo, text,"link");

                     if (localObj != null) {
                         if("euqalwithsign".equals(localObj.getEqualStatus()) || "containswithsign".equals(localObj.getEqualStatus())){
                        	 text = text.replace("<<link_"+ localObj.getKey()+">>", localObj.getValue());
                         }else if("euqalwithoutleftsign".equals(localObj.getEqualStatus()) || "containswithoutleftsign".equals(localObj.getEqualStatus())){
                            	 text = text.replace("link_"+ localObj.getKey()+">>", localObj.getValue());
                         }else if("euqalwithoutlefnmtsign".equals(localObj.getEqualStatus()) || "containswithoutlefnmtsign".equals(localObj.getEqualStatus())){
                        	 	text = text.replace(localObj.getKey()+">>", localObj.getValue());
                         }else if("euqalwithoutlefnmrighttsign".equals(localObj.getEqualStatus()) || "containswithoutlefnmrighttsign".equals(localObj.getEqualStatus())){
                        	 	text = text.replace(localObj.getKey(), localObj.getValue());
                         }
                         // The resolved text becomes a link to the entry's url, placed where the run is.
                         // An entry without a url gives the text alone.
                         if (localObj.getUrl() == null) {
                             r.setText(text, 0);
                         } else {
                             XWPFHyperlinkRun hyperlinkrun = createHyperlinkRun(p, localObj.getUrl());
                             hyperlinkrun.setText(text);
                             hyperlinkrun.setColor(r.getColor());
                             hyperlinkrun.setUnderline(UnderlinePatterns.SINGLE);
                             // The link node goes just before the run's node in the paragraph XML
                             // and the run is emptied, so the value appears once, at the tag's
                             // place, as a link coloured like the run.
                             p.getCTP().getDomNode().insertBefore(hyperlinkrun.getCTHyperlink().getDomNode(), r.getCTR().getDomNode());
                             r.setText("", 0);
                         }
                     }
                     // Cleared after a key run whether or not it matched.
                     this.hyperLink=false;
                    }
                    

                } else if (text != null && (text.contains("nm_") || nonMandatory)) {

                	// Works like the link branch with prefix "nm". Example of a split tag with
                	// runs "<<", "nm_", "amount" and ">>": "<<" reaches the bracket branch and is
                	// emptied, and "nm_" is emptied and sets nonMandatory. "amount" equals the
                	// key, so its status is euqalwithoutlefnmrighttsign and the key becomes the
                	// value. Finally ">>" is emptied.
                	text=text.trim();
                	if(text.equals("<<nm_")){
                		text = text.replace("<<nm_","");
                		r.setText(text, 0);
                		nonMandatory=true;
                	}else if(text.equals("nm_")){
                		text = text.replace("nm_","");
                		r.setText(text, 0);
                		nonMandatory=true;
                	}else if(text.equals("nm")){
                		text = text.replace("nm","");
                		r.setText(text, 0);
                		nonMandatory=true;
                	}else{
                		ZDocSourcePojo localObj = findNonMandatoryValue(objListSourcePojo, text,"nm");

                        if (localObj != null) {
                            if("euqalwithsign".equals(localObj.getEqualStatus()) || "containswithsign".equals(localObj.getEqualStatus())){
                           	 text = text.replace("<<nm_"+ localObj.getKey()+">>", localObj.getValue());
                            }else if("euqalwithoutleftsign".equals(localObj.getEqualStatus()) || "containswithoutleftsign".equals(localObj.getEqualStatus())){
                               	 text = text.replace("nm_"+ localObj.getKey()+">>", localObj.getValue());
                            }else if("euqalwithoutlefnmtsign".equals(localObj.getEqualStatus()) || "containswithoutlefnmtsign".equals(localObj.getEqualStatus())){
                           	 	text = text.replace(localObj.getKey()+">>", localObj.getValue());
                            }else if("euqalwithoutlefnmrighttsign".equals(localObj.getEqualStatus()) || "containswithoutlefnmrighttsign".equals(localObj.getEqualStatus())){
                           	 	text = text.replace(localObj.getKey(), localObj.getValue());
                            }
                            r.setText(text, 0);
                        }else{
                        	// With no entry, the tag is removed so an optional value without data
                        	// leaves nothing. The tag starts at "<<nm", else at "nm", else at
                        	// position 0. Example: "Ref <<nm_code>>" gives beginIndex 4 and
                        	// endIndex 13, removes "<<nm_code>>" and leaves "Ref ". A run holding
                        	// only the key, as in a split tag, finds neither prefix and is emptied
                        	// whole.
                        	int beginIndex = text.indexOf("<<nm");
                            
                            if(beginIndex == -1){
                            	beginIndex = text.indexOf("nm");
                            	if(beginIndex == -1){
                            		beginIndex = 0;
                            	}
                            }
                            int endIndex = text.indexOf(">", beginIndex);
                            String tempStr = null;
                            if (endIndex > -1 && text.length() >= endIndex + 2) {
                                tempStr = text.substring(beginIndex, endIndex + 2);
                            } else {
                                // The closing marks are in the next run, so the tag's part in
                                // this run is removed.
                                tempStr = text.substring(beginIndex);
                            }
                            
                            text = text.replace(tempStr,"");
                            r.setText(text, 0);
                        }
                        // Cleared after a key run whether or not it matched.
                        this.nonMandatory=false;
                	}

                } else if (text != null && findValue(objListSourcePojo, text) != null) {
                    // A run equal to a key, as left by a tag split into "<<", key and ">>", gets
                    // status euqalwithoutsign and becomes the value. This also happens to a plain
                    // run whose whole text is a key; the contains statuses replace the same two
                    // forms inside longer text.
                    ZDocSourcePojo localObj = findValue(objListSourcePojo, text);

                    if (localObj != null) {
                        if("euqalwithsign".equals(localObj.getEqualStatus()) || "containswithsign".equals(localObj.getEqualStatus())){
                        	 text = text.replace("<<"+ localObj.getKey()+">>", localObj.getValue());
                        	 r.setText(text, 0);
                        }else if("euqalwithoutsign".equals(localObj.getEqualStatus()) || "containswithoutsign".equals(localObj.getEqualStatus())){
                        	 text = text.replace(localObj.getKey(), localObj.getValue());
                        	 r.setText(text, 0);
                        }
                        
                    }

                } else if (text != null && text.equals("<<")) {
                    text = text.replace("<<", "");
                    r.setText(text, 0);

                } else if (text != null && text.equals(">>")) {
                    text = text.replace(">>", "");
                    r.setText(text, 0);
                } else if (text != null && text.contains("<<")) {
                    // A run that holds "<<" among other text loses every "<<" but keeps any ">>"
                    // it also has.
                    text = text.replace("<<", "");
                    r.setText(text, 0);
                } else if (text != null && text.contains(">>")) {
                    text = text.replace(">>", "");
                    r.setText(text, 0);
                }



            }
        }
    }

    /**
     * Returns the first entry in list order that matches any of four rules, and records which rule
     * in its equalStatus; callers read that right after. The first three rules are tried on every
     * entry before plain containment, so with entries [id, paid] the run "<<paid>>" finds "paid".
     * Plain containment counts only in a run that holds "<<" or ">>", so ordinary words are left
     * alone.
     */
    private final ZDocSourcePojo findValue(List<ZDocSourcePojo> objListSourcePojo, String textKey) {
        for (ZDocSourcePojo localObj : objListSourcePojo) {
            if (textKey.equals("<<" + localObj.getKey() + ">>")) {
                localObj.setEqualStatus("euqalwithsign");
                return localObj;
            } else if (textKey.equals(localObj.getKey())) {
                localObj.setEqualStatus("euqalwithoutsign");
                return localObj;
            } else if (textKey.contains("<<" + localObj.getKey() + ">>")) {
                localObj.setEqualStatus("containswithsign");
                return localObj;
            }

        }
        for (ZDocSourcePojo localObj : objListSourcePojo) {
            if ((textKey.contains("<<") || textKey.contains(">>")) && textKey.contains(localObj.getKey())) {
                localObj.setEqualStatus("containswithoutsign");
                return localObj;
            }
        }

        return null;
    }

    /**
     * Gives true only when an entry's "<<zifs_key>>" equals textKey and its value is exactly
     * "true". A value of "false" ends the search with false, any other value lets later entries
     * with the same key decide, and no match gives false.
     */
    private final boolean findConditionalValue(List<ZDocSourcePojo> objListSourcePojo, String textKey) {
        for (ZDocSourcePojo localObj : objListSourcePojo) {
            if (textKey.equals("<<zifs_" + localObj.getKey() + ">>")) {
                if ("true".equals(localObj.getValue())) {
                    return true;
                } else if ("false".equals(localObj.getValue())) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Works like findValue, with the tag prefix beginPlaceHolder + "_". For each entry, in list
     * order, the four equality rules are tried before the containment rules; the two rules on the
     * key without its prefix are tried only after every entry's other rules.
     */
    private final ZDocSourcePojo findNonMandatoryValue(List<ZDocSourcePojo> objListSourcePojo, String textKey,String beginPlaceHolder) {
        for (ZDocSourcePojo localObj : objListSourcePojo) {
            if (textKey.equals("<<"+beginPlaceHolder+"_" + localObj.getKey() +">>")) {
                localObj.setEqualStatus("euqalwithsign");
                return localObj;
            } else if (textKey.equals(beginPlaceHolder+"_"  + localObj.getKey() +">>")) {
                localObj.setEqualStatus("euqalwithoutleftsign");
                return localObj;
            } else if (textKey.equals(localObj.getKey() +">>")) {
                localObj.setEqualStatus("euqalwithoutlefnmtsign");
                return localObj;
            }else if (textKey.equals(localObj.getKey())) {
                localObj.setEqualStatus("euqalwithoutlefnmrighttsign");
                return localObj;
            }else if (textKey.contains("<<"+beginPlaceHolder+"_" + localObj.getKey() +">>")) {
                localObj.setEqualStatus("containswithsign");
                return localObj;
            } else if (textKey.contains(beginPlaceHolder+"_"  + localObj.getKey() +">>")) {
                localObj.setEqualStatus("containswithoutleftsign");
                return localObj;
            }

        }
        // Reached only after the first loop failed for every entry, so with entries [id, paid] the
        // text "<<nm_paid>>" resolves to paid by equality rather than to id by containment.
        for (ZDocSourcePojo localObj : objListSourcePojo) {
            if (textKey.contains(localObj.getKey() +">>") ) {
                localObj.setEqualStatus("containswithoutlefnmtsign");
                return localObj;
            }else if (textKey.contains(localObj.getKey())) {
                localObj.setEqualStatus("containswithoutlefnmrighttsign");
                return localObj;
            }
        }

        return null;
    }

/**
 * Resolves a tag with the fixed prefix "link_" and records the rule in equalStatus. Unlike
 * findNonMandatoryValue, all eight rules are tried on one entry before the next, so containment of
 * an earlier entry's key wins over an exact match on a later entry.
 */
private final ZDocSourcePojo findLinkValue(List<ZDocSourcePojo> objListSourcePojo, String textKey,String beginPlaceHolder) {
        for (ZDocSourcePojo localObj : objListSourcePojo) {
            if (textKey.equals("<<link_" + localObj.getKey() + ">>")) {
                localObj.setEqualStatus("euqalwithsign");
                return localObj;
            } else if (textKey.equals("link_"+ localObj.getKey() + ">>")) {
            	localObj.setEqualStatus("euqalwithoutleftsign");
                return localObj;
            } else if (textKey.equals(localObj.getKey()+ ">>")) {
            	localObj.setEqualStatus("euqalwithoutlefnmtsign");
                return localObj;
            } else if (textKey.equals(localObj.getKey())) {
            	localObj.setEqualStatus("euqalwithoutlefnmrighttsign");
                return localObj;
            }else if (textKey.contains("<<link_" + localObj.getKey() + ">>")) {
                localObj.setEqualStatus("containswithsign");
                return localObj;
            } else if (textKey.contains("link_"+ localObj.getKey() + ">>")) {
            	localObj.setEqualStatus("containswithoutleftsign");
                return localObj;
            } else if (textKey.contains(localObj.getKey()+ ">>") ) {
            	localObj.setEqualStatus("containswithoutlefnmtsign");
                return localObj;
            }else if (textKey.contains(localObj.getKey())) {
            	localObj.setEqualStatus("containswithoutlefnmrighttsign");
                return localObj;
            }

        }

        return null;
    }
    
    /**
     * Loads the template into document, which reads the stream in its constructor, so the stream
     * is closed right after. A failure to close is only logged, while a failure to read or parse
     * is thrown.
     */
    private final void openFile(String filename) throws IOException {

        File file = null;
        FileInputStream fis = null;

        try {
            file = new File(filename);
            fis = new FileInputStream(file);
            document = new XWPFDocument(fis);
        } finally {
            try {
                if (null != fis) {

                    fis.close();
                    fis = null;
                }
            } catch (IOException ioEx) {
                logger.error("Exception occured while opening file  :" + ioEx, ioEx);
            }
        }

    }

    /**
     * Records the rows of repeated-row blocks. Only top-level tables are visited; each row's cells
     * pass their body elements in order to findReplaceMultirow, which reads eTable, eRow and count
     * from the fields set here. Content control cells and body-level content controls are not
     * scanned.
     */
    private final void updateMultiRow(List<ZDocSourcePojo> zDocSourceList) {
        for (IBodyElement e : document.getBodyElements()) {

            if (e instanceof XWPFParagraph && !(e instanceof XWPFSDT)) {
                continue;
            }

            if (e instanceof XWPFTable) {
                XWPFTable table = (XWPFTable) e;
                this.eTable = table;
                count = 0;
                for (XWPFTableRow row : table.getRows()) {
                    this.eRow = row;
                    count++;
                    List<ICell> cells = row.getTableICells();
                    for (int i = 0; i < cells.size(); i++) {
                        ICell cell = cells.get(i);
                        if (cell instanceof XWPFTableCell) {
                            for (int j = 0; j < ((XWPFTableCell) cell).getBodyElements().size(); j++) {
                                findReplaceMultirow(((XWPFTableCell) cell).getBodyElements().get(j), zDocSourceList);
                            }
                        } else if (cell instanceof XWPFSDTCell) {
                            // content control cells are left unchanged
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills tags in body paragraphs and in every cell of top-level tables from the top-level
     * entries, descending into nested tables through findReplaceNonMultiRow. Content controls are
     * skipped.
     */
    private final void updateNonMultiRowPlaceholder(List<ZDocSourcePojo> zDocSourceList) {
        for (IBodyElement e : document.getBodyElements()) {

            if (e instanceof XWPFParagraph) {
                XWPFParagraph paragraph = (XWPFParagraph) e;
                replacePRunText(paragraph, zDocSourceList);

            } else if (e instanceof XWPFTable) {
                XWPFTable table = (XWPFTable) e;


                for (XWPFTableRow row : table.getRows()) {
                    List<ICell> cells = row.getTableICells();
                    for (int i = 0; i < cells.size(); i++) {
                        ICell cell = cells.get(i);
                        if (cell instanceof XWPFTableCell) {
                            ((XWPFTableCell) cell).getTextRecursively();
                            for (int j = 0; j < ((XWPFTableCell) cell).getBodyElements().size(); j++) {
                                findReplaceNonMultiRow(((XWPFTableCell) cell).getBodyElements().get(j), zDocSourceList);
                            }
                        } else if (cell instanceof XWPFSDTCell) {
                            // content control cells are left unchanged
                        }
                    }
                }

            } else if (e instanceof XWPFSDT) {
                // content controls are left unchanged
            }
        }
    }

    /**
     * A paragraph is filled; a table has each cell's body elements visited the same way, to any
     * depth.
     */
    private final void findReplaceNonMultiRow(IBodyElement e, List<ZDocSourcePojo> zDocSourceList) {
        if (e instanceof XWPFParagraph) {

            XWPFParagraph paragraph = (XWPFParagraph) e;

            replacePRunText(paragraph, zDocSourceList);
        } else if (e instanceof XWPFTable) {
            XWPFTable eTable = (XWPFTable) e;
            for (XWPFTableRow row : eTable.getRows()) {
                for (XWPFTableCell cell : row.getTableCells()) {
                    List<IBodyElement> localBodyElements = cell.getBodyElements();
                    for (int i = 0; i < localBodyElements.size(); i++) {
                        findReplaceNonMultiRow(localBodyElements.get(i), zDocSourceList);
                    }
                }

            }
        } else if (e instanceof XWPFSDT) {
            // content controls are left unchanged
        }
    }

    /**
     * Classifies one paragraph of the current row. Outside a block, a paragraph whose whole text
     * is a multi-row entry's "<<key>>" opens a block and is recorded under that key. Inside a
     * block, a paragraph containing a sub-entry tag is recorded under the sub-entry key, and one
     * containing "<<mrowend>>" is recorded and closes the block. A row with several matching
     * paragraphs yields one record for each.
     */
    private void findReplaceMultirow(IBodyElement e, List<ZDocSourcePojo> zDocSourceList) {
        if (e instanceof XWPFParagraph) {
            String nodeText = ((XWPFParagraph) e).getText();
            System.out.println(nodeText);
            ZDocSourcePojo tempObj = getMultiRowObject(nodeText, zDocSourceList);

            if (tempObj != null) {
                System.out.println("Inside tempObj");
                System.out.println(this.eTable);
                ZDocTableRowPojo localObj = new ZDocTableRowPojo();
                localObj.setRowNumber(count);
                localObj.setxTableObj(this.eTable);
                localObj.setxTableRowObj(this.eRow);
                localObj.setColumnName(tempObj.getKey());
                zDocTableRowsList.add(localObj);
                this.parentNodeText = tempObj.getKey();

                for (XWPFTableCell cell : this.eRow.getTableCells()) {

                    for (XWPFParagraph p : cell.getParagraphs()) {
                        System.out.println(p.getText());
                        System.out.println("  ");
                    }
                }

            } else if (this.parentNodeText != null) {
                tempObj = getMultiRowObjectFromList(nodeText, zDocSourceList);
                if (tempObj != null) {
                    ZDocTableRowPojo localObj = new ZDocTableRowPojo();
                    localObj.setRowNumber(count);
                    localObj.setxTableObj(this.eTable);
                    localObj.setxTableRowObj(this.eRow);
                    localObj.setColumnName(tempObj.getKey());
                    System.out.println(tempObj.getKey());
                    System.out.println(this.eRow);
                    zDocTableRowsList.add(localObj);

                    for (XWPFTableCell cell : this.eRow.getTableCells()) {

                        for (XWPFParagraph p : cell.getParagraphs()) {
                            System.out.println(p.getText());
                        }
                    }

                } else if (nodeText != null && nodeText.contains("<<mrowend>>")) {
                    ZDocTableRowPojo localObj = new ZDocTableRowPojo();
                    localObj.setRowNumber(count);
                    localObj.setxTableObj(this.eTable);
                    localObj.setxTableRowObj(this.eRow);
                    localObj.setColumnName("<<mrowend>>");
                    zDocTableRowsList.add(localObj);
                    this.parentNodeText = null;
                    System.out.println("Inside the multirow end");
                    System.out.println(zDocTableRowsList);
                }

            }


            for (XWPFRun r : ((XWPFParagraph) e).getRuns()) {
                String text = r.getText(0);
                if (text != null && !"".equals(text)) {
                }
            }
        } else if (e instanceof XWPFTable) {
            // Rows of a nested table are recorded against this nested table and the shared count.
            // The outer table and row are restored afterwards for the outer row's other cells.
            XWPFTable outerTable = this.eTable;
            XWPFTableRow outerRow = this.eRow;
            this.eTable = (XWPFTable) e;
            for (XWPFTableRow row : this.eTable.getRows()) {
                this.eRow = row;
                count++;
                for (XWPFTableCell cell : row.getTableCells()) {
                    List<IBodyElement> localBodyElements = cell.getBodyElements();
                    for (int i = 0; i < localBodyElements.size(); i++) {
                        findReplaceMultirow(localBodyElements.get(i), zDocSourceList);
                    }
                }

            }
            this.eTable = outerTable;
            this.eRow = outerRow;
        } else if (e instanceof XWPFSDT) {
            System.out.println("((XWPFSDT)e).getContent().getText()  " + ((XWPFSDT) e).getContent().getText());
        }
    }

    /**
     * Exact key match among top-level entries; the render loop uses it to tell a start record,
     * named by a block key, from a child record, named by a sub-entry key.
     */
    private ZDocSourcePojo getObjectFromList(String nodeName, List<ZDocSourcePojo> zDocSourceList) {
        for (ZDocSourcePojo zDocSourcePojoObj : zDocSourceList) {
            if (nodeName != null && nodeName.equals(zDocSourcePojoObj.getKey())) {
                return zDocSourcePojoObj;
            }
        }
        return null;
    }

    /**
     * Matches only multi-row entries, and only when the whole paragraph text is exactly "<<key>>",
     * so a marker that shares its paragraph with other text or spaces does not open a block.
     */
    private ZDocSourcePojo getMultiRowObject(String nodeName, List<ZDocSourcePojo> zDocSourceList) {
        for (ZDocSourcePojo zDocSourcePojoObj : zDocSourceList) {
            if (nodeName != null && zDocSourcePojoObj.isMultiRow()) {
                if (nodeName.equals("<<" + zDocSourcePojoObj.getKey() + ">>")) {
                    return zDocSourcePojoObj;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first record whose column name equals nodeName; a null name gives null.
     */
    private ZDocTableRowPojo getZDocSourceObj(String nodeName, List<ZDocTableRowPojo> zDocTableRowsList) {
        for (ZDocTableRowPojo zDocTableRowHolderObj : zDocTableRowsList) {
            if (nodeName != null && nodeName.equals(zDocTableRowHolderObj.getColumnName())) {
                return zDocTableRowHolderObj;
            }
        }
        return null;
    }

    /**
     * Searches the sub-entries of every multi-row entry, not only those of the open block, in
     * entry, row and list order. The first whose "<<key>>" appears in the text wins, so a
     * paragraph with two tags is recorded under whichever key comes first in the data.
     */
    private ZDocSourcePojo getMultiRowObjectFromList(String nodeName, List<ZDocSourcePojo> zDocSourceList) {
        for (ZDocSourcePojo zDocSourcePojoObj : zDocSourceList) {
            if (zDocSourcePojoObj.isMultiRow()) {
                LinkedHashMap<Integer, List<ZDocSourcePojo>> listObj = zDocSourcePojoObj.getSubChildMap();
                Set<Map.Entry<Integer, List<ZDocSourcePojo>>> zDocSourceListGet = listObj.entrySet();

                for (Map.Entry<Integer, List<ZDocSourcePojo>> entry : zDocSourceListGet) {
                    List<ZDocSourcePojo> obj = entry.getValue();
                    for (ZDocSourcePojo lstObj : obj) {
                        if (nodeName != null && nodeName.contains("<<" + lstObj.getKey() + ">>")) {
                            return lstObj;
                        }
                    }
                }

            }
        }
        return null;
    }

}
