/*
 * Reads the same fixed template with Apache POI in two ways. printTemplateText prints each table
 * cell's full text and a type label for each top-level body element. fillItemAndAmount hands the
 * body elements inside every top-level table cell to appendBodyElementText. That method recurses
 * into nested tables, rewrites runs that exactly match a placeholder, and records the current
 * nested table, row and row counter in static fields; the edited document is then saved to a
 * second path. The static fields and the run list are never reset, so their values carry over
 * between calls.
 */
package com.solviza.docgenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ICell;
import org.apache.poi.xwpf.usermodel.IRunElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFSDT;
import org.apache.poi.xwpf.usermodel.XWPFSDTCell;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * Walks a fixed .docx template with Apache POI and prints what it finds. fillItemAndAmount also
 * fills the "<<item>>" and "$<<amt>>" placeholders and saves a copy.
 */
public class SampleLogging {
	private static Log logger = LogFactory.getLog(SampleLogging.class);
	/**
	 * eTable and eRow point at the table and row most recently entered by appendBodyElementText.
	 * After a nested table finishes, they still point at it rather than at the enclosing one.
	 */
	private static XWPFTable eTable = null;
	/**
	 * unieTable and unieRow copy eTable and eRow at the moment an amount placeholder is replaced.
	 */
	private static XWPFTable unieTable = null;
	private static XWPFTableRow eRow = null;
	private static XWPFTableRow unieRow = null;
	/**
	 * Row counter for the current nested table. It is reset to 1 when a table is entered and
	 * incremented before each row, so the first row reads 2 and the second reads 3.
	 */
	static int count = 0;
	/**
	 * Holds the value count had when an item placeholder was last replaced.
	 */
	static int wellCount = 0;
	
	/**
	 * Every run whose item placeholder was replaced is added here. The list is never cleared, so
	 * repeated calls keep growing it.
	 */
	private static List<XWPFRun> lst = new ArrayList<>();
	
	
	public static void printTemplateText() throws InvalidFormatException, IOException{
		XWPFDocument doc = new XWPFDocument(OPCPackage.open("C:\\Users\\sample.user\\Desktop\\invoiceTemplate.docx"));
		System.out.println("*********Paragraph start*******************");
	for (XWPFParagraph p : doc.getParagraphs()) {
	    List<XWPFRun> runs = p.getRuns();
	    if (runs != null) {
	        for (XWPFRun r : runs) {
	            String text = r.getText(0);
	        }
	    }
}
	System.out.println("*********Paragraph end*******************");
	System.out.println("*********Table Start*******************");
for (XWPFTable tbl : doc.getTables()) {
   for (XWPFTableRow row : tbl.getRows()) {
      for (XWPFTableCell cell : row.getTableCells()) {
         // getTextRecursively also includes the text of tables nested inside the cell.
         System.out.println(cell.getTextRecursively());
         List<IBodyElement> localBodyElements = cell.getBodyElements();
         for (int i = 0; i < localBodyElements.size(); i++) {
        	 IBodyElement element = localBodyElements.get(i);
         }
         for (XWPFParagraph p : cell.getParagraphs()) {
            for (XWPFRun r : p.getRuns()) {
            }
         }
      }
   }
}
System.out.println("*********Table End*******************");

XWPFWordExtractor extractor = new XWPFWordExtractor(doc);
// Top-level elements are classified by type; a content control only gets a label.
for (IBodyElement e : doc.getBodyElements()) {
	if (e instanceof XWPFParagraph) {
		System.out.println("XWPFParagraph");
		XWPFParagraph paragraph = (XWPFParagraph) e;
		for (IRunElement element : paragraph.getRuns()) {
		}
	} else if (e instanceof XWPFTable) {
		System.out.println("XWPFTable");
		StringBuffer text = new StringBuffer();
		XWPFTable table = (XWPFTable) e;
		for (XWPFTableRow row : table.getRows()) {
			// getTableICells also returns content-control cells, which are read through getContent
			// instead of getTextRecursively.
			List<ICell> cells = row.getTableICells();
			for (int i = 0; i < cells.size(); i++) {
				ICell cell = cells.get(i);
				if (cell instanceof XWPFTableCell) {
					text.append(((XWPFTableCell) cell).getTextRecursively());
				} else if (cell instanceof XWPFSDTCell) {
					text.append(((XWPFSDTCell) cell).getContent().getText());
				}
				if (i < cells.size() - 1) {
					text.append("\t");
				}
			}
			text.append('\n');
		}
	} else if (e instanceof XWPFSDT) {
		System.out.println("XWPFSDT");
	}
}


	}
	
