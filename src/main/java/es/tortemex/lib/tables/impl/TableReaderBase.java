package es.tortemex.lib.tables.impl;

import es.tortemex.lib.tables.TableReader;

/**
 * Base implementation for table readers. This implementation retains date
 * formats specified by the user, and passes these on to table rows.
 */
public abstract class TableReaderBase implements TableReader {
	
	/**
	 * Both are null until setDateFormat is called. Rows treat a null date format as the default
	 * and a null date-time format as none.
	 */
	private String dateFormat;
	private String dateTimeFormat;
	
	@Override
	public void setDateFormat(String dateFormat, String dateTimeFormat) {
		this.dateFormat = dateFormat;
		this.dateTimeFormat = dateTimeFormat;
	}

	// For use by implementations
	
	/**
	 * Get the date-time format specified by the user.
	 * @return Date-time format to use or null if not specified
	 */
	public String getDateTimeFormat(){
		return this.dateTimeFormat;
	}
	
	/**
	 * Get the date format specified by the user.
	 * @return Date format to use or null if not specified
	 */
	public String getDateFormat(){
		return this.dateFormat;
	}


}
