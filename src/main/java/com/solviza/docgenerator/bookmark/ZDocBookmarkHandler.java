package com.solviza.docgenerator.bookmark;

import com.solviza.docgenerator.constant.ZDocConstant;
import com.solviza.docgenerator.pojo.ZDocSourcePojo;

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
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTMarkupRange;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;

/**
 * Fills Word bookmarks named "bm_key" with the value of the data key "key". Other bookmarks, and
 * "bm_" bookmarks whose key is not in the data, are left as they are.
 */
public class ZDocBookmarkHandler {

	/**
	 * Order is default header, body, default footer. A failure inside the header or footer is
	 * swallowed so the body is still processed.
	 */
	public final void updateBookMark(XWPFDocument document, List<ZDocSourcePojo> zDocSourceList) throws XmlException, IOException {
		if(document.getHeaderFooterPolicy().getDefaultHeader()!=null){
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
	}

	private final void traverseMultiRow(IBodyElement e, List<ZDocSourcePojo> zDocSourceList) {
		if (e instanceof XWPFParagraph) {
			updateBookMark(zDocSourceList, (XWPFParagraph) e);
		} else if (e instanceof XWPFTable) {
			XWPFTable table = (XWPFTable) e;
			for (XWPFTableRow row : table.getRows()) {
				List<ICell> cells = row.getTableICells();
				for (int i = 0; i < cells.size(); i++) {
					ICell cell = cells.get(i);
					if (cell instanceof XWPFTableCell) {
						for (int j = 0; j < ((XWPFTableCell) cell).getBodyElements().size(); j++) {
							traverseMultiRow(((XWPFTableCell) cell).getBodyElements().get(j), zDocSourceList);
						}
					}
				}
			}
		}
	}

	/**
	 * The first run between a bookmark's start and its end takes the value and the other runs are
	 * emptied. A bookmark that holds no run gets a new run with the value where it stands.
	 */
	private final void updateBookMark(List<ZDocSourcePojo> zDocSourceList, XWPFParagraph p) {
		for (CTBookmark bookmark : p.getCTP().getBookmarkStartList()) {
			String name = bookmark.getName();
			if (name == null || !name.startsWith(ZDocConstant.BOOKMARK)) {
				continue;
			}
			String value = getValue(zDocSourceList, name.substring(ZDocConstant.BOOKMARK.length()));
			if (value == null) {
				continue;
			}
			List<XWPFRun> runs = new ArrayList<XWPFRun>();
			XmlCursor cursor = bookmark.newCursor();
			while (cursor.toNextSibling()) {
				XmlObject obj = cursor.getObject();
				if (obj instanceof CTMarkupRange && bookmark.getId().equals(((CTMarkupRange) obj).getId())) {
					break;
				}
				if (obj instanceof CTR && p.getRun((CTR) obj) != null) {
					runs.add(p.getRun((CTR) obj));
				}
			}
			if (runs.size() == 0) {
				// The new run goes in after the paragraph's runs that come before the bookmark. It is
				// made through the paragraph, so the paragraph's runs stay in step with its XML.
				int pos = 0;
				for (XWPFRun run : p.getRuns()) {
					XmlCursor runCursor = run.getCTR().newCursor();
					if (runCursor.comparePosition(cursor) < 0) {
						pos++;
					}
					runCursor.dispose();
				}
				cursor.dispose();
				p.insertNewRun(pos).setText(value, 0);
				continue;
			}
			cursor.dispose();
			for (int count = 0; count < runs.size(); count++) {
				runs.get(count).setText(count == 0 ? value : "", 0);
			}
		}
	}

	/**
	 * The first entry with this key gives the value; null when no entry has it.
	 */
	private final String getValue(List<ZDocSourcePojo> zDocSourceList, String key) {
		for (ZDocSourcePojo localObj : zDocSourceList) {
			if (key.equals(localObj.getKey())) {
				return localObj.getValue();
			}
		}
		return null;
	}

}
