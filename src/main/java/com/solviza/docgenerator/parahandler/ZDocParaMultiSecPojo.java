/*
 * Holds three paragraph references (start, middle and end), read and written through plain getters
 * and setters with no checks, so each stays null until its setter is called.
 */
package com.solviza.docgenerator.parahandler;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;

public class ZDocParaMultiSecPojo {
	
	private XWPFParagraph startPara;
	private XWPFParagraph middlePara;
	private XWPFParagraph endPara;
	public XWPFParagraph getStartPara() {
		return startPara;
	}
	public void setStartPara(XWPFParagraph startPara) {
		this.startPara = startPara;
	}
	public XWPFParagraph getMiddlePara() {
		return middlePara;
	}
	public void setMiddlePara(XWPFParagraph middlePara) {
		this.middlePara = middlePara;
	}
	public XWPFParagraph getEndPara() {
		return endPara;
	}
	public void setEndPara(XWPFParagraph endPara) {
		this.endPara = endPara;
	}

}
