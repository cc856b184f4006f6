/*
 * Public fields pairing a user name with a user type string.
 */
package com.elrotra.vo;

public class NamePair {
	public String userName;
	public String userType;
}
