package es.tortemex.lib.tables.impl;

import es.tortemex.lib.tables.TableRow;

import java.util.Date;

/**
 * Root base implementation for table rows. Prodides datatype-specific data
 * access.
 */
public abstract class TableRowRoot implements TableRow {
	
	/**
	 * Get value at column and parse it according to specified type.
	 * @param col Index of column to access
	 * @param type Type parameter denoting the type to which to parse the value
	 * @return Value parsed according to specified type
	 * @throws Exception If column type is unknown or value cannot be parsed
	 */
	@Override
	public Object get(int col, Class type) throws Exception {
		// The -1 check comes first, so a missing column gives null even for an unsupported type.
		// Other negative indices go to the typed getters.
		if(col == -1){
			return null;
		} else if(type.equals(Integer.class) || type.equals(Integer.TYPE)){
			return getInt(col);
		} else if(type.equals(String.class)){
			return get(col);
		} else if(type.equals(Long.class) || type.equals(Long.TYPE)){
			return getLong(col);
		} else if(type.equals(Date.class)){
			return getDate(col);
		} else if(type.equals(Boolean.class) || type.equals(Boolean.TYPE)){
			return getBoolean(col);
		} else if(type.equals(Float.class) || type.equals(Float.TYPE)){
			return getFloat(col);
		} else {
			throw new IllegalArgumentException("Unknown column type: "+type.getName());
		}
	}

}
