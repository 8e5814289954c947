/*
 * Reads a local file and carries its name, plus an optional content type and encoding, as
 * metadata.
 */
package es.tortemex.lib.io.impl;

import es.tortemex.lib.io.IOInput;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOFileInput extends IOFileInfoImpl implements IOInput{

	public IOFileInput(File f){
		super(f);
	}
	
	public IOFileInput(File f, String contentType, String encoding){
		super(f, contentType, encoding);
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		// Each call opens a new stream on the file, so the caller must close it and can read the
		// file again.
		return new FileInputStream(getFile());
	}
}
