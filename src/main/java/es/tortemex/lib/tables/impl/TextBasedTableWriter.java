package es.tortemex.lib.tables.impl;

import es.tortemex.lib.io.IOOutput;
import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.TableWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * Base implementation for table writers writing into text-based char streams.
 */
public abstract class TextBasedTableWriter implements TableWriter {
	
	/**
	 * Output stream.
	 */
	protected PrintWriter out = null;
	
	/**
	 * Constructs a new writer.
	 * @param ioOut I/O stream to write to
	 * @throws UnsupportedEncodingException If specified encoding is not supported
	 * @throws IOException If output stream cannot be opened
	 */
	public TextBasedTableWriter(IOOutput ioOut) throws UnsupportedEncodingException, IOException{
		// Without an explicit encoding, the writer uses the platform default charset.
		if(ioOut.getEncoding() != null){
			this.out = new PrintWriter(new OutputStreamWriter(ioOut.getOutputStream(), ioOut.getEncoding()));
		} else {
			this.out = new PrintWriter(ioOut.getOutputStream());
		}
	}

	/**
	 * Write a table row into the stream.
	 */
	public void writeRow(TableRow row){
		// Row width is taken from getCount, so values beyond it are not written.
		String[] values = new String[row.getCount()];
		for(int i = 0; i < values.length; i++){
			values[i] = row.get(i);
		}
		writeRow(values);
	}
	
	@Override
	public void close(){
		// PrintWriter does not throw on I/O errors, so its error flag is checked after the flush.
		this.out.flush();
		boolean failed = this.out.checkError();
		this.out.close();
		if(failed){
			throw new IllegalArgumentException("Failed to write file.");
		}
	}
	
}
