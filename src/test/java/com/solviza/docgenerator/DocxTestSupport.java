package com.solviza.docgenerator;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * Builds templates with POI and reads the saved output back.
 */
public final class DocxTestSupport {

	private DocxTestSupport() {
	}

	/** A new document with a section, as Word saves one. */
	public static XWPFDocument newDocument() {
		XWPFDocument document = new XWPFDocument();
		document.getDocument().getBody().addNewSectPr();
		return document;
	}

	/** A paragraph holding one run per text. */
	public static XWPFParagraph paragraph(XWPFDocument document, String... runs) {
		XWPFParagraph p = document.createParagraph();
		for (String run : runs) {
			p.createRun().setText(run);
		}
		return p;
	}

	/** A table whose cells hold one run each; an empty text leaves the cell empty. */
	public static XWPFTable table(XWPFDocument document, String[][] rows) {
		XWPFTable table = document.createTable(rows.length, rows[0].length);
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < rows[i].length; j++) {
				if (!rows[i][j].isEmpty()) {
					table.getRow(i).getCell(j).getParagraphs().get(0).createRun().setText(rows[i][j]);
				}
			}
		}
		return table;
	}

	/** A table whose one row holds an empty cell and then a content-control cell with the text. */
	public static XWPFTable contentControlTable(XWPFDocument document, String text) {
		XWPFTable table = document.createTable(1, 1);
		table.getRow(0).getCtRow().addNewSdt().addNewSdtContent().addNewTc().addNewP().addNewR().addNewT().setStringValue(text);
		return table;
	}

	public static Path save(XWPFDocument document, Path file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file.toFile())) {
			document.write(out);
		}
		document.close();
		return file;
	}

	public static Path write(Path file, String text) throws IOException {
		return Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	public static XWPFDocument open(Path file) throws IOException {
		try (FileInputStream in = new FileInputStream(file.toFile())) {
			return new XWPFDocument(in);
		}
	}

	/** The texts of the body's paragraphs. */
	public static List<String> paragraphs(XWPFDocument document) {
		return paragraphs(document.getParagraphs());
	}

	public static List<String> paragraphs(List<XWPFParagraph> paragraphs) {
		List<String> texts = new ArrayList<String>();
		for (XWPFParagraph p : paragraphs) {
			texts.add(p.getText());
		}
		return texts;
	}

	/** Each row of the table as its cell texts joined by "|". */
	public static List<String> rows(XWPFTable table) {
		List<String> texts = new ArrayList<String>();
		for (XWPFTableRow row : table.getRows()) {
			List<String> cells = new ArrayList<String>();
			for (XWPFTableCell cell : row.getTableCells()) {
				cells.add(cell.getText());
			}
			texts.add(String.join("|", cells));
		}
		return texts;
	}
}
