package es.tortemex.lib.tables.impl;

import es.tortemex.lib.tables.ResetableTableReader;
import es.tortemex.lib.tables.TableReader;
import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.impl.memory.MemoryTableWriter;

/**
 * A table reader that buffers the opened readers in order to make them
 * resetable.
 */
public class BufferedTableReader extends TableReaderBase implements ResetableTableReader {
	
	private TableReader tableSource = null;
	private MemoryTableWriter tableCache = null;
	
	/**
	 * Constructs a new buffered table reader
	 * @param reader Underlying table source to read from
	 */
	public BufferedTableReader(TableReader reader){
		this.tableSource = reader;
		
		tableCache = new MemoryTableWriter();
		// Headers go into the cache up front, because rows are only added to it as they are read.
		tableCache.writeHeaders(reader.getHeaders());
	}

	/**
	 * Get the table headers from the underlying source.
	 */
	@Override
	public String[] getHeaders(){
		return tableSource.getHeaders();
	}
	
	/**
	 * Check if there is a next row in the underlying source.
	 */
	public boolean hasNextRow(){
		return tableSource.hasNextRow();
	}

	/**
	 * Read the next row from the underlying input.
	 */
	public TableRow getNextRow() {
		TableRow row = tableSource.getNextRow();
		
		// A resettable source is reset directly, so its rows are never cached. Only rows read
		// through this method reach the cache, so a reset before the end replays just those rows.
		if(!(this.tableSource instanceof ResetableTableReader)){
			tableCache.writeRow(row);
		}
		
		return row;
	}

	/**
	 * Close underlying input.
	 */
	public void close(){
		tableSource.close();
	}
	
	/**
	 * Get a string indentifying the underlying source.
	 */
	public String getInfo(){
		return tableSource.getInfo();
	}
	
	/**
	 * Reset underlying input, either directly if it supports reseting, or by
	 * opening a reader to the previously cached data.
	 * @throws Exception If table reader resetting fails
	 */
	@Override
	public void reset() throws Exception {
		if (tableSource instanceof ResetableTableReader) {
			((ResetableTableReader)tableSource).reset();
		} else {
			// From here on reads come from the in-memory copy. The original source is no longer
			// referenced and is not closed here.
			tableSource = tableCache.getReader();
		}
	}

	/**
	 * Check whether next row to be read would be the first row.
	 */
	public boolean isFirstRow(){
		return tableSource.isFirstRow();
	}

	
}
