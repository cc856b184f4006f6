package com.elrotra.vo;

public class BaseData {

	protected int mode;

	protected int count;

	protected String name;

	protected int version;

	private String tag;

	protected String link;

	public BaseData() {
		mode = 0;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMode() {
		return this.mode;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getCount() {
		return this.count;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getVersion() {
		return this.version;
	}

	public String getName() {
		return this.name;
	}

	public String getLink() {
		return this.link;
	}

	public String getTag() {
		return this.tag;
	}

}
