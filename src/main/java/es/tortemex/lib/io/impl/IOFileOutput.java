/*
 * Writes to a local file and carries its name, plus an optional content type and encoding, as
 * metadata.
 */
package es.tortemex.lib.io.impl;

import es.tortemex.lib.io.IOOutput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IOFileOutput extends IOFileInfoImpl implements IOOutput{

	public IOFileOutput(File file){
		super(file);
	}
	public IOFileOutput(File file, String contentType, String encoding){
		super(file, contentType, encoding);
	}
	
	@Override
	public OutputStream getOutputStream() throws IOException {
		// Each call opens a new FileOutputStream, which replaces any existing contents of the
		// file; the caller closes it.
		return new FileOutputStream(getFile());
	}
}
