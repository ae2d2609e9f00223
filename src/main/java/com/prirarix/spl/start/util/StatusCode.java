/*
 * Distinct integer result codes from 0 to 6, for outcomes such as success, failure and results.
 */
package com.prirarix.spl.start.util;

public class StatusCode {
	
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	public static final int VALIDCODE = 2;
	public static final int GORESULT = 3;
	public static final int GORESULTINFO = 4;
	public static final int NET_SUCCESS = 5;
	public static final int NO_RESULT = 6;

}
