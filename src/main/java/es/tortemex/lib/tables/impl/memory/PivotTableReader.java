/*
 * Turns a long table into a wide one: the constructor reads the whole source, groups rows by the
 * key columns and spreads each row's value into a column named after its pivot column value. Pivot
 * columns appear in the order their values are first seen, and output rows in the order key
 * combinations are first seen. Headers are the key column names followed by the pivot values, and
 * each output row is built on demand from its PivotRow. When a key and pivot pair repeats, the
 * last value read wins.
 */
package es.tortemex.lib.tables.impl.memory;

import es.tortemex.lib.tables.ResetableTableReader;
import es.tortemex.lib.tables.TableReader;
import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.impl.TableReaderBase;

import java.util.ArrayList;
import java.util.List;

public class PivotTableReader extends TableReaderBase implements ResetableTableReader {
    private String[] keyColumns;
    private List<String> pivotValues = new ArrayList<String>();

    private TableReader sourceReader;
    private List<PivotRow> pivotRows = new ArrayList<PivotRow>();

    private int currentIndex = 0;

    public PivotTableReader(String pivotColumn, String valueColumn, String[] keyColumns,
            TableReader sourceReader) {
        this.keyColumns = keyColumns;
        this.sourceReader = sourceReader;

        // The source is drained here, so construction costs a full read, and reset only replays
        // the gathered rows; the source stays open until close.
        while (sourceReader.hasNextRow()) {
            TableRow row = sourceReader.getNextRow();
            getPivotRow(row).setPivotValue(getPivotValueIndex(row.get(pivotColumn)),
                    row.get(valueColumn));
        }
    }

    public int getPivotValueIndex(String pivotValue) {
        if (pivotValue == null) {
            pivotValue = "";
        }
        // Linear lookup; null is mapped to the empty string first, so null and empty pivot values
        // share one column.
        int index = pivotValues.indexOf(pivotValue);
        if (index != -1) {
            return index;
        }
        pivotValues.add(pivotValue);
        return pivotValues.size() - 1;
    }

    private PivotRow getPivotRow(TableRow row) {
        String[] keyValues = new String[keyColumns.length];
        for (int i = 0; i < keyColumns.length; i++) {
            keyValues[i] = row.get(keyColumns[i]);
            if (keyValues[i] == null) {
                keyValues[i] = "";
            }
        }

        // Linear search over every row made so far, so building takes time proportional to source
        // rows times distinct key combinations.
        for (PivotRow pivotRow : pivotRows) {
            if (pivotRow.hasKeys(keyValues)) {
                return pivotRow;
            }
        }
        PivotRow result = new PivotRow(keyValues);
        pivotRows.add(result);
        return result;
    }

    @Override
    public String[] getHeaders() {
        List<String> result = new ArrayList<String>();
        for (String col : keyColumns) {
            result.add(col);
        }
        result.addAll(pivotValues);
        return result.toArray(new String[0]);
    }

    @Override
    public boolean isFirstRow() {
        return currentIndex == 0;
    }

    @Override
    public boolean hasNextRow() {
        return currentIndex < pivotRows.size();
    }

    @Override
    public TableRow getNextRow() {
        try {
            // getHeaders counts every pivot value seen, so a row whose value array is shorter gets
            // null trailing cells. The finally block advances the index even if get throws.
            return pivotRows.get(currentIndex).getTableRow(getHeaders(), keyColumns.length);
        } finally {
            currentIndex++;
        }
    }

    @Override
    public void close() {
        sourceReader.close();
    }

    @Override
    public String getInfo() {
        return sourceReader.getInfo() + " (pivoted)";
    }

    public void reset() throws Exception {
        currentIndex = 0;
    }
}
