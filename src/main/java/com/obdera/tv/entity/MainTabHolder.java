/*
 * Groups a tab row's icon, title and root view references in one object; it holds views rather
 * than data and is not Serializable.
 */
package com.obdera.tv.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 左侧栏目的一行视图
 */
public class MainTabHolder {
	private ImageView icon;
	private TextView title;
	private View view;

	public void setIcon(ImageView icon) {
		this.icon = icon;
	}

	public void setTitle(TextView title) {
		this.title = title;
	}

	public void setView(View view) {
		this.view = view;
	}
}
