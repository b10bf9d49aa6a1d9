/*
 * Helpers for exercising an HTTP server by hand. send posts a form body made of an action and
 * key/value pairs, reads the reply into a string, and keeps any failure instead of throwing it.
 * printResult then writes the request, any stack trace and the reply to standard output. A
 * RequestAndResponse carries both what was sent and what came back between the two calls.
 */
package com.galdenex.wordgameslib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractServerTester {

	/**
	 * Filled by send and read by printResult. params and values keep the pairs in order, and
	 * fullURL is only a readable GET-style rendering of what was actually posted as the body.
	 */
	public static class RequestAndResponse {
		String url;
		String fullURL;
		String action;
		List<String> params = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		String jsonString;
		Throwable error;
	}
	
	protected static void printResult(RequestAndResponse rr) {
		System.out.println("-----------------------------------------------------------------------");
		System.out.println(rr.fullURL);
		System.out.println("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
		if (rr.error != null) {
			System.out.println("REQUEST FAILED:");
			rr.error.printStackTrace();
		}
		if (rr.jsonString != null) System.out.println(rr.jsonString);
	}
	
	/**
	 * Example: send(s, "login", "user", "a b") posts "action=login&user=a+b". The action and the
	 * names go in unencoded, and only values are URL-encoded as UTF-8. With an odd count the last
	 * name gets an empty value, so params then holds one more entry than values.
	 */
	protected static RequestAndResponse send(String server, String action, String... keyValuePairs) {
		RequestAndResponse rr = new RequestAndResponse();
		rr.url = server;
		rr.action = action;
		try {
			URL url = new URL(rr.url);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setDoInput(true);
			// Output has to be enabled before getOutputStream is called, and writing the body
			// makes the request a POST.
			urlConnection.setDoOutput(true);
			
			StringBuilder pb = new StringBuilder();
			pb.append("action=");
			pb.append(action);
			if (keyValuePairs != null && keyValuePairs.length > 0) {
				int i = 0;
				while (i < keyValuePairs.length) {
					String param = keyValuePairs[i++];
					pb.append('&').append(param).append('=');
					rr.params.add(param);
					if (i < keyValuePairs.length) {
						String value = keyValuePairs[i++];
						pb.append(URLEncoder.encode(value, "UTF-8"));
						rr.values.add(value);
					}
				}
			}
			rr.fullURL = url + "?" + pb.toString();

			OutputStream outputStream = urlConnection.getOutputStream(); 
			// getBytes uses the platform default charset, so any non-ASCII in the unencoded action
			// or names depends on the device.
			outputStream.write(pb.toString().getBytes());
			outputStream.flush();
			outputStream.close();
			
			Object content = urlConnection.getContent();
			// Only a stream reply is read, in 512-byte chunks until end of stream. Any other kind
			// of content leaves jsonString null.
			if (content != null && content instanceof InputStream) {
				InputStream inputStream = (InputStream)content;
				int len = 0;
				byte[] b = new byte[512];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while ((len=inputStream.read(b)) != -1) baos.write(b, 0, len);
				inputStream.close();
				rr.jsonString = new String(baos.toByteArray());
			}
		}
		catch (Throwable t) {
			// Any failure, including one during reading, is stored here rather than thrown, so the
			// caller gets whatever fields were set before it.
			rr.error = t;
		}
		return rr;
	}

}
