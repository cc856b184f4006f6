/*
 * Builds one category page: a title over a grid of tiles, one per module, placed with
 * RelativeLayout rules scaled from the screen size. The constructor reads the display size and
 * runs initViews, which fills each tile, wires its focus and click handlers, gives it the id
 * index+1 and asks createLayoutParams where it goes relative to earlier ids. A focused tile
 * reports its position to the ViewCallback and moves the shared cursor view, which is supplied
 * afterwards through setCursorView. A click starts one of three activities chosen by the module's
 * type string.
 */
package com.obdera.tv.widget.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.entity.ModuleItem;
import com.obdera.tv.callback.ViewCallback;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.ui.SpecialActivity;
import com.obdera.tv.ui.SubjectActivity;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.ArrayList;

/**
 * 模块自定义布局
 */
@SuppressLint("NewApi")
public class MainCourseLayout {

	/**
	 * Display size in pixels, read once; vertical sizes scale against a 720 design height,
	 * horizontal ones against 1280.
	 */
	private int screenWidth, screenHeight;
	private View rootView;
	private TextView titleView;
	private RelativeLayout contentLayout;
	private Activity activity;
	private CourseCategory category;
	private ViewCallback focusListener;
	/**
	 * The click handlers read this list by index at click time, so its order and size must stay as
	 * they were when the grid was built.
	 */
	private ArrayList<ModuleItem> modules;
	/**
	 * Null until setCursorView runs; every branch of the focus handler calls into it.
	 */
	private MetroCursorViewForMain cursorView;

	/**
	 * Builds the whole grid here, so the listener must be non-null and category.getModules() must
	 * not be null. An empty list gives only the title, with no item and no onAttach
	 * call.
	 */
	public MainCourseLayout(Activity activity, CourseCategory category, final ViewCallback listener) {
		this.focusListener = listener;
		this.activity = activity;
		this.category = category;
		rootView = LayoutInflater.from(activity).inflate(R.layout.main_fragment_layout, null);
		modules = category.getModules();

		WindowManager wm = activity.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		initViews();
	}

