/*
 * Writes headers and then rows, given as string arrays or as table rows, and is closed when done.
 */
package es.tortemex.lib.tables;

public interface TableWriter {

	void writeHeaders(String[] headers);

	void writeRow(String[] values);
	void writeRow(TableRow row);

	void close();
}
