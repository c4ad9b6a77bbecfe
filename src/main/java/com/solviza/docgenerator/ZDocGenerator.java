/*
 * Fills a .docx template from a data file. The template is parsed into the document field, and the
 * data file is parsed into a list of ZDocSourcePojo by a JSON or XML reader chosen from its
 * extension. A fixed chain of handlers then edits that same document in place with that same list:
 * variables, table row conditions, table column conditions, tables, paragraphs, conditional
 * paragraphs, multi-sections, bookmarks, and last placeholder cleanup. Each handler sees the edits
 * of those before it. The edited document is finally written to the output path.
 */
package com.solviza.docgenerator;

import com.solviza.docgenerator.bookmark.ZDocBookmarkHandler;
import com.solviza.docgenerator.datasource.ZDocDataSourceGenerator;
import com.solviza.docgenerator.parahandler.ZDocConditionalHandler;
import com.solviza.docgenerator.parahandler.ZDocParaMultiSecHandler;
import com.solviza.docgenerator.parahandler.ZDocParagraphHandler;
import com.solviza.docgenerator.parahandler.ZDocPlaceHolderCleanupHndlr;
import com.solviza.docgenerator.parahandler.ZDocVariableHandler;
import com.solviza.docgenerator.pojo.ZDocSourcePojo;
import com.solviza.docgenerator.tablehandler.ZDocTableColumnCondHandler;
import com.solviza.docgenerator.tablehandler.ZDocTableHandler;
import com.solviza.docgenerator.tablehandler.ZDocTableRowCondHandler;
import com.solviza.docgenerator.utils.ZDocUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.xmlbeans.XmlException;

/**
 * this class is used to generate document using source file, data source file
 * 
 *
 */
public class ZDocGenerator {

	/**
	 * Set by openFile and read by every handler and by the final write. Each generateDocument call
	 * replaces it, so one instance shares it across calls.
	 */
	private XWPFDocument document = null;
	private static Log logger = LogFactory.getLog(ZDocGenerator.class);

	/**
	 * Expects three arguments in order: template path, data source path, output path. Fewer
	 * arguments make the args indexing throw ArrayIndexOutOfBoundsException.
	 */
	public static void main(String args[]) throws IOException, XmlException {
		ZDocGenerator obj = new ZDocGenerator();
		obj.generateDocument(args[0], args[1], args[2]);

	}

	public void generateDocument(String templateFile, String dataSourceFilePath, String outputFile) throws IOException,
			XmlException {

		openFile(templateFile);
		logger.info(document);
		ZDocDataSourceGenerator obj = new ZDocDataSourceGenerator();
		File fileDt = new File(dataSourceFilePath);
		List<ZDocSourcePojo> zDocSourceList = null;
		// Only the exact extensions "json" and "xml", as returned by ZDocUtils.getFileExtension,
		// pick a reader. Any other extension leaves zDocSourceList null, and that null is passed
		// to every handler below.
		if("json".equals(ZDocUtils.getFileExtension(fileDt))){					
			zDocSourceList = obj.getZDocSourceListForJson(dataSourceFilePath);
		}else if("xml".equals(ZDocUtils.getFileExtension(fileDt))){
			zDocSourceList = obj.getZDocSourceListForXml(dataSourceFilePath);
		}		
		
		logger.info(zDocSourceList);
		// Each handler runs in its own try so that one failure does not stop the later ones. Their
		// exceptions are logged.
		try {
			ZDocVariableHandler zDocVarHldr = new ZDocVariableHandler();
			zDocVarHldr.updateDataSource(document, zDocSourceList);
		} catch (Exception e) {
			// The exception is passed as the log message only, not as the throwable argument.
			logger.error(e);
		}

		try {
			ZDocTableRowCondHandler zDocTableRowCondObj = new ZDocTableRowCondHandler();
			zDocTableRowCondObj.updateMultiRow(document, zDocSourceList);
		} catch (Exception e) {
			logger.error(e);
		}

		try {
			ZDocTableColumnCondHandler zDocTableColumnCondObj = new ZDocTableColumnCondHandler();
			zDocTableColumnCondObj.updateMultiRow(document, zDocSourceList);
		} catch (Exception e) {
			logger.error(e);
		}

		try {
			ZDocTableHandler zDocTblHandObj = new ZDocTableHandler();
			zDocTblHandObj.updateMultiRow(document, zDocSourceList);
		} catch (Exception e) {
			logger.error(e);
		}

		try {
			ZDocParagraphHandler zDocParaHandlrObj = new ZDocParagraphHandler();
			zDocParaHandlrObj.updateParagraphText(document, zDocSourceList);
		} catch (Exception e) {
			logger.error(e);
		}
		
		try {
			ZDocConditionalHandler zDocCondHandlrObj = new ZDocConditionalHandler();
			zDocCondHandlrObj.updateConditonalParagraphText(document, zDocSourceList);
		} catch (Exception e) {
			logger.error(e);
		}

		try {
			ZDocParaMultiSecHandler zDocParaMultiObj = new ZDocParaMultiSecHandler();
			zDocParaMultiObj.updateMultiSection(document, zDocSourceList);
		} catch (Exception e) {
			logger.error(e);
		}
		
		try {
			ZDocBookmarkHandler bookmarkHandlerObj = new ZDocBookmarkHandler();
			bookmarkHandlerObj.updateBookMark(document, zDocSourceList);
		} catch (Exception e) {
			logger.error(e);
		}

		// Cleanup runs after all the other handlers.
		try {
			ZDocPlaceHolderCleanupHndlr cleanUpObj = new ZDocPlaceHolderCleanupHndlr();
			cleanUpObj.cleanupData(document, zDocSourceList);
		} catch (Exception e) {
			logger.error(e);
		}

		File file = null;
		FileOutputStream fos = null;
		// A write error propagates to the caller, and the stream is still closed.
		try {
			// FileOutputStream creates or truncates the output file. It throws
			// FileNotFoundException if the file cannot be opened, for example when its directory
			// does not exist.
			file = new File(outputFile);
			fos = new FileOutputStream(file);
			document.write(fos);

		} finally {
			if (fos != null) {
				fos.close();
				fos = null;
			}
		}
	}

	/**
	 * opens a file
	 * 
	 * @param filename
	 * @throws IOException
	 */
	private final void openFile(String filename) throws IOException {

		File file = null;
		FileInputStream fis = null;
		try {
			file = new File(filename);
			fis = new FileInputStream(file);
			// XWPFDocument reads the whole stream while it is being constructed, so the stream can
			// be closed right after. A missing file or an unparsable package throws out of
			// openFile before document is replaced.
			document = new XWPFDocument(fis);
		} finally {
			// A failure while closing is logged and swallowed, so it never hides a loaded document
			// or an exception raised while opening.
			try {
				if (fis != null) {
					fis.close();
					fis = null;
				}
			} catch (IOException ioEx) {
				logger.error("Exception occured while opening file  :" + ioEx, ioEx);
			}
		}
	}
	
}
