/*
 * Tests CSV and TSV tables through TableUtils: choosing a reader by file name, by extension in any
 * case or by content type, delimiter options passed as a map, readAll restarting from the first
 * row, a factory registered for a new extension, and a CSV to TSV transfer. Every file is written
 * into the temporary folder by the write helper.
 */
package es.tortemex.lib.tables;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import es.tortemex.lib.TestFiles;
import es.tortemex.lib.io.impl.IOFileInput;
import es.tortemex.lib.io.impl.IOFileOutput;
import es.tortemex.lib.io.impl.IOInputStreamInput;
import es.tortemex.lib.tables.impl.TableFactoryBase;
import es.tortemex.lib.tables.impl.csv.CsvTableConfig;
import es.tortemex.lib.tables.impl.csv.CsvTableReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvTableTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws IOException {
		return TestFiles.write(tmp.getRoot(), name, text);
	}

	@Test
	public void readsCsvPickedByNameOrContentType() throws Exception {
		// The headers " id " and " name " carry spaces that must be trimmed; the quoted name holds
		// a comma that must stay inside one field.
		String text = " id , name ,score,born\n7,\"Smith, Ann\",2.5,1990-03-04\n";
		// The same text is read twice, once found by its .csv name and once by a .txt name with
		// content type text/csv, so either one alone must select the CSV reader.
		for (IOFileInput in : new IOFileInput[] { new IOFileInput(write("people.csv", text)),
				new IOFileInput(write("people.txt", text), "text/csv", null) }) {
			TableReader reader = TableUtils.getTableReader(in);
			// The date pattern is set before reading rows so getDate can parse "1990-03-04"; the
			// second argument is left null.
			reader.setDateFormat("yyyy-MM-dd", null);
			assertArrayEquals(new String[] { "id", "name", "score", "born" }, reader.getHeaders());
			TableRow row = reader.getNextRow();
			assertEquals("Smith, Ann", row.get("name"));
			// Typed getters parse the stored strings: "7" gives Integer 7 and "2.5" gives 2.5f.
			assertEquals(Integer.valueOf(7), row.getInt("id"));
			assertEquals(2.5f, row.getFloat("score"), 0f);
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1990-03-04"), row.getDate("born"));
			assertEquals(false, reader.hasNextRow());
			reader.close();
		}
		try {
			TableUtils.getTableReader(new IOFileInput(write("people.html", text)));
			fail();
		} catch (IOException ex) {
			// No factory reads .html, and the message names the input.
			assertEquals("Unable to find table factory for people.html", ex.getMessage());
		}
	}

	@Test
	public void configMapDelimiterWritesAndReadsBack() throws Exception {
		// The same map configures both writer and reader; the writer quotes every value and
		// separates with ";", so "1,5" stays one field when read back.
		Map<String, String> config = Collections.singletonMap(CsvTableConfig.CSV_DELIMITER, ";");
		File f = new File(tmp.getRoot(), "semi.csv");
		TableWriter writer = TableUtils.getTableWriter(new IOFileOutput(f), config);
		writer.writeHeaders(new String[] { "a", "b" });
		writer.writeRow(new String[] { "1,5", "x" });
		writer.close();
		assertEquals("\"a\";\"b\"\n\"1,5\";\"x\"\n", TestFiles.read(f));
		TableReader reader = TableUtils.getTableReader(new IOFileInput(f), config);
		assertArrayEquals(new String[] { "a", "b" }, reader.getHeaders());
		assertArrayEquals(new String[] { "1,5", "x" }, reader.getNextRow().getValues());
		reader.close();
	}

	@Test
	public void readAllStartsAgainFromFirstRow() throws Exception {
		// One row is consumed before readAll; the expected "[0:1, 1:2]" shows readAll starts again
		// at the first data row and numbers rows from 0.
		TableReader reader = TableUtils.getTableReader(new IOFileInput(write("n.csv", "n\n1\n2\n")));
		reader.getNextRow();
		final List<String> seen = new ArrayList<String>();
		TableUtils.readAll(reader, new TableRowHandler() {
			public void process(TableRow row, int index) {
				seen.add(index + ":" + row.get("n"));
			}
		});
		assertEquals("[0:1, 1:2]", seen.toString());
	}

	@Test
	public void registeredFactoryServesUnknownName() throws Exception {
		// The factory is keyed by the ".pipe" extension and a content type; its create ignores the
		// options and reads with '|' as the delimiter.
		TableUtils.registerTableFactory(new TableFactoryBase(".pipe", "text/x-pipe") {
			@Override
			public TableReader create(es.tortemex.lib.io.IOInput in, Map<String, String> options) throws IOException {
				CsvTableConfig config = new CsvTableConfig();
				config.setDelimiterChar('|');
				return new CsvTableReader(in, config);
			}
		});
		TableReader reader = TableUtils.getTableReader(new IOFileInput(write("t.pipe", "a|b\n1|2\n")));
		assertArrayEquals(new String[] { "a", "b" }, reader.getHeaders());
		reader.close();
	}

	@Test
	public void tsvWrittenAsPlainValuesAndReadBack() throws Exception {
		// The name "Bo, Jr" is quoted in the CSV; the expected TSV has tabs and no quotes, and
		// reading it back gives the same value.
		TableReader csv = TableUtils.getTableReader(new IOFileInput(write("in.csv", "id,name\n1,\"Bo, Jr\"\n")));
		File f = new File(tmp.getRoot(), "out.tsv");
		TableWriter writer = TableUtils.getTableWriter(new IOFileOutput(f));
		TableUtils.transfer(csv, writer);
		// The writer is closed before the file is read, so its output is complete.
		writer.close();
		csv.close();
		assertEquals("id\tname\n1\tBo, Jr\n", TestFiles.read(f));
		TableReader reader = TableUtils.getTableReader(new IOFileInput(f));
		assertArrayEquals(new String[] { "1", "Bo, Jr" }, reader.getNextRow().getValues());
		reader.close();
	}

	@Test
	public void unnamedInputKnownByContentTypeAndTsvByUpperCaseName() throws Exception {
		byte[] data = "a\tb\n1\t2\n".getBytes(StandardCharsets.UTF_8);
		// The input has no name, so only the content type can pick the reader:
		// text/tab-separated-values gives TSV and text/csv gives CSV.
		TableReader byType = TableUtils.getTableReader(new IOInputStreamInput(new ByteArrayInputStream(data),
				null, "text/tab-separated-values", null));
		TableReader csvByType = TableUtils.getTableReader(new IOInputStreamInput(new ByteArrayInputStream(
				"a,b\n1,2\n".getBytes(StandardCharsets.UTF_8)), null, "text/csv", null));
		// The upper-case "DATA.TSV" must still be matched to the TSV reader, so the extension
		// match ignores case.
		TableReader byName = TableUtils.getTableReader(new IOFileInput(write("DATA.TSV", new String(data, StandardCharsets.UTF_8))));
		for (TableReader reader : new TableReader[] { byType, csvByType, byName }) {
			assertArrayEquals(new String[] { "a", "b" }, reader.getHeaders());
			assertArrayEquals(new String[] { "1", "2" }, reader.getNextRow().getValues());
			reader.close();
		}
	}
}
