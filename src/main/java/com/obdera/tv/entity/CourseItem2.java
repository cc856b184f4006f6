/*
 * Holds one live lesson as plain properties: ids, titles, times and addresses as strings, state
 * and price codes as ints, and a purchase flag. Every field has a getter and a setter that store
 * and return it unchanged, and the class is Serializable with a fixed ID of 1.
 */
package com.obdera.tv.entity;

import java.io.Serializable;

/**
 * 一节直播课。time 即 starttime，liveState 即 playFlag（1 直播中，2 预告，3 录播，4 制作中），
 * freeType 为 1 时没有选课（免费），siteId 也是列表项的类型（"1" 本站，"4"、"5" 其他网站）
 */
public class CourseItem2 implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id is an int while the other ids are strings, so it reads 0 before setId runs.
	 */
	private int id;
	private String name;
	private String title;
	private String imageUrl;
	private String time;
	private String endTime;
	private int isOpen;
	/**
	 * liveState reads 0 until set, which is outside the four listed codes.
	 */
	private int liveState;
	/**
	 * price is an int, so no fraction is kept.
	 */
	private int price;
	private String roomNum;
	private String mobileVideoUrl;
	private String selcourseId;
	/**
	 * siteId is a string, so the "1", "4" and "5" checks need equals; null matches none of them.
	 */
	private String siteId;
	private String zbCode;
	private String tutorshipId;
	/**
	 * freeType also starts at 0, not 1, so an object whose setter never ran does not count as
	 * free.
	 */
	private int freeType;
	/**
	 * purchased starts false until setPurchased(true) is called.
	 */
	private boolean purchased;
	private String teacherName;
	private String loginFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public int getLiveState() {
		return liveState;
	}

	public void setLiveState(int liveState) {
		this.liveState = liveState;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}

	public String getMobileVideoUrl() {
		return mobileVideoUrl;
	}

	public void setMobileVideoUrl(String mobileVideoUrl) {
		this.mobileVideoUrl = mobileVideoUrl;
	}

	public String getSelcourseId() {
		return selcourseId;
	}

	public void setSelcourseId(String selcourseId) {
		this.selcourseId = selcourseId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getZbCode() {
		return zbCode;
	}

	public void setZbCode(String zbCode) {
		this.zbCode = zbCode;
	}

	public String getTutorshipId() {
		return tutorshipId;
	}

	public void setTutorshipId(String tutorshipId) {
		this.tutorshipId = tutorshipId;
	}

	public int getFreeType() {
		return freeType;
	}

	public void setFreeType(int freeType) {
		this.freeType = freeType;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getLoginFlag() {
		return loginFlag;
	}

	public void setLoginFlag(String loginFlag) {
		this.loginFlag = loginFlag;
	}
}
