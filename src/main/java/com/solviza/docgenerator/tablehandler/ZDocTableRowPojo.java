package com.solviza.docgenerator.tablehandler;

import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * One placeholder found in a table row: its name, the row's placeholders, its row and column
 * number, the table and row that hold it, and whether it opens a block.
 */
public class ZDocTableRowPojo {

	private String columnName;
	private List<String> columnNames;
	private int rowNumber;
	private int columnNumber;
	private XWPFTable xTableObj;
	private XWPFTableRow xTableRowObj;
	private boolean multirowStart;
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public List<String> getColumnNames() {
		return columnNames;
	}
	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}
	public int getRowNumber() {
		return rowNumber;
	}
	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}
	public int getColumnNumber() {
		return columnNumber;
	}
	public void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
	}
	public XWPFTable getxTableObj() {
		return xTableObj;
	}
	public void setxTableObj(XWPFTable xTableObj) {
		this.xTableObj = xTableObj;
	}
	public XWPFTableRow getxTableRowObj() {
		return xTableRowObj;
	}
	public void setxTableRowObj(XWPFTableRow xTableRowObj) {
		this.xTableRowObj = xTableRowObj;
	}
	public boolean isMultirowStart() {
		return multirowStart;
	}
	public void setMultirowStart(boolean multirowStart) {
		this.multirowStart = multirowStart;
	}

}
