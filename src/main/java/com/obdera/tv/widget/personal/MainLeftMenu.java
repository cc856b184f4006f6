/*
 * Builds and drives the main screen's left menu: one row per course category from UserPrefs, added
 * to the given LinearLayout. The first row opens search; every other row reports its index to the
 * IndexCallback on focus and moves the cursor view. A menu child at index i matches tabs.get(i),
 * which the icon methods rely on. focusTab and highlightItem switch between the expanded menu,
 * with titles shown and cursor slid in, and the collapsed menu, with titles faded and cursor slid
 * out.
 */
package com.obdera.tv.widget.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.entity.MainTabHolder;
import com.obdera.tv.callback.IndexCallback;
import com.obdera.tv.common.AppFlags;
import com.obdera.tv.common.FixedImageLoader;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.ui.SearchActivity;
import com.obdera.tv.util.AnimationUtil;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainLeftMenu {
	private LinearLayout menuLayout;
	private Context context;
	private List<CourseCategory> tabs;
	private int screenHeight;
	private int screenWidth;
	private MetroCursorViewForMain cursorView;
	private List<MainTabHolder> items;
	private IndexCallback listener;
	private int itemHeight;
	private int itemWidth;

	/**
	 * The constructor builds the whole menu at once, so context must be an Activity and the layout
	 * is emptied and refilled here.
	 */
	public MainLeftMenu(Context context, LinearLayout layout,MetroCursorViewForMain cursorView,IndexCallback listener) {
		this.context = context;
		this.cursorView = cursorView;
		this.tabs = UserPrefs.getCourses();
		this.listener = listener;
		this.menuLayout = layout;
		items = new ArrayList<MainTabHolder>();
		buildMenu();

	}

	 
	/**
	 * Fades every row's title in when show is true and out otherwise; icons stay visible.
	 */
	private void setTabsState(boolean show) {
		int start = 0;
		for (int i = start; i < menuLayout.getChildCount(); i++) {
			View item = menuLayout.getChildAt(i);
			TextView title = (TextView) item.findViewById(R.id.tapTab);
			ImageView icon = (ImageView) item.findViewById(R.id.tapIcon);
			  if(show){
			     AnimationUtil.fadeIn(title);
			  }else{
			     AnimationUtil.fadeOut(title);
			  }
		}
	}

	/**
	 * Selected slides the cursor and overlay out across the screen width, and unselected slides
	 * them back in.
	 */
	private void setItemSelected(boolean selected, View mCursor, View mOverlay){
		if (selected){
			AnimationUtil.slideOutWithWidth(mCursor, mOverlay, screenWidth);
		}else{
			AnimationUtil.slideInWithWidth(mCursor, mOverlay, screenWidth);
		}
	}	
	
	/**
	 * An unselected tab prefers its icon URL, then a non-zero resource id; with neither, the image
	 * is left as it is. A selected tab uses its selected resource only when it has no selected
	 * icon URL.
	 */
	private void loadTabIcon(boolean selected, CourseCategory category,
			ImageView imageView) {
		if (!selected) {
			if (category.getIconUrl() != null) {
				FixedImageLoader.getInstance().loadImage(imageView,category.getIconUrl());
			} else {
				if (category.getIconRes() != 0) {
					imageView.setImageResource(category.getIconRes());
				}
			}
		} else {
			if (category.getIconSelect() == null) {
				imageView.setImageResource(category.getSelectedIconRes());
			} else {
				FixedImageLoader.getInstance().loadImage(imageView,category.getIconSelect());
			}
		}
	}

	private void buildMenu() {
		menuLayout.removeAllViews();

		// Screen size is read from the default display; this cast throws when context is not an
		// Activity.
		WindowManager wn = ((Activity) context).getWindowManager();
		screenHeight = wn.getDefaultDisplay().getHeight();
		screenWidth = wn.getDefaultDisplay().getWidth();
		itemHeight =  ScreenScale.heightRatio(54 * (screenHeight ));
		itemWidth = ScreenScale.widthRatio(155 * (screenWidth));
		for (int i = 0; i < tabs.size(); i++) {
			View main = LayoutInflater.from(context).inflate(R.layout.main_left_item, null);
			final TextView title = (TextView) main.findViewById(R.id.tapTab);
			final ImageView icon = (ImageView) main.findViewById(R.id.tapIcon);
			title.setText(tabs.get(i).getName());
			title.setTextSize(ScreenScale.scaleHeight(15  *  screenHeight ));
			title.setPadding(ScreenScale.heightRatio(15  *  screenHeight ), 0, 0, 0);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
			LinearLayout.LayoutParams params = null;
			// The first and last rows get a larger icon (10 units subtracted instead of 18), a
			// smaller left margin (25 instead of 30) and the tag "1"; the other rows get the tag
			// "0".
			if(i == 0 || i == (tabs.size()-1)){
				 params = new LinearLayout.LayoutParams(itemWidth,itemHeight);
				 lp.width = itemHeight - ScreenScale.heightRatio(10  *  screenHeight );
				 lp.height = itemHeight - ScreenScale.heightRatio(10  * screenHeight );
				 lp.setMargins(ScreenScale.widthRatio(25 * screenWidth ), 0, 0, 0);
				 icon.setTag("1");
			}else{
				 params = new LinearLayout.LayoutParams(itemWidth,itemHeight);
				 lp.width = itemHeight - ScreenScale.heightRatio(18  *  screenHeight );
				 lp.height = itemHeight - ScreenScale.heightRatio(18  *  screenHeight );
				 lp.setMargins(ScreenScale.widthRatio(30 * screenWidth ), 0, 0, 0);
				 icon.setTag("0");
			}
			icon.setLayoutParams(lp);
			// The left margin is scaled from 84 width units, and the top and bottom margins are a
			// fixed 4 dp each.
			params.setMargins( ScreenScale.widthRatio(84 * screenWidth ),DisplayUtil.dpToPx(4), 0,
					DisplayUtil.dpToPx(4));
			// This id is replaced below with i + 2, which is the id the row keeps; for example,
			// the third row ends with id 4.
			main.setId(i + 1);
			final CourseCategory category = tabs.get(i);

			// A holder for each row is kept in items, in the same order as tabs.
			MainTabHolder holder = new MainTabHolder();
			holder.setIcon(icon);
			holder.setView(main);
			holder.setTitle(title);
			items.add(holder);
			main.setLayoutParams(params);

			if (category.getIconUrl() != null) {
				FixedImageLoader.getInstance().loadImage(icon,category.getIconUrl());
			} else {
				if (category.getIconRes() != 0) {
					icon.setImageResource(category.getIconRes());
				} else {
					// A default drawable is used when the category has neither an icon URL nor an
					// icon resource.
					icon.setImageResource(R.drawable.recommendedinterface_english);
				}
			}
			main.setId(i + 2);
			// Row 0 acts as search: a click starts SearchActivity, and focus swaps between the
			// selected and plain search icons and updates the flags.
			if (i == 0) {
				// 首项处理为搜索
				main.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SearchActivity.class);
						context.startActivity(intent);
					}
				});

				main.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							AppFlags.setFourthFlag(true);
							AppFlags.setFifthFlag(true);
							icon.setImageResource(R.drawable.recommendedinterface_search_selected);
						} else {
							icon.setImageResource(R.drawable.recommendedinterface_search);
							AppFlags.setFifthFlag(false);
						}
					}
				});
			} else {
				// The index is captured per row so the focus listener reports the right tab; since
				// i is at least 1 here, the position > 0 check always passes.
				final int position = i;
				main.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					 
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							if(position > 0 ){
							   listener.onIndexChange(position);
							}
							AppFlags.setFourthFlag(true);
							v.setBackgroundColor(Color.parseColor("#011F52"));
							// On focus the row's tag is replaced with the tab's TV menu id before
							// the cursor view is pointed at the row.
							v.setTag(tabs.get(position).getTvMenuID());
							cursorView.setFocusView(v);
							title.setTextColor(context.getResources().getColor(R.color.whiteColor));
						}else{
							title.setTextColor(context.getResources().getColor(R.color.personal_item_textcolor));
							v.setBackgroundColor(Color.TRANSPARENT);
							cursorView.setUnFocusView(v);
						}
					}
				});
			}
			menuLayout.addView(main);

		}
		
		// 延迟聚焦第三项
		menuLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Focuses the third row 100 ms after building. With fewer than three tabs
				// getChildAt(2) returns null, so at least three tabs are needed.
				menuLayout.getChildAt(2).requestFocus();

			}
		}, 100);

	}

	/**
	 * Resets every row to its unselected icon, pairing child i with tabs.get(i); the menu must
	 * have no more children than tabs.
	 */
	public void refreshIcons() {
		for (int i = 0; i < menuLayout.getChildCount(); i++) {
			View item = menuLayout.getChildAt(i);
			ImageView icon = (ImageView) item.findViewById(R.id.tapIcon);
			loadTabIcon(false,tabs.get(i), icon);
		}
	}

	/**
	 * Gives the row at index now its selected icon and every other row its unselected icon.
	 */
	public void selectTab(int now) {
		for (int i = 0; i < menuLayout.getChildCount(); i++) {
			View item = menuLayout.getChildAt(i);
			ImageView icon = (ImageView) item.findViewById(R.id.tapIcon);
			CourseCategory category = tabs.get(i);
			if (now == i) {
				loadTabIcon(true,category,icon);
			} else {
				loadTabIcon(false,category,icon);
			}
		}
	}

	/**
	 * Expands the menu: it focuses the row at index itemsSize, slides the cursor and overlay back
	 * in, fades the titles in and resets all icons to unselected.
	 */
	public void focusTab(int itemsSize,View cursor,View overlay) {
		menuLayout.getChildAt(itemsSize).requestFocus();
		setItemSelected(false, cursor, overlay);
		setTabsState(true);
		refreshIcons();
	}

	/**
	 * Collapses the menu: it slides the cursor and overlay out and fades the titles out, leaving
	 * focus and icons as they are.
	 */
	public void highlightItem(View cursor,View overlay) {
		setItemSelected(true, cursor,  overlay);
		setTabsState(false);
	}
	
	 
}
