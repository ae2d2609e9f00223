/*
 * Checked exception thrown when the connector is started without a configuration; its four
 * constructors pass message and cause straight to Exception.
 */
package com.prirarix.spl.start.udp.exception;

public class InvalidConfigException extends Exception {

	private static final long serialVersionUID = 5195813640758725020L;

	public InvalidConfigException() {
		super();
	}

	public InvalidConfigException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public InvalidConfigException(String arg0) {
		super(arg0);
	}

	public InvalidConfigException(Throwable arg0) {
		super(arg0);
	}

}
