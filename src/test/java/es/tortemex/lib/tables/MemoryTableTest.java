/*
 * Tests the in-memory and wrapping readers: MemoryTableWriter and its reader,
 * MemoryTableSplitWriter, PivotTableReader, MappedTableReader, BufferedTableReader, and
 * ResultSetTableRow over an H2 in-memory database. The table helper fills a MemoryTableWriter
 * whose getReader gives the rows back; csv writes text to people.csv in the temporary folder and
 * opens it through TableUtils.
 */
package es.tortemex.lib.tables;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import static es.tortemex.lib.TestFiles.rows;

import es.tortemex.lib.TestFiles;
import es.tortemex.lib.io.impl.IOFileInput;
import es.tortemex.lib.tables.impl.BufferedTableReader;
import es.tortemex.lib.tables.impl.MappedTableReader;
import es.tortemex.lib.tables.impl.ResultSetTableRow;
import es.tortemex.lib.tables.impl.memory.MemoryTableReader;
import es.tortemex.lib.tables.impl.memory.MemoryTableSplitWriter;
import es.tortemex.lib.tables.impl.memory.MemoryTableWriter;
import es.tortemex.lib.tables.impl.memory.PivotTableReader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MemoryTableTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the writer itself; callers call getReader to read what was written.
	 */
	private static MemoryTableWriter table(String[] headers, String[]... rows) {
		MemoryTableWriter writer = new MemoryTableWriter();
		writer.writeHeaders(headers);
		for (String[] row : rows)
			writer.writeRow(row);
		return writer;
	}

	private TableReader csv(String text) throws Exception {
		// Every call overwrites the same people.csv.
		return TableUtils.getTableReader(new IOFileInput(TestFiles.write(tmp.getRoot(), "people.csv", text)));
	}

	@Test
	public void memoryWriterReaderGivesRowsBackAndResets() throws Exception {
		MemoryTableReader reader = table(new String[] { "a" }, new String[] { "1" }, new String[] { "2" }).getReader();
		assertArrayEquals(new String[] { "a" }, reader.getHeaders());
		assertEquals("[[1], [2]]", rows(reader).toString());
		// After reaching the end, reset makes the reader start again at the first data row.
		reader.reset();
		assertEquals("1", reader.getNextRow().get("a"));
	}

	@Test
	public void splitWriterGivesOneReaderPerValue() throws Exception {
		// Rows are split by the "team" column: each distinct value gets its own reader with the
		// whole rows, team column included, in the order written.
		MemoryTableSplitWriter split = new MemoryTableSplitWriter("team");
		TableUtils.transfer(table(new String[] { "name", "team" }, new String[] { "Ann", "red" },
				new String[] { "Bo", "blue" }, new String[] { "Cy", "red" }).getReader(), split);
		Map<String, ResetableTableReader> readers = split.getTableReaders();
		assertEquals(2, readers.size());
		assertEquals("[[Ann, red], [Cy, red]]", rows(readers.get("red")).toString());
		assertEquals("[[Bo, blue]]", rows(readers.get("blue")).toString());
		try {
			// A split column that is not among the headers is rejected as soon as the headers are
			// written.
			new MemoryTableSplitWriter("nope").writeHeaders(new String[] { "name" });
			fail();
		} catch (IllegalArgumentException ex) {
			// expected
		}
	}

	@Test
	public void pivotGivesOneRowPerKeyAndOneColumnPerValue() throws Exception {
		// Trace: "month" gives the new columns, "sales" the cell values and "id" the key. From
		// (1,jan,5), (2,feb,7), (1,feb,6) the keys appear in order 1, 2 and the months jan, feb;
		// key 1 gets 5 and 6, and key 2 has no jan, so null.
		PivotTableReader pivot = new PivotTableReader("month", "sales", new String[] { "id" },
				table(new String[] { "id", "month", "sales" }, new String[] { "1", "jan", "5" },
						new String[] { "2", "feb", "7" }, new String[] { "1", "feb", "6" }).getReader());
		assertArrayEquals(new String[] { "id", "jan", "feb" }, pivot.getHeaders());
		assertEquals("[[1, 5, 6], [2, null, 7]]", rows(pivot).toString());
	}

	@Test
	public void mappedReaderRenamesAndKeepsSourceDateFormat() throws Exception {
		TableReader source = csv("name,born,extra\nAnn,1990-03-04,x\n");
		source.setDateFormat("yyyy-MM-dd", null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "Name");
		map.put("born", "Born");
		// Only name and born are mapped; the unmapped "extra" header becomes null and its value
		// cannot be read by its old name, while the date pattern set on the source still serves
		// getDate on the renamed column.
		MappedTableReader mapped = new MappedTableReader(source, map);
		assertArrayEquals(new String[] { "Name", "Born", null }, mapped.getHeaders());
		TableRow row = mapped.getNextRow();
		assertEquals("Ann", row.get("Name"));
		assertNull(row.get("extra"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1990-03-04"), row.getDate("Born"));
		mapped.close();
	}

	@Test
	public void bufferedReaderReplaysRowsOfUnresetableSource() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("n", "N");
		// The mapped CSV reader is the source; BufferedTableReader keeps the rows it passed on, so
		// after reset both rows are served again.
		BufferedTableReader reader = new BufferedTableReader(new MappedTableReader(csv("n\n1\n2\n"), map));
		assertEquals("[[1], [2]]", rows(reader).toString());
		reader.reset();
		assertEquals("[[1], [2]]", rows(reader).toString());
	}

	@Test
	public void resultSetRowReadsCurrentRecord() throws Exception {
		// The unnamed H2 in-memory database is private to this connection and disappears when it
		// closes.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:");
		try {
			conn.createStatement().execute("CREATE TABLE people(id INT, name VARCHAR(20), born DATE)");
			PreparedStatement insert = conn.prepareStatement("INSERT INTO people VALUES (?, ?, ?)");
			insert.setInt(1, 7);
			insert.setString(2, "Ann");
			insert.setDate(3, java.sql.Date.valueOf("1990-03-04"));
			insert.executeUpdate();
			ResultSet rs = conn.createStatement().executeQuery("SELECT id, name, born FROM people");
			// The cursor is moved onto the single row first, because ResultSetTableRow reads the
			// current record.
			rs.next();
			ResultSetTableRow row = new ResultSetTableRow(rs);
			// H2 upper-cases unquoted identifiers, so the headers are ID, NAME and BORN; values
			// come as strings with the date as "1990-03-04".
			assertArrayEquals(new String[] { "ID", "NAME", "BORN" }, row.getHeaders());
			assertArrayEquals(new String[] { "7", "Ann", "1990-03-04" }, row.getValues());
			assertEquals(Integer.valueOf(7), row.getInt(0));
			assertEquals("Ann", row.get("NAME"));
			assertEquals(java.sql.Date.valueOf("1990-03-04"), row.getDate("BORN"));
			// The INT column converts to Long on request, and an unknown column name gives null
			// rather than an exception.
			assertEquals(Long.valueOf(7), row.get("ID", Long.class));
			assertNull(row.get("missing", String.class));
		} finally {
			conn.close();
		}
	}
}
