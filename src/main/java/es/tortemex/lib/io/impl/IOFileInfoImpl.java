/*
 * Metadata backed by a file, using the file's name as the name, with an optional content type and
 * encoding.
 */
package es.tortemex.lib.io.impl;

import es.tortemex.lib.io.IOFileInfo;

import java.io.File;

public class IOFileInfoImpl extends IOInfoImpl implements IOFileInfo{

	private File file;
	
	public IOFileInfoImpl(File file){
		// Content type and encoding stay null when they are not given.
		this(file, null, null);
	}
	
	public IOFileInfoImpl(File file, String contentType, String encoding){
		// The name is taken from the file, so a null file throws NullPointerException here.
		super(file.getName(), contentType, encoding);
		this.file = file;
	}
			
	@Override
	public File getFile() {
		return file;
	}
}
