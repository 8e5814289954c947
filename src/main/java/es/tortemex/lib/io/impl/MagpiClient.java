/*
 * Talks to a remote form service over HTTP with a cookie-based session. login posts the
 * credentials to a form login endpoint, and the server's session cookie lands in the cookie store
 * that the HTTP client shares. get downloads a form's data export into a caller's stream and logs
 * in by itself while the store is empty. A caller therefore needs only to construct the client,
 * call get and then close it. The host is read from the magpi.host system property, with a
 * built-in default.
 */
package es.tortemex.lib.io.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class MagpiClient {

	/**
	 * Read once for each instance, so the property must be set before construction to point the
	 * client at another server.
	 */
	private String host = System.getProperty("magpi.host", "https://www.magpi.com");
	private String user;
	private String password;
	
	/**
	 * Given to the HTTP client as its default store, so cookies from the login response are sent
	 * on every later request.
	 */
	private BasicCookieStore cookieStore;
	private CloseableHttpClient httpClient = null;

	public MagpiClient(String user, String password){
		this.user = user;
		this.password = password;
		
		cookieStore = new BasicCookieStore();

		//Build the HTTP client
		httpClient = HttpClients.custom()
				.setDefaultCookieStore(cookieStore)
				.build();
	}
	
	/**
	 * Returns the login response status to the caller; get calls this and ignores the returned
	 * value.
	 */
	public int login() throws IOException{
		CloseableHttpResponse resp = null;
		try{
		
			//log in and collect the cookie
			HttpUriRequest login;
			try {
				login = RequestBuilder.post()
				        .setUri(new URI(host+"/j_spring_security_check"))
				        .addParameter("j_username",user)
				        .addParameter("j_password", password)
				        .build();
			} catch (URISyntaxException ex) {
				// A host property that does not form a valid URI surfaces as an IOException.
				throw new IOException(ex);
			}
			resp = httpClient.execute(login);
			HttpEntity entity = resp.getEntity();
			// Consuming the entity lets the client release the connection for reuse.
			EntityUtils.consume(entity);
			logCookies();
			
			return resp.getStatusLine().getStatusCode();
		}finally{
			// Closed in finally so the connection is freed even when reading the response fails.
			if(resp!=null)
				resp.close();
		}
	}

	/**
	 * Returns the HTTP status of the export request. The body is copied into os whatever that
	 * status is, and os is left open for the caller. ioInfo may be null.
	 */
	public int get(String documentId, String format, OutputStream os, IOInfoImpl ioInfo) throws IOException{
		//Log in if no cookies
		List<Cookie> cookies = cookieStore.getCookies();
		// Cookies from an earlier call are reused, so login runs on the first get and again only
		// while the store stays empty.
		if(cookies.isEmpty()){
			login();
		}
		
		//Attempt to get the data
		HttpGet httpget = new HttpGet(host+"/dataExport/export/?formId="+documentId+"&exportAll=on&filetype="+format);

		CloseableHttpResponse resp = null;
		InputStream is = null;
		try{
			resp = httpClient.execute(httpget);
			HttpEntity entity = resp.getEntity();

			// Each value is copied only when its header is present, so a missing header leaves the
			// value already held by ioInfo.
			if(ioInfo!=null){
				if(entity.getContentType()!=null)
					ioInfo.setContentType(entity.getContentType().getValue());
				
				if(entity.getContentEncoding()!=null)
					ioInfo.setEncoding(entity.getContentEncoding().getValue());
			}
			
			is = entity.getContent();
			// The body is fully copied before the status is returned.
			IOUtils.copy(is, os);
			return resp.getStatusLine().getStatusCode();
		}finally{
			// The entity stream and the response are closed even if the copy fails.
			IOUtils.closeQuietly(is);
			if(resp!=null)
				resp.close();
		}
	}
	
    /**
     * Prints only the cookie names to standard output, or "None" when the store is empty.
     */
    private void logCookies() {
        List<Cookie> cookies = cookieStore.getCookies();
        if (cookies.isEmpty()) {
            System.out.println("None");
        } else {
            for (Cookie cookie : cookies) {
                //Only the name is printed, the value holds the session
                System.out.println("- " + cookie.getName());
            }
        }
    }
    
    /**
     * Close errors are ignored and the client reference is dropped, so a second close does
     * nothing. A get or login after close throws NullPointerException.
     */
    public void close(){
    	try{
	    	if(httpClient!=null)
	    		httpClient.close();
    	}catch(Throwable t){
    		//Ignore
    	}finally{
    		httpClient = null;
    	}
    }
}
