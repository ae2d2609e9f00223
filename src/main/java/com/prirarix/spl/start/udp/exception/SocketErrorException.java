/*
 * Checked exception whose four constructors pass an optional message and cause unchanged to
 * Exception, following the standard constructor set.
 */
package com.prirarix.spl.start.udp.exception;

public class SocketErrorException extends Exception {
	private static final long serialVersionUID = -6214993906154020590L;

	public SocketErrorException() {
		super();
	}

	public SocketErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	public SocketErrorException(String message) {
		super(message);
	}

	public SocketErrorException(Throwable cause) {
		super(cause);
	}

}
