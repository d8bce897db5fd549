/*
 * Opens HTTP connections and connects them to obtain a response status.
 */
package app.download.worker;

import java.net.HttpURLConnection;

public interface ConnectionFactory {
	
	public HttpURLConnection openConnection(String url);
	
	public int connectForStatus(HttpURLConnection c);
	
}
