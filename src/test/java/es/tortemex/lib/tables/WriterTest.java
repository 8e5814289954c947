/*
 * Tests writers on their own: the HTML writer's escaping, SqlInsertWriter's splitting of rows into
 * several INSERT statements, and that the Excel, CSV and SQL writers report output that cannot be
 * written as IllegalArgumentException.
 */
package es.tortemex.lib.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.tortemex.lib.TestFiles;
import es.tortemex.lib.io.impl.IOFileOutput;
import es.tortemex.lib.io.impl.IOOutputStreamOutput;
import es.tortemex.lib.tables.impl.csv.CsvTableConfig;
import es.tortemex.lib.tables.impl.csv.CsvTableWriter;
import es.tortemex.lib.tables.impl.excel.ExcelTableFactory;
import es.tortemex.lib.tables.impl.sql.SqlInsertWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void htmlWriterEscapesHeadersAndValues() throws Exception {
		File f = new File(tmp.getRoot(), "out.html");
		TableWriter writer = TableUtils.getTableWriter(new IOFileOutput(f));
		writer.writeHeaders(new String[] { "a&b", "<c>" });
		// The expected output escapes double quotes as &quot; and single quotes as &#39;, and
		// writes the null value as an empty cell after four spaces.
		writer.writeRow(new String[] { "\"q\" 'r'", null });
		writer.close();
		String html = TestFiles.read(f);
		assertTrue(html, html.startsWith("<table>"));
		assertTrue(html, html.contains("<th>a&amp;b</th>") && html.contains("<th>&lt;c&gt;</th>"));
		assertTrue(html, html.contains("<td>&quot;q&quot; &#39;r&#39;</td>    <td></td>"));
		assertTrue(html, html.trim().endsWith("</table>"));
	}

	@Test
	public void sqlInsertWriterStartsNewInsertAfter51Rows() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		SqlInsertWriter writer = new SqlInsertWriter("people", new IOOutputStreamOutput(os));
		writer.writeHeaders(new String[] { "id", "name", "note" });
		// The first row checks quoting: O'Neil gets its quote doubled, null becomes NULL, numbers
		// stay unquoted and an empty string stays ''.
		writer.writeRow(new String[] { "1", "O'Neil", null });
		// Rows 1 to 52 are written; the expected text ends the first INSERT after row 51 with ";"
		// and a blank line and starts a second one at 52, making two statements in total.
		for (int i = 2; i <= 52; i++)
			writer.writeRow(new String[] { String.valueOf(i), "n" + i, "" });
		writer.close();
		String sql = new String(os.toByteArray(), StandardCharsets.UTF_8);
		assertTrue(sql, sql.startsWith("INSERT INTO people(id,name,note) VALUES (1,'O''Neil',NULL)\n"));
		assertTrue(sql, sql.contains("(51,'n51','')\n;\n\nINSERT INTO people(id,name,note) VALUES (52,'n52','')"));
		// Splitting on "INSERT INTO" gives one more piece than there are statements.
		assertEquals(2, sql.split("INSERT INTO").length - 1);
		assertTrue(sql, sql.endsWith(";"));
	}

	@Test
	public void writersReportOutputThatCannotBeWritten() throws Exception {
		OutputStream failing = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		};
		// The Excel writer targets a file inside a folder that does not exist, and the CSV and SQL
		// writers write to a stream that throws on every byte; any of the three calls may report
		// the failure, but one must.
		TableWriter[] writers = { new ExcelTableFactory().create(new IOFileOutput(new File(tmp.getRoot(), "missing/out.xlsx"))),
				new CsvTableWriter(new IOOutputStreamOutput(failing), new CsvTableConfig()),
				new SqlInsertWriter("t", new IOOutputStreamOutput(failing)) };
		for (TableWriter writer : writers) {
			try {
				writer.writeHeaders(new String[] { "a" });
				writer.writeRow(new String[] { "1" });
				writer.close();
				fail(writer.getClass().getName());
			} catch (IllegalArgumentException ex) {
				// expected
			}
		}
	}
}
