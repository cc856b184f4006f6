/*
 * Public fields for a teacher's name and image URL, an intro text and a room name.
 */
package com.elrotra.vo;

public class DetailInfo {
	public String teacherName;
	public String intro;
	public String roomName;
	public String teacherImageUrl;
}
