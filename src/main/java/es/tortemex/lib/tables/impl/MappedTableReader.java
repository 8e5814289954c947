package es.tortemex.lib.tables.impl;

import es.tortemex.lib.tables.TableReader;
import es.tortemex.lib.tables.TableRow;

import java.util.Map;

/**
 * A table reader for which the original headers are mapped to new names, e.g.
 * for output.
 */
public class MappedTableReader extends TableReaderBase implements TableReader {

	private TableReader src;
	private String[] headers;
	
	/**
	 * Constructs a new mapped table reader.
	 * @param reader Underlying table to map headers for.
	 * @param headerMap Mapping from original headers to new header names.
	 */
	public MappedTableReader(TableReader reader, Map<String,String> headerMap){
		this.src = reader;
		
		String[] origHeaders = src.getHeaders();
		headers = new String[origHeaders.length];
		for(int i = 0; i < headers.length; i++){
			// An original header with no entry in the map becomes null. Name lookups on mapped
			// rows skip null headers.
			headers[i] = headerMap.get(origHeaders[i]);
		}
	}

	/**
	 * Get remapped table headers.
	 */
	@Override
	public String[] getHeaders(){
		// This same array is shared with every row this reader returns, so changing it renames
		// columns of rows already handed out.
		return headers;
	}
	
	/**
	 * Chaeck whether next table row would be first one.
	 */
	public boolean isFirstRow(){
		return src.isFirstRow();
	}
	
	/**
	 * Check if there is a next row available on input.
	 */
	public boolean hasNextRow(){
		return src.hasNextRow();
	}
	
	/**
	 * Read next row from input.
	 */
	public TableRow getNextRow(){
		// Only names change; values and column count come from the source row.
		return new MappedTableRow(src.getNextRow(), headers);
	}
	
	/**
	 * Close underlying input.
	 */
	public void close(){
		src.close();
	}
	
	/**
	 * Get a string describing the source.
	 */
	public String getInfo(){
		return src.getInfo();
	}
	
}
