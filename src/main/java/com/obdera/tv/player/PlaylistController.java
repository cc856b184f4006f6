/*
 * Holds a list that mixes String section headers with VideoItem entries, tracks the selected
 * position and its item, and chooses which URL that item plays. Every index counts headers, and
 * navigation steps over one header between items. playWithMode picks a URL from the mode and the
 * stored player preferences, tags the item with mode 0 or 1, and writes the URL into the item,
 * where getPlayUrl reads it; it needs a current item.
 */
package com.obdera.tv.player;

import com.obdera.framework.util.StringUtil;
import com.obdera.tv.entity.VideoItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaylistController {
	private List items;
	private int index;
	private VideoItem currentItem;
	private int playMode = 0;
	/**
	 * Includes headers, because setItems returns the raw list size.
	 */
	public int itemCount = 0;
	public int headerCount = 0;

	private int lastMode = -1;

	public PlaylistController(int index, ArrayList items) {
		super();
		this.index = index;
		this.items = items;
		this.headerCount = setItemsCountingHeaders(this.items);
		this.itemCount = setItems(this.items);
		// getItem checks against itemCount, so this must follow setItems; an index on a header or
		// out of range leaves currentItem null.
		this.currentItem = getItem(this.index);
	}

	private String getStreamUrlMode1() {
		String ret = getStreamUrl();
		this.setItemMode(1);
		return ret;
	}

	private String getStreamUrlByPreference() {
		String ret = null;
		// Video type "1" prefers getVideoUrl and falls back to getVideoHDUrl when that is empty;
		// any other stored type, including the default "0", goes straight to getVideoHDUrl.
		if ("1".equals(PlayerPrefs.getInstance().getPlayVideoType())) {
			ret = getPrimaryUrl();
			if (StringUtil.isEmpty(ret)) {
				ret = this.getBackupUrl();
			}
		} else {
			ret = this.getBackupUrl();
		}
		this.setItemMode(0);
		return ret;
	}

	public int setItems(List items) {
		int retNum = 0;
		// Replaces the list only when one is already held, which the constructor ensures by
		// assigning first; a null list gives 0.
		if (this.items != null) {
			this.items = items;
			retNum = this.items.size();
		}
		return retNum;
	}

	public VideoItem getItem(int index) {
		VideoItem item = null;
		// Returns null for negative or past-the-end indices and for header entries, so null means
		// nothing playable there.
		if ((index > -1 ? true : false) & (this.items != null ? true : false)) {
			if (index < this.itemCount) {
				Object o = null;
				o = items.get(index);
				// String entries are section headers, not playable items
				if (!(o instanceof String)) {
					item = (VideoItem) o;
				}
			}
		}
		return item;
	}

	public String getCurrentVideoId() {
		return this.currentItem != null ? StringUtil
				.trim(this.currentItem.getVideoId()) : "";
	}
	
	
	public int setItemsCountingHeaders(List items) {
		int retNum = 0;
		if (items != null) {
			this.items = items;
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				Object o = iterator.next();
				if (o instanceof String) {
					retNum++;
				}
			}
		}
		return retNum;
	}

	public String getPrimaryUrl() {
		return this.currentItem != null ? this.currentItem.getVideoUrl() : "";
	}

	public void setItemMode(int mode) {
		if (this.currentItem != null) {
			this.currentItem.setMode(mode);
		}
	}

	public String getBackupUrl() {
		return this.currentItem != null ? this.currentItem.getVideoHDUrl() : "";
	}

	public boolean selectItem(int tIndex) {
		boolean flag = false;
		// A header index is accepted: the call returns true yet leaves currentItem null.
		if ((tIndex > -1 ? true : false) & (tIndex < this.itemCount ? true
				: false)) {
			this.index = tIndex;
			this.currentItem = this.getItem(this.index);
			flag = true;
		}
		return flag;
	}

	public String getStreamUrl() {
		return this.currentItem != null ? this.currentItem.getVideoUrl() : "";
	}

	public void playWithMode(int type) {
		this.playMode = type;
		this.setLastMode(this.lastMode);
		String ret = null;
		// Mode 0 follows the stored media check, with 0 choosing by preference and anything else
		// by mode 1; modes 1 and 2 each force one path; any other type stores a null URL.
		if (this.playMode == 0) {
			if (PlayerPrefs.getInstance().getMediaCheck() == 0)
				ret = getStreamUrlByPreference();
			else
				ret = getStreamUrlMode1();
		} else if (this.playMode == 1) {
			ret = getStreamUrlMode1();
		} else if (this.playMode == 2) {
			ret = getStreamUrlByPreference();
		}

		this.currentItem.setPlayUrl(ret);
	}

	public int getItemDuration() {
		return this.currentItem.getLength();
	}

	public void setLastMode(int lastMode) {
		this.lastMode = lastMode;
	}

	public String getPlayUrl() {
		return this.currentItem.getPlayUrl();
	}

	public VideoItem getCurrentItem() {
		return this.currentItem;
	}

	public int getIndex() {
		return this.index;
	}

	public String getDescription() {
		return this.currentItem != null ? this.currentItem.getDescription() : "";
	}

	public boolean moveToPrevious() {
		boolean flag = true;
		// Moves only onto a playable item: a header at the start leaves the index where it is.
		if ((items != null ? true : false) & (peekPrevious() != null)) {
			--this.index;
			if (items.get(this.index) instanceof String) {
				--this.index;
			}
			this.currentItem = getItem(index);
		} else {
			flag = false;
		}
		return flag;
	}

	public VideoItem peekPrevious() {
		VideoItem item = null;
		if ((items != null ? true : false) & (this.index > 0 ? true : false)) {
			int tIndex = index - 1;
			// Example: in [H, A, H, B] at index 3, tIndex 2 is a header, so the previous item is
			// A; at index 1, tIndex 0 becomes -1, which getItem rejects, so A is first.
			if (items.get(tIndex) instanceof String) {
				tIndex--;
			}
			item = getItem(tIndex);
		}
		return item;
	}

	public VideoItem peekNext() {
		VideoItem item = null;
		if ((items != null ? true : false) & (this.index < this.itemCount - 1 ? true
				: false)) {
			int new_index = this.index + 1;

			// Only one header is skipped: in [A, H, B] at 0 this reaches B, but two headers in a
			// row make getItem return null and stop navigation there.
			if (items.get(new_index) instanceof String) {
				new_index++;
			}

			item = this.getItem(new_index);
		}

		return item;
	}

	public boolean moveToNext() {
		boolean flag = true;
		if ((items != null ? true
				: false) & (peekNext() != null)) {
			++this.index;
			if (items.get(this.index) instanceof String) {
				++this.index;
			}
			this.currentItem = getItem(index);
		} else {
			flag = false;
		}
		return flag;
	}

	/** True when no playable item follows (a trailing header is not one). */
	public boolean isLast() {
		return peekNext() == null;
	}

	/** True when no playable item precedes (a leading header is not one). */
	public boolean isFirst() {
		return peekPrevious() == null;
	}
}
