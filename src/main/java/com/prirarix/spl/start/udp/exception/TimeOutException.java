/*
 * A checked exception for a missing reply, with the same four constructors as Exception, so it can
 * carry both a message and an underlying cause.
 */
package com.prirarix.spl.start.udp.exception;

/**
 * Thrown when no reply arrives for a request within the wait time.
 */
public class TimeOutException extends Exception {

	private static final long serialVersionUID = 8093897545832305849L;

	public TimeOutException() {
		super();
	}

	public TimeOutException(String message, Throwable cause) {
		super(message, cause);
	}

	public TimeOutException(String message) {
		super(message);
	}

	public TimeOutException(Throwable cause) {
		super(cause);
	}

}
