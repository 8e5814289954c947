/*
 * Callback that receives each row with its zero-based position, as readAll calls it.
 */
package es.tortemex.lib.tables;

public interface TableRowHandler {

	void process(TableRow row, int index) throws Exception;
}
