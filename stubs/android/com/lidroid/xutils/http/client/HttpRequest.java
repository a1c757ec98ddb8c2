// Stand-in for the xUtils HTTP library: the request methods (the app sends only POST).
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