	private void initViews() {

		contentLayout = (RelativeLayout) rootView.findViewById(R.id.contentLayout);
		titleView = (TextView) rootView.findViewById(R.id.tittleTextView);

		// At a screen height of 1080 this gives 129 px top padding, 39 px bottom padding and 34 px
		// text (34.5 truncated) passed through pxToSp.
		titleView.setPadding(0, screenHeight * 86 / 720, 0, screenHeight * 26 / 720);
		titleView.setTextSize(DisplayUtil.pxToSp(screenHeight * 23 / 720));
		titleView.setText(category.getTitle());
		// Clears whatever the inflated layout put in contentLayout, so only the module tiles added
		// below live there.
		contentLayout.removeAllViews();

		for (int i = 0; i < modules.size(); i++) {

			View itemView = LayoutInflater.from(activity).inflate(R.layout.main_course_item, null);
			final TextView titleText = (TextView) itemView.findViewById(R.id.title);
			ImageView backgroundImageView = (ImageView) itemView.findViewById(R.id.backgroundImageView);
			ImageView iconImageView = (ImageView) itemView.findViewById(R.id.iconImageView);

			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconImageView.getLayoutParams();
			// A square icon of 70 units of the 840-unit area, with integer division at each step:
			// a 1920 px wide screen gives 1260, then 105 px.
			iconParams.width = screenWidth * 840 / 1280 * 70 / 840;
			iconParams.height = screenWidth * 840 / 1280 * 70 / 840;

			titleText.setText(modules.get(i).getModuleName());
			if (modules.get(i).getBgUrl() != null && !"".equals(modules.get(i).getBgUrl())) {
				StretchImageLoader.getInstance().loadThumbnail(backgroundImageView, modules.get(i).getBgUrl());
			} else {
				backgroundImageView.setImageResource(R.drawable.bg);
			}

			if (modules.get(i).getIcon() != null && !"".equals(modules.get(i).getIcon())) {
				iconImageView.setVisibility(View.VISIBLE);
				StretchImageLoader.getInstance().loadImage(iconImageView, modules.get(i).getIcon());
			} else {
				// With no icon URL the icon takes no space; the placeholder set next stays unseen
				// while GONE.
				iconImageView.setVisibility(View.GONE);
				iconImageView.setImageResource(R.drawable.bg_icon);
			}

			// Ids start at 1, so id n is tile n-1. createLayoutParams relies on this, since
			// RIGHT_OF position there means right of the previous tile, and it reads this id for
			// the focus-right stops, so this must come first.
			itemView.setId(i + 1);
			if (i == 0) {
				// The first tile reaches the callback before its handlers are set and before it is
				// added to contentLayout.
				focusListener.onAttach(category.getTitle(), itemView);
			}

			final int position = i;


			itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean hasFocus) {
					if (hasFocus) {

						focusListener.onProgress(itemView.getX(), itemView.getY(), category.getTitle());// coordinate

						titleText.setSelected(true);
						// setCursorView must have been called before any tile can take focus. The
						// scroll bar shows for the first column, indexes 0, 5, 13, 18, 23 and so on
						// (rows of five from 13); every other index hides it.
						if (position == 0 || position == 5) {
							cursorView.setFocusViewDelayed(itemView);
							focusListener.setEnabled(true);
						} else if (position < 13) {
							cursorView.setFocusViewDelayed(itemView);
							focusListener.setEnabled(false);
						} else if ((position - 13) % 5 == 0) {
							cursorView.setFocusViewDelayed(itemView);
							focusListener.setEnabled(true);
						} else {
							cursorView.setFocusViewDelayed(itemView);
							focusListener.setEnabled(false);
						}
					} else {
						cursorView.setUnFocusView(itemView);
						titleText.setSelected(false);
					}
				}
			});
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The type is matched as a string; any other value, null included, makes the
					// click do nothing. Only type 1 gets the module name and only type 3 gets the
					// image URLs.
					if ("1".equals(modules.get(position).getType())) {

						Intent intent = new Intent(activity, SpecialActivity.class);
						intent.putExtra("moduleID", modules.get(position).getModuleID());
						intent.putExtra("moduleName", modules.get(position).getModuleName());
						intent.putExtra("type", modules.get(position).getType());
						activity.startActivity(intent);
					} else if ("2".equals(modules.get(position).getType())) {

						Intent intent = new Intent(activity, SubjectActivity.class);
						intent.putExtra("moduleID", modules.get(position).getModuleID());
						intent.putExtra("pageSiteID", modules.get(position).getPageSiteID());
						intent.putExtra("type", modules.get(position).getType());
						activity.startActivity(intent);
					} else if ("3".equals(modules.get(position).getType())) {

						Intent intent = new Intent(activity, PlayerActivity.class);
						intent.putExtra("moduleID", modules.get(position).getModuleID());
						intent.putExtra("pageSiteID", modules.get(position).getPageSiteID());
						intent.putExtra("type", modules.get(position).getType());
						intent.putExtra("icon", modules.get(position).getIcon());
						intent.putExtra("bgUrl", modules.get(position).getBgUrl());
						activity.startActivity(intent);
					}
				}
			});

			RelativeLayout.LayoutParams params = createLayoutParams(i, itemView);
			contentLayout.addView(itemView, params);
		}
	}

	/**
	 * Tiles 0 and 5 form the first column; tiles 1-3, 6-8 and 9-11 form three rows of small tiles,
	 * with tile 4 wide and two rows tall beside the first two rows and tile 12 wide beside the
	 * third. From 13 on, medium tiles follow in rows of five.
	 */
	private RelativeLayout.LayoutParams createLayoutParams(int position, View view) {

		// layout area is 840 of a 1280 wide design
		int width = screenWidth * 840 / 1280;
		// small width 132,height 173
		int smallwidth = 132 * width / 840;
		// At a 1920 px wide screen: width 1260, small 198 x 259 (259.5 truncated), medium 244 x
		// 291, tile 0 291 x 399.
		int smallheight = 173 * smallwidth / 132;

		// medium width 163,height 195
		int mediumWidth = 163 * width / 840;
		int mediumheight = 195 * mediumWidth / 163;


		RelativeLayout.LayoutParams params = null;


		if (position == 0) {


			// large width 194,height 266
			params = new RelativeLayout.LayoutParams(194 * width / 840, (194 * width / 840) * 266 / 194);

		} else if (position > 0 && position < 4) {


			params = new RelativeLayout.LayoutParams(smallwidth, smallheight);// small
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if (position == 4) {
			// Pointing next-focus-right at the tile's own id keeps D-pad right from leaving it.
			view.setNextFocusRightId(view.getId());

			// large width 226
			params = new RelativeLayout.LayoutParams(226 * width / 840, smallheight * 2 + DisplayUtil.dpToPx(8));

			// Right of id 4, which is tile 3; the extra 8dp in the height covers the gap that the
			// 4dp margins leave between the two small rows.
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if (4 < position && position < 6) {

			// This height makes tile 0, the 8dp between them and this tile equal three small rows
			// with their two 8dp gaps: at 1920 px, 777 + 8dp - 399 = 378 px + 8dp.
			params = new RelativeLayout.LayoutParams(
					(194 * width / 840), smallheight*3+DisplayUtil.dpToPx(8)-(194 * width / 840) * 266 / 194);
			params.addRule(RelativeLayout.BELOW, 1);

		} else if (5 < position && position < 9) {


			params = new RelativeLayout.LayoutParams(smallwidth, smallheight);
			// BELOW 2 is under tile 1, so tiles 6 to 8 form the second small row, starting beside
			// tile 5.
			params.addRule(RelativeLayout.BELOW, 2);
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if (position == 9) {
			params = new RelativeLayout.LayoutParams(smallwidth, smallheight);
			params.addRule(RelativeLayout.BELOW, 7);
			// Tile 9 starts the third row: under tile 6 and right of tile 5.
			params.addRule(RelativeLayout.RIGHT_OF, 6);

		} else if (9 < position && position < 12) {


			params = new RelativeLayout.LayoutParams(smallwidth, smallheight);
			params.addRule(RelativeLayout.BELOW, 7);
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if (position == 12) {

			// The same right-edge stop as tile 4, on the third row.
			view.setNextFocusRightId(view.getId());

			// large width 226
			params = new RelativeLayout.LayoutParams(226 * width / 840, smallheight);
			params.addRule(RelativeLayout.BELOW, 7);

			params.addRule(RelativeLayout.RIGHT_OF, position);


		} else if ((position - 13) % 5 == 0) {


			// The first tile of each medium row has no RIGHT_OF, so it sits at the left edge.
			// Every tile of a row hangs below the id one less than the row's first index: tiles 13
			// to 17 below id 12 (tile 11), tiles 18 to 22 below id 17 (tile 16).
			params = new RelativeLayout.LayoutParams(mediumWidth, mediumheight);
			params.addRule(RelativeLayout.BELOW, position - 1);

		} else if ((position - 14) % 5 == 0) {


			params = new RelativeLayout.LayoutParams(mediumWidth, mediumheight);
			params.addRule(RelativeLayout.BELOW, position - 2);
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if ((position - 15) % 5 == 0) {


			params = new RelativeLayout.LayoutParams(mediumWidth, mediumheight);
			params.addRule(RelativeLayout.BELOW, position - 3);
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if ((position - 16) % 5 == 0) {


			params = new RelativeLayout.LayoutParams(mediumWidth, mediumheight);
			params.addRule(RelativeLayout.BELOW, position - 4);
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if ((position - 17) % 5 == 0) {


			params = new RelativeLayout.LayoutParams(mediumWidth, mediumheight);
			params.addRule(RelativeLayout.BELOW, position - 5);
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else {
			params = new RelativeLayout.LayoutParams(mediumWidth, mediumheight);

			params.addRule(RelativeLayout.BELOW, position);
		}
		// 4dp on every side, so neighbouring tiles sit 8dp apart, the figure the height sums above
		// depend on.
		params.setMargins(DisplayUtil.dpToPx(4), DisplayUtil.dpToPx(4), DisplayUtil.dpToPx(4), DisplayUtil.dpToPx(4));// 4dp
		return params;

	}

	public View getView() {
		return rootView;
	}

	public void setCursorView(MetroCursorViewForMain cursorView) {
		// Only stored; tiles built earlier read the field at each focus change, so they pick it up
		// then.
		this.cursorView = cursorView;
	}

}
