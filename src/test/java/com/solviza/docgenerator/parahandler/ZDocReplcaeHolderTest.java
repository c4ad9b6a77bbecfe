/*
 * Renders templates through ZDocReplcaeHolder with XML data and reads the output back. Unlike
 * ZDocGeneratorTest, false conditional blocks and repeated-row marker rows are expected to leave
 * empty paragraphs and rows rather than vanish. Other tests check whole-key matching, link tags
 * split in different ways, nm_ tags with and without data, and the error for a blank output path.
 */
package com.solviza.docgenerator.parahandler;

import static com.solviza.docgenerator.DocxTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solviza.docgenerator.exception.ZDocgenExcpetion;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.wp.usermodel.HeaderFooterType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHyperlink;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;

public class ZDocReplcaeHolderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private XWPFDocument render(XWPFDocument template, String xml) throws Exception {
		Path dir = folder.newFolder().toPath();
		Path output = dir.resolve("out.docx");
		// renderDocument takes template, output and then data, unlike generateDocument's template,
		// data, output.
		new ZDocReplcaeHolder().renderDocument(save(template, dir.resolve("template.docx")).toString(), output.toString(),
				write(dir.resolve("data.xml"), xml).toString());
		return open(output);
	}

	private XWPFDocument newTemplate() {
		XWPFDocument document = newDocument();
		// Every template gets a default header, so each render meets one.
		document.createHeader(HeaderFooterType.DEFAULT).createParagraph().createRun().setText("Header");
		return document;
	}

	private List<String> conditionalBlock(String paid) throws Exception {
		XWPFDocument document = newTemplate();
		// The tag starts the middle run, so with paid false everything from it up to <<zife>> is
		// blanked, including " now" and the whole next paragraph.
		paragraph(document, "Status -> ", "<<zifs_paid>> Paid", " now");
		paragraph(document, "Thank you for paying.");
		paragraph(document, "<<zife>>");
		XWPFParagraph p = paragraph(document, "Intro ");
		// A second block inside one paragraph, after a tab run.
		p.createRun().addTab();
		p.createRun().setText("<<zifs_paid>>");
		p.createRun().setText("Thanks");
		p.createRun().setText("<<zife>>");
		p.createRun().setText(" end");
		return paragraphs(render(document, "<data><paid>" + paid + "</paid></data>"));
	}

	@Test
	public void conditionalBlockIsBlankedOnlyWhenFalse() throws Exception {
		// Four paragraphs in both cases, because blanked paragraphs remain as empty text.
		assertEquals(Arrays.asList("Status -> ", "", "", "Intro \t end"), conditionalBlock("false"));
		assertEquals(Arrays.asList("Status ->  Paid now", "Thank you for paying.", "", "Intro \tThanks end"), conditionalBlock("true"));
	}

	@Test
	public void rowsOfTwoBlocksInOneTableKeepTheirOrder() throws Exception {
		XWPFDocument document = newTemplate();
		// Blocks here open with the plain keys <<a>> and <<b>>, whose XML elements repeat once per
		// row.
		table(document, new String[][] { { "<<a>>" }, { "<<x>>" }, { "<<mrowend>>" }, { "<<b>>" }, { "<<y>>" }, { "<<mrowend>>" } });
		XWPFDocument result = render(document,
				"<data><a><x>1</x><z/></a><a><x>2</x><z/></a><b><y>3</y><z/></b><b><y>4</y><z/></b></data>");
		// Marker rows stay as empty rows around the filled ones, giving 8 rows for 6 template
		// rows.
		assertEquals(Arrays.asList("", "1", "2", "", "", "3", "4", ""), rows(result.getTables().get(0)));
	}

	@Test
	public void keysAreMatchedWholeAndOnlyInTags() throws Exception {
		XWPFDocument document = newTemplate();
		paragraph(document, "Send <<total>> today");
		// "to" occurs inside "total", "today" and "town" but counts as a key only when written as
		// the tag <<to>>.
		paragraph(document, "Go to town");
		assertEquals(Arrays.asList("Send 9 today", "Go to town"),
				paragraphs(render(document, "<data><to>X</to><total>9</total></data>")));
	}

	@Test
	public void splitLinkTagBecomesOneLinkToTheEntrysUrl() throws Exception {
		XWPFDocument document = newTemplate();
		// The link tag is split three ways: inside the name, after "<<", and not at all.
		paragraph(document, "Site: ", "<<link_", "site>>");
		paragraph(document, "Web: ", "<<", "link_site>>");
		paragraph(document, "Go: ", "<<link_site>>");
		paragraph(document, "After");
		paragraph(document, "Plain: ", "<<link_plain>>");
		table(document, new String[][] { { "<<site>> page" } });
		// The url attribute of site supplies the link target, and its text supplies the link text.
		XWPFDocument result = render(document, "<data><site url=\"http://localhost/home\">Home</site><plain>Text</plain></data>");

		List<String> links = new ArrayList<String>();
		for (XWPFHyperlink link : result.getHyperlinks()) {
			links.add(link.getURL());
		}
		assertEquals(Arrays.asList("http://localhost/home", "http://localhost/home", "http://localhost/home"), links);
		List<XWPFParagraph> paragraphs = new ArrayList<XWPFParagraph>(result.getParagraphs());
		// The table cell's paragraph is added last, so the first three entries are the link
		// paragraphs.
		paragraphs.addAll(result.getTables().get(0).getRow(0).getCell(0).getParagraphs());
		for (XWPFParagraph p : paragraphs.subList(0, 3)) {
			assertEquals(1, p.getCTP().sizeOfHyperlinkArray());
			CTHyperlink link = p.getCTP().getHyperlinkArray(0);
			assertEquals("Home", link.getRArray(0).getTArray(0).getStringValue());
		}
		assertEquals(Arrays.asList("Site: Home", "Web: Home", "Go: Home", "After", "Plain: Text", "Home page"), paragraphs(paragraphs));
		// link_plain has no url and <<site>> is not a link tag, so these hold text but no
		// hyperlink.
		for (XWPFParagraph p : paragraphs.subList(3, paragraphs.size())) {
			assertEquals(0, p.getCTP().sizeOfHyperlinkArray());
		}
	}

	@Test
	public void nonMandatoryTagsAreFilledOrBlanked() throws Exception {
		XWPFDocument document = newTemplate();
		// phone has a value and is filled whether its tag is whole or split; fax has none and is
		// blanked in every form, even where it is the whole first run before "end".
		paragraph(document, "Phone: <<nm_phone>>");
		paragraph(document, "Phone2: ", "<<nm_", "phone>>");
		paragraph(document, "Fax: <<nm_fax>>");
		paragraph(document, "<<nm_phone>>");
		paragraph(document, "Fax2: ", "<<nm_fax", ">>");
		paragraph(document, "<<nm_fax>>", "end");
		assertEquals(Arrays.asList("Phone: 555-1234", "Phone2: 555-1234", "Fax: ", "555-1234", "Fax2: ", "end"),
				paragraphs(render(document, "<data><phone>555-1234</phone></data>")));
	}

	@Test
	public void blankOutputPathIsRefused() throws Exception {
		Path template = save(newTemplate(), folder.newFile("template.docx").toPath());
		Path data = write(folder.newFile("data.xml").toPath(), "<data><a>1</a></data>");
		try {
			new ZDocReplcaeHolder().renderDocument(template.toString(), " ", data.toString());
			fail("expected ZDocgenExcpetion");
		} catch (ZDocgenExcpetion e) {
			// A single space counts as blank.
			assertEquals("Output file path is null or blank.", e.getMessage());
		}
	}
}
