/*
 * Reads the video line configuration XML into ItemGroup objects, one per group element. Each group
 * holds a ConnectionStatus per item with its sender and receiver attributes. Any parser error
 * propagates to the caller.
 */
package com.elrotra.services;

import com.elrotra.vo.ConnectionStatus;
import com.elrotra.vo.ItemGroup;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析视频线路配置（fmsConfigUrl）：
 * &lt;config&gt;&lt;group name="…"&gt;&lt;item sender="推流地址" receiver="播放地址"/&gt;…&lt;/group&gt;…&lt;/config&gt;
 */
public class ConfigParser {

	public static List<ItemGroup> parse(InputStream in) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		List<ItemGroup> groups = new ArrayList<ItemGroup>();
		// getElementsByTagName searches the whole document in document order, so group elements
		// nested at any depth are collected too.
		NodeList groupNodes = doc.getElementsByTagName("group");
		for (int i = 0; i < groupNodes.getLength(); i++) {
			Element group = (Element) groupNodes.item(i);
			ItemGroup itemGroup = new ItemGroup();
			itemGroup.setGroupName(group.getAttribute("name"));
			List<ConnectionStatus> items = new ArrayList<ConnectionStatus>();
			// The search runs under this group only. A missing attribute gives an empty string,
			// not null, under the DOM getAttribute contract.
			NodeList itemNodes = group.getElementsByTagName("item");
			for (int j = 0; j < itemNodes.getLength(); j++) {
				Element item = (Element) itemNodes.item(j);
				ConnectionStatus status = new ConnectionStatus();
				status.setSender(item.getAttribute("sender"));
				status.setReceiver(item.getAttribute("receiver"));
				items.add(status);
			}
			itemGroup.setItems(items);
			groups.add(itemGroup);
		}
		return groups;
	}
}
