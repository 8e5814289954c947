/*
 * Wraps an already open stream as an input, with the name, content type and encoding given by the
 * caller or not set by this class.
 */
package es.tortemex.lib.io.impl;

import es.tortemex.lib.io.IOInput;

import java.io.IOException;
import java.io.InputStream;

public class IOInputStreamInput extends IOInfoImpl implements IOInput{

	private InputStream is;
	
	public IOInputStreamInput(InputStream is){
		this.is = is;
	}

	public IOInputStreamInput(InputStream is, String name, String contentType, String encoding){
		super(name, contentType, encoding);
		this.is = is;
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		// The same stream object is returned every call, so bytes read by one caller are gone for
		// the next.
		return is;
	}
}
