/*
 * One table row, read by header name or by column index, either as text or converted to Integer,
 * Long, Date, Float, Boolean or a given class. It also carries a settable note about where the row
 * came from.
 */
package es.tortemex.lib.tables;

import java.util.Date;

public interface TableRow {

	String[] getHeaders();
	int getCount();

	String[] getValues();
	
	String getSourceInfo();
	void setSourceInfo(String info);
	
	String get(int index);
	String get(String name);

	Integer getInt(int index);
	Integer getInt(String name);
	
	Long getLong(int index);
	Long getLong(String name);
	
	Date getDate(int index);
	Date getDate(String name);
	
	Float getFloat(int index);
	Float getFloat(String name);
	
	Boolean getBoolean(int index);
	Boolean getBoolean(String name);

	Object get(int index, @SuppressWarnings("rawtypes") Class type) throws Exception;
	Object get(String name, @SuppressWarnings("rawtypes") Class type) throws Exception;
}
