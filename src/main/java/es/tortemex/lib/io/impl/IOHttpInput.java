/*
 * Reads a resource over HTTP by URL and uses the URL as its name. Content type and encoding are
 * fetched lazily with a HEAD request the first time either is asked for. Reading the body opens
 * its own connection, independent of that request.
 */
package es.tortemex.lib.io.impl;

import es.tortemex.lib.io.IOInput;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IOHttpInput extends IOInfoImpl implements IOInput{

	private String url;
	
	private boolean metaFetched;
	private String contentType;
	private String encoding;
	
	/**
	 * The flag is set only on a 200 response, so an error or another status leaves both values
	 * null and the next getter call sends a new HEAD request. Any exception is caught and ignored
	 * here.
	 */
	private void init(){
		
		if(!metaFetched){
			try{
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("HEAD");
				int responseCode = conn.getResponseCode();
				if(responseCode==HttpURLConnection.HTTP_OK){
					this.encoding = conn.getContentEncoding();
					this.contentType = conn.getContentType();
					this.metaFetched = true;
				}
			}catch(Throwable t){ }
		}
	}

	public IOHttpInput(String url){
		// The URL is the name, so factories can choose by its extension.
		super(url, null, null);
		this.url = url;
	}
	
	@Override
	public String getContentType() {
		init();
		return contentType;
	}

	@Override
	public String getEncoding() {
		init();
		return encoding;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Opens a new GET connection on each call; the caller closes the stream.
		return new URL(url).openStream();
	}
}
