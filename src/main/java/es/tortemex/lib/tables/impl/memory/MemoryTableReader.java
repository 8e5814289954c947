/*
 * Serves rows from a list held in memory, in list order, through a cursor that reset moves back to
 * the start. The list is kept by reference, so rows added to it later are still served. getInfo
 * returns "memory" unless setInfo changes it.
 */
package es.tortemex.lib.tables.impl.memory;

import es.tortemex.lib.tables.ResetableTableReader;
import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.impl.TableReaderBase;

import java.util.List;

public class MemoryTableReader extends TableReaderBase implements ResetableTableReader  {
    private String info = "memory";
    private String[] headers;
    private List<TableRow> rows;
    private int nextIndex = 0;
    
    public MemoryTableReader(String[] headers, List<TableRow>  rows) {
        this.headers = headers;
        this.rows = rows;
    }

    @Override
    public String[] getHeaders() {
        return headers;
    }

    @Override
    public boolean hasNextRow() {
        return nextIndex < rows.size();
    }

    @Override
    public TableRow getNextRow() {
        // Calling this when hasNextRow is false makes the list get throw, and the index is not
        // advanced.
        TableRow result = rows.get(nextIndex);
        nextIndex ++;
        return result;
    }

    @Override
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public void close() {
        // nothing to do
    }

    @Override
    public boolean isFirstRow() {
        // True until the first getNextRow and again after reset.
        return nextIndex == 0;
    }

    public void reset() throws Exception {
        nextIndex = 0;
    }
}