	public static void fillItemAndAmount() throws InvalidFormatException, IOException{
		// Opens the same template as printTemplateText. Only paragraphs inside table cells, at any
		// depth, can be changed, because top-level paragraphs are only iterated.
		XWPFDocument doc = new XWPFDocument(OPCPackage.open("C:\\Users\\sample.user\\Desktop\\invoiceTemplate.docx"));

for (IBodyElement e : doc.getBodyElements()) {
	if (e instanceof XWPFParagraph) {
		System.out.println("XWPFParagraph");
		XWPFParagraph paragraph = (XWPFParagraph) e;
		for (IRunElement element : paragraph.getRuns()) {
		}
	} else if (e instanceof XWPFTable) {
		System.out.println("XWPFTable");
		StringBuffer text = new StringBuffer();
		XWPFTable table = (XWPFTable) e;
		for (XWPFTableRow row : table.getRows()) {
			List<ICell> cells = row.getTableICells();
			for (int i = 0; i < cells.size(); i++) {
				ICell cell = cells.get(i);
				if (cell instanceof XWPFTableCell) {
					System.out.println("Start ********");
					 // Each body element of a top-level cell is handed to appendBodyElementText,
					 // which handles nested tables itself by recursion.
					 for (int index = 0; index < ((XWPFTableCell) cell).getBodyElements().size(); index++) {
						 appendBodyElementText(((XWPFTableCell) cell).getBodyElements().get(index));
					}
					System.out.println("ends ********");
				} else if (cell instanceof XWPFSDTCell) {
					text.append(((XWPFSDTCell) cell).getContent().getText());
				}
				if (i < cells.size() - 1) {
					text.append("\t");
				}
			}
			text.append('\n');
		}
	} else if (e instanceof XWPFSDT) {
		System.out.println("XWPFSDT");
	}
}
File f = null;
		FileOutputStream fos = null;
		try {
			// Writes to a different file name, so the template stays unchanged. The stream is
			// closed in finally even if write throws, and the exception then reaches the caller.
			f = new File("C:\\Users\\sample.user\\Desktop\\invoiceTemplate22233.docx");
			fos = new FileOutputStream(f);
			doc.write(fos);
		} finally {
			if (fos != null) {
				fos.close();
				fos = null;
			}
		}

	}
	/**
	 * Only a run whose first text segment equals a placeholder exactly is changed. A placeholder
	 * split over several runs, or sharing a run with other text, is left as it is. For a table,
	 * the method records state and recurses into every cell, so placeholders at any nesting depth
	 * are reached.
	 */
	private static void appendBodyElementText(IBodyElement e) {
		if(e instanceof XWPFParagraph){
			
			System.out.println("P  " +((XWPFParagraph) e).getText() + "    "+count);
			
			
			for(XWPFRun r : ((XWPFParagraph) e).getRuns()) {
				String text = r.getText(0);
				System.out.println("r  " +text + "  "+r.getTextPosition());
				if(text!=null && text.startsWith("<<rr_")){
					// row placeholders are left unchanged
				}
				else if(text!=null && text.equals("<<item>>")){
					// Example: an item placeholder in the first row of a nested table stores 2.
					// One in a top-level cell, before any nested table has been seen, stores 0.
					wellCount = count;
					
						text = text.replace("<<item>>", "Book");	
						r.setText(text,0);
						lst.add(r);
				}
				
				else if(text!=null && text.equals("$<<amt>>")){
					// Only the bracketed part is replaced, so "$<<amt>>" becomes "$100".
					text = text.replace("<<amt>>", "100");	
					r.setText(text,0);		
					// For a top-level cell, these are the table and row of the last nested table
					// visited, or null if there was none.
					unieTable = eTable;
					unieRow = eRow;
				}
				else if(text!=null && text.equals("<<er_>>")){
					System.out.println("Inside table");
				}
				
			}
		}
		else if(e instanceof XWPFTable){
			
			eTable = ((XWPFTable) e);
			count = 1;
			// count is reset here but not restored on return, so an outer table's rows continue
			// counting from the inner table's value.
			for (XWPFTableRow row : ((XWPFTable) e).getRows()) {
				eRow = row;
				count++;
		       for (XWPFTableCell cell : row.getTableCells()) {
		    	   
		    	   
		    	   List<IBodyElement> localBodyElements = cell.getBodyElements();
		    	   for (int i = 0; i < localBodyElements.size(); i++) {
		    		   IBodyElement element = localBodyElements.get(i);
		    		   
		    		   appendBodyElementText(element);
		    		  }
		       
		      }
		     }
		}
	}
	public static void main(String args[]) throws InvalidFormatException, IOException{
		// Logs one info line through commons-logging, then runs the fill-and-save path;
		// printTemplateText is not called.
		logger.info("Test info11");
		fillItemAndAmount();
	}

}
