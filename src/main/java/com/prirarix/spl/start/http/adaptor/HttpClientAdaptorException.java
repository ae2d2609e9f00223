/*
 * A checked exception that AbstractHttpClientAdaptor.execute throws to wrap whatever the HTTP call
 * raised; each constructor only passes its arguments on to Exception.
 */
package com.prirarix.spl.start.http.adaptor;

public class HttpClientAdaptorException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public HttpClientAdaptorException() {
		super();
	}

	public HttpClientAdaptorException(String detailMessage) {
		super(detailMessage);
	}

	public HttpClientAdaptorException(Throwable throwable) {
		super(throwable);
	}

	public HttpClientAdaptorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
