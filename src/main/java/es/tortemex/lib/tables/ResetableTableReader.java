/*
 * A table reader that can be rewound so that its rows are read again from the start.
 */
package es.tortemex.lib.tables;

public interface ResetableTableReader extends TableReader{

	void reset() throws Exception;
}
