/*
 * Tests the Excel support: CSV transferred into .xls and .xlsx and read back, a named sheet
 * written, listed and read through ExcelTableFactory, sheets built with Apache POI that start in
 * column B or lack their first row, and ExcelTableSaxReader on XML workbooks. BOOK is the opening
 * of such an XML workbook, and row builds one Row element of String cells, so each test assembles
 * its sheets as text.
 */
package es.tortemex.lib.tables;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import static es.tortemex.lib.TestFiles.rows;

import es.tortemex.lib.TestFiles;
import es.tortemex.lib.io.impl.IOFileInput;
import es.tortemex.lib.io.impl.IOFileOutput;
import es.tortemex.lib.tables.impl.excel.ExcelTableFactory;
import es.tortemex.lib.tables.impl.excel.ExcelTableReader;
import es.tortemex.lib.tables.impl.excel.ExcelTableSaxReader;
import es.tortemex.lib.tables.impl.memory.MemoryTableWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelTableTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The spreadsheet namespace is bound both as default and as the ss prefix, so ss:Name and
	 * ss:Type resolve; tests append the worksheets and the closing tag, or leave it off for the
	 * broken file.
	 */
	private static final String BOOK = "<?xml version=\"1.0\"?>\n"
			+ "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
			+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n";

	private File write(String name, String text) throws IOException {
		return TestFiles.write(tmp.getRoot(), name, text);
	}

	/**
	 * The stream is closed before the file is read, so the whole workbook is on disk.
	 */
	private File save(XSSFWorkbook wb, String name) throws IOException {
		File f = new File(tmp.getRoot(), name);
		OutputStream os = new FileOutputStream(f);
		wb.write(os);
		os.close();
		return f;
	}

	@Test
	public void transfersCsvIntoXlsAndXlsx() throws Exception {
		File csv = write("people.csv", "id,name\n1,Ann\n2,Bo\n");
		for (String name : new String[] { "people.xls", "people.xlsx" }) {
			File f = new File(tmp.getRoot(), name);
			// The CSV reader is opened again on each pass because transfer reads it to the end.
			TableReader source = TableUtils.getTableReader(new IOFileInput(csv));
			TableWriter writer = TableUtils.getTableWriter(new IOFileOutput(f));
			TableUtils.transfer(source, writer);
			writer.close();
			source.close();
			TableReader reader = TableUtils.getTableReader(new IOFileInput(f));
			assertArrayEquals(new String[] { "id", "name" }, reader.getHeaders());
			// rows collects the data rows after the headers; values come back as the strings that
			// were written.
			assertEquals("[[1, Ann], [2, Bo]]", rows(reader).toString());
		}
	}

	@Test
	public void namedSheetIsWrittenListedAndRead() throws Exception {
		ExcelTableFactory factory = new ExcelTableFactory();
		File f = new File(tmp.getRoot(), "named.xlsx");
		// The second argument is the sheet name; getSheetNames must then list only "Data", and
		// asking for "Other" must throw IllegalArgumentException.
		TableWriter writer = factory.create(new IOFileOutput(f), "Data");
		writer.writeHeaders(new String[] { "k" });
		writer.writeRow(new String[] { "v" });
		writer.close();
		assertEquals(Arrays.asList("Data"), ExcelTableReader.getSheetNames(new IOFileInput(f)));
		TableReader reader = factory.create(new IOFileInput(f), "Data");
		assertArrayEquals(new String[] { "k" }, reader.getHeaders());
		assertEquals("[[v]]", rows(reader).toString());
		try {
			factory.create(new IOFileInput(f), "Other");
			fail();
		} catch (IllegalArgumentException ex) {
			// expected
		}
	}

	@Test
	public void sheetStartingInColumnBKeepsValuesUnderHeaders() throws Exception {
		// All cells start at index 1, column B; the reader must drop the empty column A so that
		// "pen" sits under "name".
		XSSFWorkbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet("S");
		Row header = sheet.createRow(0);
		header.createCell(1).setCellValue("name");
		header.createCell(2).setCellValue("qty");
		Row data = sheet.createRow(1);
		data.createCell(1).setCellValue("pen");
		// A numeric cell set to 3 must still come back as Integer 3 from getInt.
		data.createCell(2).setCellValue(3);
		TableReader reader = TableUtils.getTableReader(new IOFileInput(save(wb, "shifted.xlsx")));
		assertArrayEquals(new String[] { "name", "qty" }, reader.getHeaders());
		TableRow row = reader.getNextRow();
		assertEquals("pen", row.get("name"));
		assertEquals(Integer.valueOf(3), row.getInt("qty"));
	}

	@Test
	public void sheetWithoutFirstRowTransfersRowsWithoutHeaders() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		// Only row index 1 exists, so there is no header row: headers are null, while the transfer
		// still carries the data row.
		Row data = wb.createSheet("S").createRow(1);
		data.createCell(0).setCellValue("pen");
		data.createCell(1).setCellValue(3);
		TableReader reader = TableUtils.getTableReader(new IOFileInput(save(wb, "noheader.xlsx")));
		assertNull(reader.getHeaders());
		MemoryTableWriter memory = new MemoryTableWriter();
		TableUtils.transfer(reader, memory);
		TableRow row = memory.getReader().getNextRow();
		// The whole number 3 is given as "3", and get("pen") is null, so the first data row was
		// not taken as headers.
		assertArrayEquals(new String[] { "pen", "3" }, row.getValues());
		assertNull(row.get("pen"));
	}

	@Test(timeout = 60000)
	public void saxReaderReadsEverySheetToTheEnd() throws Exception {
		// A row with one empty String cell sits between data rows; the expected rows of First
		// leave it out.
		String empty = "<Row><Cell><Data ss:Type=\"String\"></Data></Cell></Row>";
		File f = write("book.xml", BOOK + "<Worksheet ss:Name=\"First\"><Table>\n" + row("a", "b") + row("1", "x") + empty
				+ row("2", "y") + row("3", "z") + "</Table></Worksheet>\n"
				+ "<Worksheet ss:Name=\"Second\"><Table>\n" + row("k") + row("v") + "</Table></Worksheet>\n"
				+ "</Workbook>\n");
		IOFileInput in = new IOFileInput(f);
		assertEquals(Arrays.asList("First", "Second"), ExcelTableSaxReader.getWorksheets(in));
		// Each sheet is read to its end 300 times from the same IOFileInput, so every new reader
		// must start again at the beginning of the file; the 60 s timeout fails the test if a read
		// hangs.
		for (int i = 0; i < 300; i++) {
			TableReader first = new ExcelTableSaxReader(in, "First");
			assertArrayEquals(new String[] { "a", "b" }, first.getHeaders());
			assertEquals("[[1, x], [2, y], [3, z]]", rows(first).toString());
			TableReader second = new ExcelTableSaxReader(in, "Second");
			assertArrayEquals(new String[] { "k" }, second.getHeaders());
			assertEquals("[[v]]", rows(second).toString());
		}
	}

	@Test(timeout = 10000)
	public void saxReaderReportsBrokenFileAndEndsOnUnknownSheet() throws Exception {
		// The file stops inside an open Cell with no closing tags; listing its sheets must throw
		// IllegalArgumentException, and reading sheet A must throw as well, while the 10 s timeout
		// catches a reader that hangs instead.
		IOFileInput broken = new IOFileInput(write("broken.xml", BOOK + "<Worksheet ss:Name=\"A\"><Table>\n"
				+ row("a") + row("1") + "<Row><Cell>"));
		try {
			ExcelTableSaxReader.getWorksheets(broken);
			fail();
		} catch (IllegalArgumentException ex) {
			// expected
		}
		TableReader reader = new ExcelTableSaxReader(broken, "A");
		try {
			rows(reader);
			fail();
		} catch (IllegalArgumentException ex) {
			// expected
		}
		// A valid workbook without the requested sheet gives no error, null headers and no rows.
		reader = new ExcelTableSaxReader(new IOFileInput(write("ok.xml", BOOK + "</Workbook>")), "Missing");
		assertNull(reader.getHeaders());
		assertFalse(reader.hasNextRow());
	}

	/**
	 * Values are inserted without XML escaping, so callers pass only plain text.
	 */
	private static String row(String... values) {
		StringBuilder sb = new StringBuilder("<Row>");
		for (String value : values)
			sb.append("<Cell><Data ss:Type=\"String\">").append(value).append("</Data></Cell>");
		return sb.append("</Row>\n").toString();
	}
}
