package es.tortemex.lib.io.impl;

import es.tortemex.lib.io.IOInfo;

/**
 * Holds the name, content type and encoding of a resource; any of them may be null.
 */
public class IOInfoImpl implements IOInfo{

	private String name;
	private String contentType;
	private String encoding;
	
	public IOInfoImpl(){
	}
	
	public IOInfoImpl(String name, String contentType, String encoding){
		this.name = name;
		this.contentType = contentType;
		this.encoding = encoding;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
