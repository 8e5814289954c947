/*
 * Splits written rows into separate in-memory tables by the value of one named column.
 * writeHeaders must come before any row: it finds the column's index and passes the headers to
 * every table created so far. getWriter creates a MemoryTableWriter the first time a value is
 * seen, and getTableReaders then gives one reader per distinct value, keyed by that value.
 */
package es.tortemex.lib.tables.impl.memory;

import es.tortemex.lib.tables.ResetableTableReader;
import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.TableWriter;

import java.util.HashMap;
import java.util.Map;

public class MemoryTableSplitWriter implements TableWriter {
    private String[] headers;
    private Map<String, MemoryTableWriter> writers = new HashMap<String, MemoryTableWriter>();
    private String splitColumn;
    /**
     * -1 means the column has not been found; both writeRow methods throw while it holds.
     */
    private int splitColumnIndex = -1;

    public MemoryTableSplitWriter(String splitColumn) {
        this.splitColumn = splitColumn;
    }

    public void writeHeaders(String[] headers) {
        this.headers = headers;
        for (Map.Entry<String, MemoryTableWriter> entry : writers.entrySet()) {
            entry.getValue().writeHeaders(headers);
        }
        splitColumnIndex = -1;
        // The loop does not stop at the first match, so the last matching header wins. Example:
        // headers {a, b, a} with split column a give index 2.
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].equals(splitColumn)) {
                splitColumnIndex = i;
            }
        }
        if (splitColumnIndex == -1) {
            throw new IllegalArgumentException("Failed to find column index for column '"
                    + splitColumn + "'");
        }
    }

    public void writeRow(String[] values) {
        if (splitColumnIndex == -1) {
            throw new IllegalArgumentException("No column index specified");
        }
        getWriter(values[splitColumnIndex]).writeRow(values);
    }

    public void writeRow(TableRow row) {
        if (splitColumnIndex == -1) {
            throw new IllegalArgumentException("No column index specified");
        }
        getWriter(row.get(splitColumnIndex)).writeRow(row);
    }

    private TableWriter getWriter(String key) {
        // Null and empty values share one table, keyed by the empty string.
        if (key == null) {
            key = "";
        }
        MemoryTableWriter writer = writers.get(key);
        if (writer == null) {
            writer = new MemoryTableWriter();
            if (headers != null) {
                writer.writeHeaders(headers);
            }
            writers.put(key, writer);
        }
        return writer;
    }

    public void close() {
        // nothing to do
    }

    /**
     * Each call builds fresh readers over the same row lists, so each starts at the first row, and
     * rows written later still show up in them.
     */
    public Map<String, ResetableTableReader> getTableReaders() {
        Map<String, ResetableTableReader> result = new HashMap<String, ResetableTableReader>();
        for (Map.Entry<String, MemoryTableWriter> entry : writers.entrySet()) {
            result.put(entry.getKey(), entry.getValue().getReader());
        }
        return result;
    }

}
