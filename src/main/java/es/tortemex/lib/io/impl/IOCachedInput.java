package es.tortemex.lib.io.impl;

import es.tortemex.lib.io.IOInput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Serves the source from a local file copy, refetched once the copy is older than cacheDuration
 * milliseconds.
 */
public class IOCachedInput implements IOInput {

	private IOInput source;
	private File cacheLocation;
	private long cacheDuration;
	
	public IOCachedInput(IOInput source, File cacheLocation, long cacheDuration){
		this.source = source;
		this.cacheLocation = cacheLocation;
		this.cacheDuration = cacheDuration;
	}
	
	@Override
	public synchronized InputStream getInputStream() throws IOException {
		
		updateCache();
		
		return new FileInputStream(cacheLocation);
	}

	/**
	 * Synchronized, as is getInputStream, so that no reader opens the cache file while another
	 * rewrites it.
	 */
	private synchronized void updateCache() throws IOException {
		
		// Without a location, a temp file is created on first use and kept for later calls. It is
		// deleted at once, so that the first call copies the source into it.
		if(cacheLocation==null){
			cacheLocation = File.createTempFile("ioinput", "cache");
			cacheLocation.delete();
		}
		
		// With cacheDuration 60000, a copy written 30 seconds ago is reused.
		if(cacheLocation.exists() && cacheLocation.lastModified() >= System.currentTimeMillis() - cacheDuration)
			return;
		
		if(cacheLocation.exists())
			cacheLocation.delete();
		
		InputStream is = null;
		OutputStream os = null;
		boolean copied = false;
		try{
			is = source.getInputStream();
			os = new FileOutputStream(cacheLocation);
			IOUtils.copy(is, os);
			copied = true;
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(os);
			// A copy cut short by an error is not kept, so the next call fetches the source again.
			if(!copied)
				cacheLocation.delete();
		}
	}

	@Override
	public String getName() {
		return source.getName();
	}

	@Override
	public String getContentType() {
		return source.getContentType();
	}

	@Override
	public String getEncoding() {
		return source.getEncoding();
	}
}
