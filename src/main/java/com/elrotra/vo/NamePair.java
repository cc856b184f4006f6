package com.elrotra.vo;

public class NamePair {
	public String firstName;
	public String lastName;
}
