/*
 * Base for table readers that take rows from an IOInput. It keeps a zero-based row index, starting
 * at -1 before any row is read, and uses the input's name as the reader's info.
 */
package es.tortemex.lib.tables;

import es.tortemex.lib.io.IOInput;
import es.tortemex.lib.tables.impl.TableReaderBase;

public abstract class IOInputTableReader extends TableReaderBase implements TableReader{

	
	private int row = -1;
	
	private IOInput src = null;
	
	public IOInputTableReader(IOInput src){
		this.src = src;
	}
	
	protected void nextRowIndex() {
		row++;
	}

	public int getRowIndex() {
		return row;
	}
	
	@Override
	public String getInfo(){
		return src.getName();
	}
	
	protected String getLineInfo(){
		return getInfo() + ", line " + (row+1);
	}

	protected void setRowIndex(int row) {
		this.row = row;
	}
	
	protected IOInput getInput() {
		return src;
	}
}
