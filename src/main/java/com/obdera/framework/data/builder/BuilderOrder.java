/*
 * Holds an ordered list of source steps (0 network, 1 database, 2 cache) and a cursor that next
 * advances and reset rewinds.
 */
package com.obdera.framework.data.builder;

import java.util.ArrayList;
import java.util.List;

/**
 * 顺序获取数据
 */
public class BuilderOrder<S> {
	private List<BuilderResult<S>> results = new ArrayList<BuilderResult<S>>();
	private int index = 0;

	public BuilderOrder() {
	}

	public BuilderOrder(int... dataTypes) {
		this();
		// Becomes true on a null array or on any value outside 0 to 2. For example, (2, 5) adds 2,
		// stops at 5, and then the list is cleared and replaced with network followed by database.
		boolean flag = false;
		if (dataTypes != null) {
			for (int i = 0; i < dataTypes.length; i++) {
				if (dataTypes[i] >= 0 && dataTypes[i] <= 2) {
					results.add(new BuilderResult<S>(dataTypes[i]));
				} else {
					flag = true;
					break;
				}
			}
		} else {
			flag = true;
		}
		// 类型为空或非法时使用默认顺序：网络、数据库
		if (flag) {
			results.clear();
			results.add(new BuilderResult<S>(0));
			results.add(new BuilderResult<S>(1));
		}
	}

	public void reset() {
		this.index = 0;
	}

	/**
	 * 增加一条数据
	 * 
	 * @param dataType
	 */
	@SuppressWarnings("incomplete-switch")
	public void add(int dataType) {
		BuilderResult<S> result = null;
		switch (dataType) {
		case 0:
			result = new BuilderResult<S>(0);
			break;
		case 1:
			result = new BuilderResult<S>(1);
			break;
		case 2:
			result = new BuilderResult<S>(2);
			break;
		}
		// A value outside 0 to 2 leaves result null and is ignored.
		if (result != null && results != null && !results.contains(result)) {
			results.add(result);
		}
	}

	/**
	 * 增加多条数据
	 * 
	 * @param dataTypes
	 */
	public void addTypes(int... dataTypes) {
		for (int i = 0; i < dataTypes.length; i++) {
			add(dataTypes[i]);
		}
	}

	/**
	 * 获取下一个顺序信息
	 */
	public BuilderResult<S> next() {
		if (results != null && results.size() > 0 && index < results.size()) {
			BuilderResult<S> next = results.get(index);
			index++;
			return next;
		}
		// Past the end this returns a fresh network step rather than null, so callers check
		// hasNext first.
		BuilderResult<S> next = new BuilderResult<S>(0);
		return next;
	}

	/**
	 * 设置数据顺序
	 * 
	 * @param dataTypes
	 */
	public void setTypes(int... dataTypes) {
		if (results != null) {
			// The cursor is not rewound here; BaseBuilder.start calls reset before running.
			results.clear();
		}
		addTypes(dataTypes);
	}

	public boolean hasNext() {
		if (results != null && results.size() > 0 && index < results.size()) {
			return true;
		}
		return false;
	}
}
