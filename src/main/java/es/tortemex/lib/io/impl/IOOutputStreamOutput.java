/*
 * Wraps an already open stream as an output, with the name, content type and encoding given by the
 * caller or not set by this class.
 */
package es.tortemex.lib.io.impl;

import es.tortemex.lib.io.IOOutput;

import java.io.IOException;
import java.io.OutputStream;

public class IOOutputStreamOutput extends IOInfoImpl implements IOOutput{

	private OutputStream out;
	
	public IOOutputStreamOutput(OutputStream out){
		this.out = out;
	}
	
	public IOOutputStreamOutput(OutputStream out, String name, String contentType, String encoding){
		super(name, contentType, encoding);
		this.out = out;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// The same stream object is returned every call; whoever opened it decides when it is
		// closed.
		return out;
	}
}
