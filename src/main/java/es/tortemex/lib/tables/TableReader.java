/*
 * Gives a table's headers and then its rows one by one. It has a close method for the source and
 * takes formats for dates and for date-times.
 */
package es.tortemex.lib.tables;

public interface TableReader {
	
	String[] getHeaders();
	
	boolean isFirstRow();
	
	boolean hasNextRow();

	TableRow getNextRow();
	
	void close();

	String getInfo();
	
	void setDateFormat(String dateFormat, String dateTimeFormat);
}
