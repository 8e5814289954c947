package es.tortemex.lib.tables.impl;

import es.tortemex.lib.tables.TableRow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base implementation for table rows. Provides support for checking for the
 * various value datatypes, and helper functions for value access by column
 * header and for parsing typed values.
 */
public abstract class TableRowBase implements TableRow {

	private String[] headers = null;
	
	private String info = null;
	
	// Date parsers
	private SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy");
	/**
	 * Stays null unless a date-time format is given; only then is it tried before the date format.
	 */
	private SimpleDateFormat dateTimeFormat = null;
	
	public TableRowBase(){
	}
	
	public TableRowBase(String[] headers){
		this(headers, null, null);
	}

	/**
	 * Constructs a small row with specified headers and optional date and
	 * data-time formats.
	 * @param headers Column headers or null for no headers
	 * @param dateFormat Date format or null to use the default
	 * @param dateTimeFormat Date-time format or null for none
	 */
	public TableRowBase(String[] headers, String dateFormat, String dateTimeFormat){
		this.headers = headers;
		if(dateFormat != null){
			// A given format replaces the default "M/d/yyyy" pattern; null keeps the default.
			this.dateFormat = new SimpleDateFormat(dateFormat);
		}
		if(dateTimeFormat != null){
			this.dateTimeFormat = new SimpleDateFormat(dateTimeFormat);
		}
	}

	@Override
	public String[] getHeaders(){
		return headers;
	}
	
	/**
	 * Find table column index by its name.
	 * @param col Name of column for which index is to be found
	 * @param headers List of headers to find index in
	 * @return index or -1 if not found
	 */
	protected int findIndex(String col, String[] headers){
		// A null or empty name never matches. Unlike getIndex, the comparison ignores case.
		if(col == null || col.equals("")){
			return -1;
		}
		for(int i = 0; i < headers.length; i++){
			if(col.equalsIgnoreCase(headers[i])){
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public String[] getValues(){
		String[] result = new String[getCount()];
		for(int i = 0; i < result.length; i++){
			result[i] = get(i);
		}
		return result;
	}
	
	@Override
	public void setSourceInfo(String info){
		this.info = info;
	}
	
	@Override
	public String getSourceInfo(){
		return this.info;
	}
	
	/**
	 * Find column index by column name.
	 * @param col Name of column for which index is to be found.
	 * @return Index of column or -1 if not found
	 */
	protected int getIndex(String col){
		// Without headers no name is found.
		for(int i = 0; headers != null && i < headers.length; i++){
			// Null headers, as produced for unmapped names, are skipped. The comparison is
			// case-sensitive.
			if(headers[i] != null && headers[i].equals(col)){
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public String get(String col){
		// A missing column gives -1, which is passed on; the subclass decides what get(-1)
		// returns.
		return get(getIndex(col));
	}
	
	@Override
	public Integer getInt(String col){
		return getInt(getIndex(col));
	}
	
	@Override
	public Integer getInt(int index){
		String value = get(index);
		if(value == null){
			return null;
		}
		try {
			// There is no trimming, so " 5" or "5.0" give null, as does any value outside int
			// range.
			return Integer.parseInt(value);
		} catch(NumberFormatException ex){
			return null;
		}
	}
	
	@Override
	public Float getFloat(int index){
		String value = get(index);
		if(value == null){
			return null;
		}
		try {
			return Float.parseFloat(value);
		} catch(NumberFormatException ex){
			return null;
		}
	}
	
	@Override
	public Float getFloat(String col){
		return getFloat(getIndex(col));
	}
	
	@Override
	public Long getLong(int index){
		String value = get(index);
		if(value == null){
			return null;
		}
		try {
			return Long.parseLong(value);
		} catch(NumberFormatException ex){
			return null;
		}
	}
	
	@Override
	public Long getLong(String col){
		return getLong(getIndex(col));
	}
	
	@Override
	public Boolean getBoolean(int index){
		String value = get(index);
		if(value == null){
			return null;
		}
		// True only for "true" in any case; every other non-null string yields false.
		return Boolean.parseBoolean(value);
	}
	
	@Override
	public Boolean getBoolean(String col){
		return getBoolean(getIndex(col));
	}
	
	@Override
	public Date getDate(int index){
		return parseDate(get(index));
	}
	
	/**
	 * Parse date value to Java date.
	 * @param value Date value to parse.
	 * @return Parsed date or null if unknown format
	 */
	protected Date parseDate(String value){
		if(value == null){
			return null;
		}
		// The date-time format is tried first and falls back to the date format on failure.
		// DateFormat.parse ignores trailing text, so a date-time value can still parse as a plain
		// date and lose its time.
		if(this.dateTimeFormat != null){
			try {
				// SimpleDateFormat is not thread-safe, so each parse locks its formatter.
				synchronized(this.dateTimeFormat){
					return this.dateTimeFormat.parse(value);
				}
			} catch(ParseException e){
				// continue
			}
		}
		try {
			synchronized(this.dateFormat){
				return this.dateFormat.parse(value);
			}
		} catch(ParseException e){
			return null;
		}
	}
	
	@Override
	public Date getDate(String col){
		return getDate(getIndex(col));
	}
	
	@Override
	public Object get(String col, Class type) throws Exception {
		return get(getIndex(col), type);
	}

	@Override
	public Object get(int col, Class type) throws Exception {
		// -1 is checked before the type, so a missing column returns null even for an unsupported
		// type.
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
