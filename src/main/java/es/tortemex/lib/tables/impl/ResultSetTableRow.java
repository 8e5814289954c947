/*
 * Presents the JDBC result set's current row as a TableRow. Column names are read once from the
 * metadata when the row is built. Every getter turns its zero-based index into JDBC's one-based
 * index and reads whatever row the cursor is on, so one instance follows cursor moves made
 * elsewhere. A SQLException becomes an Error. Typed lookup by name resolves a zero-based index,
 * then goes through TableRowRoot's dispatch.
 */
package es.tortemex.lib.tables.impl;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

/**
 * A table row that wraps a {@link ResultSet}.
 */
public class ResultSetTableRow extends TableRowRoot {
	
	/**
	 * Never advanced or closed here; the cursor position decides which row every getter sees.
	 */
	private ResultSet rs;
	
	private String info;
	private String[] headers;
	
	/**
	 * Constructs a row wrapping a result set.
	 * @param rs Result set to wrap
	 * @throws SQLException If the result set metadata cannot be read
	 */
	public ResultSetTableRow(ResultSet rs) throws SQLException{
		this.rs = rs;
		
		ResultSetMetaData meta = rs.getMetaData();
		this.headers = new String[meta.getColumnCount()];
		for(int i = 0; i < headers.length; i++){
			// Metadata columns start at 1, so header i is column i+1.
			headers[i] = meta.getColumnName(i+1);
		}
	}
	
	@Override
	public String[] getHeaders(){
		return this.headers;
	}
	
	@Override
	public int getCount(){
		return this.headers.length;
	}
	
	@Override
	public String[] getValues(){
		String[] result = new String[headers.length];
		try {
			for(int i = 0; i < headers.length; i++){
				// SQL NULL gives a null entry in the array.
				result[i] = rs.getString(i+1);
			}
		} catch (SQLException ex) {
			throw getError(ex);
		}
		return result;
	}
	
	@Override
	public String getSourceInfo(){
		return info;
	}
	
	@Override
	public void setSourceInfo(String info){
		this.info = info;
	}
	
	@Override
	public String get(int i){
		try {
			return rs.getString(i+1);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public String get(String col){
		try {
			return rs.getString(col);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public Integer getInt(int i){
		try {
			// JDBC getInt returns 0 for SQL NULL, so null never comes back here; getLong, getFloat
			// and getBoolean behave the same way with 0 or false.
			return rs.getInt(i+1);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public Integer getInt(String col){
		try {
			return rs.getInt(col);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public Long getLong(int i){
		try {
			return rs.getLong(i+1);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public Long getLong(String col){
		try {
			return rs.getLong(col);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public Date getDate(int i){
		try {
			return rs.getDate(i+1);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public Date getDate(String col){
		try {
			return rs.getDate(col);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public Float getFloat(int i){
		try {
			return rs.getFloat(i+1);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public Float getFloat(String col){
		try {
			return rs.getFloat(col);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public Boolean getBoolean(int i){
		try {
			return rs.getBoolean(i+1);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public Boolean getBoolean(String col){
		try {
			return rs.getBoolean(col);
		} catch (SQLException ex) {
			throw getError(ex);
		}
	}
	
	@Override
	public Object get(String col, Class type) throws Exception {
		// get(int, Class) takes a zero-based index
		return get(getIndex(col), type);
	}
	
	private Error getError(Throwable err){
		// Throws instead of returning, so the "throw getError(ex)" at each call site only
		// satisfies the compiler.
		throw new Error("Failed to access ResultSet", err);
	}
	
	private int getIndex(String colName){
		for(int i = 0; i < headers.length; i++){
			// This is an exact, case-sensitive match, unlike TableRowBase.findIndex.
			if(headers[i].equals(colName)){
				return i;
			}
		}
		// An unknown name gives -1, which makes get(int, Class) return null.
		return -1;
	}
	
}
