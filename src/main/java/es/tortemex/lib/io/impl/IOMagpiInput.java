/*
 * Downloads a document export during construction through MagpiClient and keeps the bytes in
 * memory. The document id becomes the name, and the client sets content type and encoding from the
 * response.
 */
package es.tortemex.lib.io.impl;

import es.tortemex.lib.io.IOInput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpStatus;

public class IOMagpiInput extends IOInfoImpl implements IOInput{

	private byte[] content;

	
	public IOMagpiInput(String documentId, String format) throws Exception{
		this(documentId, format, null, null);
	}
	
	public IOMagpiInput(String documentId, String format, String username, String password) throws IOException{
		MagpiClient client = new MagpiClient(username, password);
		setName(documentId);

		try{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Passing this object lets the client set content type and encoding on it while the
			// body is copied into os.
			int status = client.get(documentId, format, os, this);
			// Any status other than 200 makes construction fail with an IOException, so a
			// constructed object always holds content.
			if(status == HttpStatus.SC_OK){
				content = os.toByteArray();
			}else{
				throw new IOException("Failed to load document " + documentId + ". Status: " + status);
			}
		}finally{
			// The client is closed whether the download succeeds or throws.
			client.close();
		}
	}
    
	@Override
	public InputStream getInputStream() throws IOException {
		// Each call returns a new stream over the same bytes, so the content can be read any
		// number of times.
		return new ByteArrayInputStream(content);
	}
}
