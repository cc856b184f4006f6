/*
 * Names a group and holds its list of connection-status entries, both set through setters; the
 * class is marked Serializable.
 */
package com.elrotra.vo;

import java.io.Serializable;
import java.util.List;

public class ItemGroup implements Serializable {
	private String groupName;
	private List<ConnectionStatus> items;

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setItems(List<ConnectionStatus> items) {
		this.items = items;
	}

}
