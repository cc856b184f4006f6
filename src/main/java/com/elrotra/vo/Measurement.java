/*
 * Adds an image's width and height, a local file path, full and thumbnail URLs, and prefix and
 * suffix text to the shared message fields.
 */
package com.elrotra.vo;

public class Measurement extends BaseData {
	/**
	 * Width and height are plain floats; no unit or range is enforced here.
	 */
	private float width;

	/**
	 * The local path and the two URLs are set independently; none is derived from another.
	 */
	private String localPath;

	private float height;

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	private String imageUrl;

	private String thumbnailUrl;

	private String prefixText;

	private String suffixText;

	/**
	 * Each new instance is tagged with message type 3, which setMessageType can still change
	 * afterwards.
	 */
	public Measurement() {
		messageType = 3;
	}

	public float getWidth() {
		return this.width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalPath() {
		return this.localPath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getThumbnailUrl() {
		return this.thumbnailUrl;
	}

	public void setPrefixText(String prefixText) {
		this.prefixText = prefixText;
	}

	public String getPrefixText() {
		return prefixText;
	}

	public void setSuffixText(String suffixText) {
		this.suffixText = suffixText;
	}

	public String getSuffixText() {
		return suffixText;
	}

}
