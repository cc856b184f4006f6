package com.elrotra.vo;

public class DetailInfo {
	public String title;
	public String summary;
	public String detail;
	public String extra;
}
