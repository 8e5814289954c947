/*
 * Collects rows in a list in memory, wrapping each value array with the headers current at the
 * time of the write, and hands them out through a MemoryTableReader that shares the same list.
 */
package es.tortemex.lib.tables.impl.memory;

import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.TableWriter;
import es.tortemex.lib.tables.impl.StringTableRow;

import java.util.ArrayList;
import java.util.List;

public class MemoryTableWriter implements TableWriter {
    public String[] headers;
    public List<TableRow> rows = new ArrayList<TableRow>();

    public void writeHeaders(String[] headers) {
        this.headers = headers;
    }

    public void writeRow(String[] values) {
        // Rows written before writeHeaders are built with null headers.
        rows.add(new StringTableRow(headers, values, null, null));
    }

    public void writeRow(TableRow row) {
        writeRow(row.getValues());
    }

    public void close() {
        // nothing to do
    }

    public MemoryTableReader getReader() {
        return new MemoryTableReader(this.headers, rows);
    }
}
