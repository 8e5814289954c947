/*
 * Holds one output row of a pivot: the key values that identify it and a growing array of values
 * indexed by pivot column. PivotTableReader finds rows by key with hasKeys, fills cells with
 * setPivotValue and turns each into a table row with getTableRow.
 */
package es.tortemex.lib.tables.impl.memory;

import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.impl.StringTableRow;

class PivotRow {
    String[] keyValues = new String[0];
    String[] pivotValues = new String[0];

    public PivotRow(String[] keys) {
        this.keyValues = keys;
    }

    /**
     * Keys are compared position by position with equals on the argument, so callers must pass no
     * nulls; PivotTableReader replaces nulls with empty strings first.
     */
    public boolean hasKeys(String[] keys) {
        if (keys.length != keyValues.length) {
            return false;
        }

        for (int i = 0; i < keys.length; i++) {
            if (!keys[i].equals(keyValues[i])) {
                return false;
            }
        }

        return true;
    }

    public void setPivotValue(int index, String value) {
        // Grows to exactly index + 1, copying the old values; skipped slots stay null. Example:
        // length 2 and index 4 give length 5 with slots 2 and 3 null.
        if (pivotValues.length <= index) {
            String[] tmp = new String[index + 1];
            for (int i = 0; i < pivotValues.length; i++) {
                tmp[i] = pivotValues[i];
            }
            pivotValues = tmp;
        }
        pivotValues[index] = value;
    }

    /**
     * Keys fill the first keyCount columns and pivot values follow from column keyCount, so
     * headers must be long enough for both; columns with no value stay null. Example: keyCount 1,
     * keys {k}, pivot values {x, null, y} and 4 headers give {k, x, null, y}.
     */
    public TableRow getTableRow(String[] headers, int keyCount) {
        String[] result = new String[headers.length];
        for (int i = 0; i < Math.min(keyCount, keyValues.length); i++) {
            result[i] = keyValues[i];
        }
        for (int i = 0; i < pivotValues.length; i++) {
            result[i + keyCount] = pivotValues[i];
        }

        return new StringTableRow(headers, result, null, null);
    }
}
