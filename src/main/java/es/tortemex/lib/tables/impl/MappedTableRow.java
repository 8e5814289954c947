package es.tortemex.lib.tables.impl;

import es.tortemex.lib.tables.TableRow;

import java.util.Date;

/**
 * A table row with custom headers. The source row must have an identical number
 * of columns.
 */
class MappedTableRow extends TableRowBase {

	private TableRow source;
	
	/**
	 * Constructs a new mapped row.
	 * @param source Underlying row.
	 * @param newHeaders New table headers.
	 */
	public MappedTableRow(TableRow source, String[] newHeaders) {
		super(newHeaders);
		this.source = source;
	}
	
	@Override
	public int getCount(){
		// The count comes from the source row, not from the length of the new headers.
		return source.getCount();
	}
	
	@Override
	public String get(int i){
		return source.get(i);
	}
	
	@Override
	public Integer getInt(int i){
		return source.getInt(i);
	}
	
	@Override
	public Date getDate(int i){
		return source.getDate(i);
	}
	
	@Override
	public Object get(int col, Class type) throws Exception {
		// Typed access goes to the source row and uses its date formats, as getDate does.
		return source.get(col, type);
	}
	
	@Override
	public String getSourceInfo(){
		return source.getSourceInfo();
	}
	
	@Override
	public void setSourceInfo(String sourceInfo){
		// Stored on the source row; this row's own info field stays unused.
		source.setSourceInfo(sourceInfo);
	}

}
