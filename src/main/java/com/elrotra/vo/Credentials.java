/*
 * Holds an option name with a percentage kept twice, as an int and as display text; the two are
 * set separately, so nothing keeps them in step.
 */
package com.elrotra.vo;

public class Credentials {
	private String optionName;
	private String percentText;
	private int percent;

	public String getPercentText() {
		return percentText;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setPercentText(String percentText) {
		this.percentText = percentText;
	}

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public int getPercent() {
		return percent;
	}

}
