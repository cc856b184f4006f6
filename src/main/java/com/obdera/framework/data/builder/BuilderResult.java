package com.obdera.framework.data.builder;

import com.obdera.framework.data.config.Request;

import java.util.List;

/**
 * 封装数据结果，type 0: 网络, 1: 数据库, 2: 缓存
 */
public class BuilderResult<S> {
	private List<S> data;
	private Request config;
	private Integer type;
	private Boolean success;
 	private String message = "";
 	private int timeout = 1;

	/**
	 * The timeout is in milliseconds: 10*1000 = 10000 for network (type 0) and 1000 for every
	 * other type, e.g. type 2 gives 1000.
	 */
	public BuilderResult(int type) {
		this.type = type;
		if (type == 0) {
			timeout = 10*1000;
		}else {
			timeout = 1000;
		}
	}

	public List<S> getData() {
		return data;
	}

	public void setConfig(Request config) {
		this.config = config;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(List<S> data) {
		this.data = data;
	}

	public Integer getType() {
		return type;
	}

	/**
	 * This is null until set; every result BaseProvider reports has it set to true or false.
	 */
	public Boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public Request getConfig() {
		return config;
	}

}
