package com.elrotra.vo;

import java.text.NumberFormat;

public class GaugeData extends BaseData {
	private int level;
	private String caption;
	private int angle;

	public String getCaption() {
		return caption;
	}

	public void setLevel(int level) {
		this.level = level;
		NumberFormat fmt = NumberFormat.getInstance();
		fmt.setMaximumFractionDigits(0);
		fmt.setGroupingUsed(false);
		int angle = Integer.parseInt(fmt.format((float) (level) / 20.0f * 180));
		setAngle(angle >= 120 ? angle : 120);
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getLevel() {
		return level;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getAngle() {
		return angle;
	}
}
