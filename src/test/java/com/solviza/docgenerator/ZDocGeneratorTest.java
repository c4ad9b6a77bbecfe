/*
 * Runs the whole generator on templates built with DocxTestSupport and data written as JSON or
 * XML, then reopens the output and compares paragraph texts and table rows. Some tests instead
 * save and reopen a template and call one handler directly, with data built in the test or read by
 * ZDocDataSourceGenerator. Together they cover placeholders split over runs, bookmarks,
 * expressions, variables, repeated sections, conditional paragraphs, rows and columns, links and
 * pictures, a header, repeated table rows, and how failures surface.
 */
package com.solviza.docgenerator;

import static com.solviza.docgenerator.DocxTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.solviza.docgenerator.datasource.ZDocDataSourceGenerator;
import com.solviza.docgenerator.parahandler.ZDocConditionalHandler;
import com.solviza.docgenerator.parahandler.ZDocParagraphHandler;
import com.solviza.docgenerator.parahandler.ZDocVariableHandler;
import com.solviza.docgenerator.pojo.ZDocSourcePojo;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.poi.wp.usermodel.HeaderFooterType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHeader;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZDocGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Path letterTemplate() throws Exception {
		XWPFDocument document = newDocument();
		paragraph(document, "Dear <<name>>, ", "see you");
		// The second paragraph splits <<name>> over three runs and its last run also holds
		// <<city>>, so both split and in-run placeholders are filled.
		paragraph(document, "Customer: ", "<<", "name", ">>", " from <<city>>");
		// Rows 1 to 3 form a repeated block: the marker rows are expected to vanish and the
		// <<item>> row to appear once per entry, ahead of the untouched Total row.
		table(document, new String[][] { { "Item", "Qty" }, { "<<mrow_items>>", "" }, { "<<item>>", "<<qty>>" },
				{ "<<mrowend>>", "" }, { "Total", "7" } });
		return save(document, folder.getRoot().toPath().resolve("letter.docx"));
	}

	private void assertLetter(Path template, Path data) throws Exception {
		Path output = folder.getRoot().toPath().resolve("out-" + data.getFileName() + ".docx");
		// main takes the template, data and output paths in that order.
		ZDocGenerator.main(new String[] { template.toString(), data.toString(), output.toString() });
		XWPFDocument result = open(output);
		assertEquals(Arrays.asList("Dear Ann, see you", "Customer: Ann from Oslo"), paragraphs(result));
		assertEquals(Arrays.asList("Item|Qty", "Pen|2", "Ink|5", "Total|7"), rows(result.getTables().get(0)));
	}

	@Test
	public void mainFillsTemplateFromJson() throws Exception {
		assertLetter(letterTemplate(), write(folder.newFile("data.json").toPath(),
				"{\"name\":\"Ann\",\"city\":\"Oslo\",\"mrow_items\":[{\"item\":\"Pen\",\"qty\":\"2\"},{\"item\":\"Ink\",\"qty\":\"5\"}]}"));
	}

	@Test
	public void mainFillsTemplateFromXml() throws Exception {
		// Repeated mrow_items elements in XML must give the same rows as the JSON array.
		assertLetter(letterTemplate(), write(folder.newFile("data.xml").toPath(),
				"<data><name>Ann</name><city>Oslo</city><mrow_items><item>Pen</item><qty>2</qty></mrow_items>"
						+ "<mrow_items><item>Ink</item><qty>5</qty></mrow_items></data>"));
	}

	private Path generate(XWPFDocument template, String json) throws Exception {
		// A fresh folder per call keeps the template, data and output of one generation apart from
		// those of another.
		Path dir = folder.newFolder().toPath();
		Path output = dir.resolve("out.docx");
		new ZDocGenerator().generateDocument(save(template, dir.resolve("template.docx")).toString(),
				write(dir.resolve("data.json"), json).toString(), output.toString());
		return output;
	}

	/** Adds a bookmark around one run holding text, or around no run when text is null. */
	private static void bookmark(XWPFParagraph p, String name, int id, String text) {
		// Start, optional run and end are appended to the paragraph in that order, so the run lies
		// inside the bookmark; the start is fetched back by its index to give it the id that its
		// end repeats.
		p.getCTP().addNewBookmarkStart().setName(name);
		p.getCTP().getBookmarkStartArray(p.getCTP().sizeOfBookmarkStartArray() - 1).setId(BigInteger.valueOf(id));
		if (text != null) {
			p.createRun().setText(text);
		}
		p.getCTP().addNewBookmarkEnd().setId(BigInteger.valueOf(id));
	}

	@Test
	public void bookmarksTakeTheValuesOfTheirKeys() throws Exception {
		XWPFDocument document = newDocument();
		// This content-control table is table 0, so the test reads its own table at index 1.
		contentControlTable(document, "<<name>>");
		XWPFParagraph p = paragraph(document, "Name: ");
		bookmark(p, "bm_name", 1, "old");
		bookmark(document.createParagraph(), "bm_city", 2, null);
		bookmark(paragraph(document, "keep "), "_GoBack", 3, "this");
		bookmark(paragraph(document, "Zip: "), "bm_zip", 4, "none");
		XWPFTable table = document.createTable(1, 1);
		bookmark(table.getRow(0).getCell(0).getParagraphs().get(0), "bm_first", 5, "x");
		// The run "Left <<gone>> " comes before this empty bm_city, so the new "Oslo" run goes
		// after it; <<gone>> has no key and is expected to leave nothing, hence the two spaces.
		bookmark(paragraph(document, "Left <<gone>> "), "bm_city", 6, null);

		XWPFDocument result = open(generate(document, "{\"name\":\"Ann\",\"city\":\"Oslo\",\"first\":\"Eve\"}"));
		// bm_name replaces "old", while _GoBack lacks the bm_ prefix and bm_zip has no key, so
		// "this" and "none" stay.
		assertEquals(Arrays.asList("Name: Ann", "Oslo", "keep this", "Zip: none", "Left  Oslo"), paragraphs(result));
		assertEquals(Arrays.asList("Eve"), rows(result.getTables().get(1)));
	}

	@Test
	public void placeholdersExpressionsSectionsAndCleanup() throws Exception {
		XWPFDocument document = newDocument();
		contentControlTable(document, "<<name>>");
		paragraph(document, "Dear <<name>>, welcome.");
		paragraph(document, "Opt: <<nm_missing>>|");
		paragraph(document, "<<first>> <<last>> here");
		// "Hello" from index 3 gives "lo", and "123" with 9 appended gives "1239".
		paragraph(document, "<<{word substring 3}>> <<{zip append 9}>>");
		paragraph(document, "<<@list1={x, y}>>");
		paragraph(document, "<<msec_@list1>>");
		paragraph(document, "Row <<$secCount>> = <<$value>>");
		paragraph(document, "<<msecend>>");
		paragraph(document, "Left <<a>> and <<b>>");
		table(document, new String[][] { { "<<mrow_items>>" }, { "<<item>> (<<qty>>)" }, { "<<mrowend>>" } });

		XWPFDocument result = open(generate(document, "{\"name\":\"Ann\",\"first\":\"Ann\",\"last\":\"Lee\",\"word\":\"Hello\","
				+ "\"zip\":\"123\",\"mrow_items\":[{\"item\":\"Pen\",\"qty\":\"2\"},{\"item\":\"Ink\",\"qty\":\"5\"}]}"));
		// The variable paragraph stays as an empty paragraph while both section marker paragraphs
		// go, and the one section paragraph appears once per list item with $secCount counting
		// from 1; nm_missing, a and b have no value and leave nothing.
		assertEquals(Arrays.asList("Dear Ann, welcome.", "Opt: |", "Ann Lee here", "lo 1239", "", "Row 1 = x", "Row 2 = y",
				"Left  and "), paragraphs(result));
		assertEquals(Arrays.asList("Pen (2)", "Ink (5)"), rows(result.getTables().get(1)));
	}

	private XWPFDocument conditionalTables(String vip) throws Exception {
		XWPFDocument document = newDocument();
		contentControlTable(document, "<<zifs_{vip}>>");
		// Row 1 opens and row 3 closes the conditional block, so only "vip row" depends on vip and
		// the marker rows always go.
		table(document, new String[][] { { "Head" }, { "<<zifs_{vip}>>" }, { "vip row" }, { "<<zife>>" } });
		paragraph(document, "between");
		// The marker in the header cell of column B governs the whole column: true strips the
		// marker and keeps "B", false drops the column from every row.
		table(document, new String[][] { { "A", "<<zclmc_{vip}>>B", "C" }, { "a", "b", "c" } });
		return open(generate(document, "{\"vip\":\"" + vip + "\"}"));
	}

	@Test
	public void tableConditionsKeepRowsAndColumnsOnlyWhenTrue() throws Exception {
		XWPFDocument result = conditionalTables("true");
		assertEquals(Arrays.asList("Head", "vip row"), rows(result.getTables().get(1)));
		assertEquals(Arrays.asList("A|B|C", "a|b|c"), rows(result.getTables().get(2)));
		result = conditionalTables("false");
		assertEquals(Arrays.asList("Head"), rows(result.getTables().get(1)));
		assertEquals(Arrays.asList("A|C", "a|c"), rows(result.getTables().get(2)));
	}

	@Test
	public void conditionalParagraphsKeepOrDropTheirBlock() throws Exception {
		XWPFDocument document = newDocument();
		contentControlTable(document, "<<zifs_{vip}>>");
		// With vip false, the three paragraphs from this tag through <<zife>> are all removed.
		paragraph(document, "<<zifs_{vip}>>Gold offer");
		paragraph(document, "Gold text");
		paragraph(document, "<<zife>>");
		// Here the whole member block sits in one paragraph; with member true the tags go and the
		// tab and text remain.
		XWPFParagraph member = paragraph(document, "<<zifs_{member}>>");
		member.createRun().addTab();
		member.createRun().setText("Member text");
		member.createRun().setText("<<zife>>");
		paragraph(document, "After");
		XWPFDocument result = open(generate(document, "{\"vip\":\"false\",\"member\":\"true\"}"));
		assertEquals(Arrays.asList("Member text\t", "After"), paragraphs(result));
	}

	@Test
	public void conditionalTagSplitOverRunsIsReadWhole() throws Exception {
		XWPFDocument document = newDocument();
		// The opening tag is split across two runs, yet with vip false the block through <<zife>>
		// must still go, leaving only "After".
		paragraph(document, "<<zifs_{vip", "}>>Gold");
		paragraph(document, "<<zife>>");
		paragraph(document, "After");
		// Saving and reopening gives the handler a document parsed from a file, as the generator
		// reads its template from a path.
		document = open(save(document, folder.newFile("template.docx").toPath()));
		ZDocSourcePojo vip = new ZDocSourcePojo();
		vip.setKey("vip");
		vip.setValue("false");
		new ZDocConditionalHandler().updateConditonalParagraphText(document, Arrays.asList(vip));
		assertEquals(Arrays.asList("After"), paragraphs(document));
	}

	@Test
	public void eachVariableReadInOneRunIsReplaced() throws Exception {
		XWPFDocument document = newDocument();
		// Two variable definitions in one run are both removed, with no data entries supplied.
		paragraph(document, "<<@p>> and <<@q>>");
		document = open(save(document, folder.newFile("template.docx").toPath()));
		new ZDocVariableHandler().updateDataSource(document, new ArrayList<ZDocSourcePojo>());
		assertEquals(Arrays.asList(" and "), paragraphs(document));
	}

	@Test
	public void splitPlaceholdersAfterLinksAndImagesAreFilledOnce() throws Exception {
		Path logo = folder.newFile("logo.png").toPath();
		// A real 2 by 2 PNG is needed, since its path is the image value in the data.
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", logo.toFile());
		XWPFDocument document = newDocument();
		// The link placeholder comes first, and the <<name>> after it is split over two runs; each
		// must be filled once.
		paragraph(document, "<<anchor_site>> see <<na", "me>>");
		paragraph(document, "Logo: <<img_", "logo>>");
		document = open(save(document, folder.newFile("template.docx").toPath()));
		Path data = write(folder.newFile("data.json").toPath(), "{\"name\":\"Ann\",\"site\":{\"value\":\"Home\",\"url\":\"http://localhost/\"},"
				+ "\"logo\":{\"value\":\"" + logo + "\",\"width\":\"20\",\"height\":\"10\"}}");
		new ZDocParagraphHandler().updateParagraphText(document, new ZDocDataSourceGenerator().getZDocSourceListForJson(data.toString()));
		document = open(save(document, folder.newFile("out.docx").toPath()));
		// The link shows the entry's value "Home", and the image tag leaves no text but adds one
		// picture to the package.
		assertEquals(Arrays.asList("Home see Ann", "Logo: "), paragraphs(document));
		assertEquals(1, document.getAllPictures().size());
	}

	@Test
	public void sectionInTheHeaderIsRepeated() throws Exception {
		XWPFDocument document = newDocument();
		XWPFHeader header = document.createHeader(HeaderFooterType.DEFAULT);
		// The section markers and row live only in the default header while list1 is defined in
		// the body, so the body's variable must reach the header.
		header.createParagraph().createRun().setText("<<msec_@list1>>");
		header.createParagraph().createRun().setText("Row <<$value>>");
		header.createParagraph().createRun().setText("<<msecend>>");
		paragraph(document, "<<@list1={x, y}>>");
		XWPFDocument result = open(generate(document, "{}"));
		assertEquals(Arrays.asList("Row x", "Row y"), paragraphs(result.getHeaderFooterPolicy().getDefaultHeader().getParagraphs()));
	}

	@Test
	public void repeatedRowsLandInTheirOwnBlock() throws Exception {
		XWPFDocument document = newDocument();
		// Two blocks in one table must each expand where they stand, and their marker rows go.
		table(document, new String[][] { { "<<mrow_a>>" }, { "<<x>>" }, { "<<mrowend>>" }, { "<<mrow_b>>" }, { "<<y>>" },
				{ "<<mrowend>>" }, { "End" } });
		// Markers in both cells of a row act as one block.
		table(document, new String[][] { { "Item", "Qty" }, { "<<mrow_a>>", "<<mrow_a>>" }, { "<<x>>", "<<x>>" },
				{ "<<mrowend>>", "<<mrowend>>" }, { "Total", "9" } });
		XWPFTable nested = table(document, new String[][] { { "Head" }, { "<<mrow_b>>" }, { "<<y>>" }, { "<<mrowend>>" } });
		// A table nested in the header cell must not stop the mrow_b block below it from
		// expanding.
		nested.getRow(0).getCell(0).getCTTc().addNewTbl().addNewTr().addNewTc().addNewP().addNewR().addNewT().setStringValue("inner");
		XWPFDocument result = open(generate(document, "{\"mrow_a\":[{\"x\":\"1\"},{\"x\":\"2\"}],"
				+ "\"mrow_b\":[{\"y\":\"3\"},{\"y\":\"4\"},{\"y\":\"5\"}]}"));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "End"), rows(result.getTables().get(0)));
		assertEquals(Arrays.asList("Item|Qty", "1|1", "2|2", "Total|9"), rows(result.getTables().get(1)));
		assertEquals(Arrays.asList("Head", "3", "4", "5"), rows(result.getTables().get(2)));
	}

	@Test
	public void failuresAreReported() throws Exception {
		XWPFDocument document = newDocument();
		paragraph(document, "Dear <<name>>");
		Path dir = folder.newFolder().toPath();
		Path template = save(document, dir.resolve("template.docx"));
		Path data = write(dir.resolve("data.json"), "{\"name\":\"Ann\"}");
		try {
			// The folder "missing" is never created, so writing fails and the IOException must
			// reach the caller.
			new ZDocGenerator().generateDocument(template.toString(), data.toString(), dir.resolve("missing/out.docx").toString());
			fail("expected IOException");
		} catch (IOException expected) {
		}

		List<LogRecord> errors = new ArrayList<LogRecord>();
		// Collects only SEVERE records sent to the logger named after ZDocGenerator.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				if (record.getLevel() == Level.SEVERE) {
					errors.add(record);
				}
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger.getLogger(ZDocGenerator.class.getName()).addHandler(handler);
		try {
			// A .txt data file must not throw here; the failure is expected as a SEVERE log record
			// instead.
			new ZDocGenerator().generateDocument(template.toString(), write(dir.resolve("data.txt"), "name=Ann").toString(),
					dir.resolve("out.docx").toString());
		} finally {
			// The handler is removed in finally because the logger outlives this test.
			Logger.getLogger(ZDocGenerator.class.getName()).removeHandler(handler);
		}
		assertFalse(errors.isEmpty());
	}
}
