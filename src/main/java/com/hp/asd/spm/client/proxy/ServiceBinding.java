/*
 * Contract for a service binding: settable endpoint URL, a connect call reporting success, and a
 * session id.
 */
package com.hp.asd.spm.client.proxy;

import java.net.URL;

public interface ServiceBinding {
	void setEndPoint(URL url);
	URL getEndPoint();
	boolean connect();
	String getSessionId();
}
