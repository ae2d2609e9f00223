/*
 * A checked exception, so packet-parsing code must catch or declare it; the four constructors
 * mirror those of Exception, and the variants with a cause keep the underlying failure.
 */
package com.prirarix.spl.start.udp.exception;

/**
 * Thrown when received bytes do not form a valid packet (short header, wrong version or length).
 */
public class InvalidPacketException extends Exception {

	private static final long serialVersionUID = 3065832224636349666L;

	public InvalidPacketException() {
		super();
	}

	public InvalidPacketException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidPacketException(String message) {
		super(message);
	}

	public InvalidPacketException(Throwable cause) {
		super(cause);
	}

}
