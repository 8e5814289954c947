package es.tortemex.lib.tables.impl;

/**
 * A simple table row wrapping an array.
 */
public class StringTableRow extends TableRowBase {

	private String[] values = null;
	
	public StringTableRow(String[] headers, String[] values, String dateFormat, String dateTimeFormat) {
		super(headers, dateFormat, dateTimeFormat);
		this.values = values;
	}

	public int getCount() {
		// Values beyond the headers are not counted; for example, 3 headers and 5 values give a
		// count of 3. Without headers every value counts.
		return getHeaders() == null ? this.values.length
				: Math.min(getHeaders().length, this.values.length);
	}
	
	public String get(int i){
		// Out-of-range indices, including -1 from a failed name lookup, yield null rather than
		// throwing.
		if(i < 0 || i >= this.values.length){
			return null;
		} else {
			return this.values[i];
		}
	}

}
