/*
 * Builds a titled grid of module tiles for one course category, five tiles per row, sized from the
 * screen width. The constructor inflates the page, reads the screen size and calls
 * populateCourses. That method inflates one tile per module, binds its text and images, gives it
 * the id position + 1 and places it through createLayoutParams, whose rules point at those ids.
 * Focus on a tile moves the shared cursor view and reports to the callback, and a click opens an
 * activity chosen by the module's type. setCursorView must be called before any tile takes focus,
 * because the focus listener uses cursorView without checking it.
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
import com.obdera.tv.callback.ViewCallback;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.entity.ModuleItem;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.ui.SpecialActivity;
import com.obdera.tv.ui.SubjectActivity;
import com.obdera.tv.widget.ExitToast;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainCourseLayout2 {
	/**
	 * Supplies the page title and the module list; the title is also passed on every callback
	 * call.
	 */
	private CourseCategory course;
	private View rootView;
	private RelativeLayout contentLayout;
	/**
	 * Modules in display order; a module's index is its grid position, and its tile's id is that
	 * index + 1.
	 */
	private ArrayList<ModuleItem> courses;
	/**
	 * Set only through setCursorView, so it stays null until that call.
	 */
	private MetroCursorViewForMain cursorView;
	private TextView titleView;
	/**
	 * Told about the first tile during construction and about every focus change after that.
	 */
	private ViewCallback listener;
	/**
	 * Display size in pixels, read once at construction. Tile and icon sizes scale from the width;
	 * title and padding sizes scale from the height.
	 */
	private int screenWidth;
	private int screenHeight;
	private Activity activity;

	public MainCourseLayout2(final Activity activity, CourseCategory course,
			ViewCallback listener) {
		this.listener = listener;
		this.course = course;
		this.activity = activity;
		// Inflated without a parent, so the caller has to attach getView() itself.
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.main_fragment_layout, null);
		// populateCourses and createLayoutParams call size() on this list, so the category must
		// supply a non-null module list.
		this.courses = course.getModules();
		WindowManager wm = activity.getWindowManager();

		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// Runs last because it needs rootView, courses and the screen size. It also calls
		// listener.onAttach, so the callback is used before the constructor returns.
		populateCourses();
	}

	// Places the item in a five-column grid; item ids are position + 1.
	private RelativeLayout.LayoutParams createLayoutParams(int position, final View view) {
		// Integer arithmetic runs left to right. On a 1920-pixel-wide screen 840*1920/1280 = 1260,
		// then 1260*160/840 = 240 pixels.
		int width = 840 * screenWidth / 1280 * 160 / 840;

		// Keeps a 160:194 ratio: a width of 240 gives 240*194/160 = 291.
		int height = width * 194 / 160;

		RelativeLayout.LayoutParams params = null;
		// The first tile has no rules, so it sits at the top left of contentLayout.
		if (position == 0) {
			params = new RelativeLayout.LayoutParams(width, height);
		} else if (position > 0 && position < 5) {
			// Id position belongs to the previous tile because ids are position + 1, so each
			// first-row tile sits right of its left neighbour.
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if ((position - 5) % 5 == 0) {
			// From the second row on, Down keeps focus on the same tile (in the last row, see
			// below), which relies on the id being set before this method runs. Each such row
			// goes below an id in the previous row. Its first column has no horizontal rule, so it
			// starts at the left.
			view.setNextFocusDownId(view.getId());
			params = new RelativeLayout.LayoutParams(width, height);
			// For a row starting at position p, BELOW p - 1 names the tile at position p - 2, the
			// fourth column of the row above. For example, position 5 goes below id 4, which is
			// position 3.
			params.addRule(RelativeLayout.BELOW, position - 1);
		} else if ((position - 6) % 5 == 0) {
			view.setNextFocusDownId(view.getId());
			// The second to fifth columns share their row's BELOW target, and each sits right of
			// id position, the tile just before it. For example, position 6 goes below id 4 and
			// right of id 6, which is position 5.
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position - 2);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 7) % 5 == 0) {
			view.setNextFocusDownId(view.getId());
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position - 3);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 8) % 5 == 0) {
			view.setNextFocusDownId(view.getId());
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position - 4);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 9) % 5 == 0) {
			view.setNextFocusDownId(view.getId());
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position - 5);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 10) % 5 == 0) {
			view.setNextFocusDownId(view.getId());
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position - 6);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else {
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position);
		}
		// Down stays on the tile only in the last row; from the rows above it reaches the next row.
		if (position / 5 < (courses.size() - 1) / 5) {
			// With 12 modules the last row index is 11/5 = 2. Position 7, in row 1, clears its
			// self-focus, while positions 10 and 11 keep it.
			view.setNextFocusDownId(View.NO_ID);
		}
		// 6dp on every side leaves 12dp between neighbouring tiles.
		params.setMargins(DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(6),
				DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(6));
		return params;
	}

	private void populateCourses() {
		contentLayout = (RelativeLayout) rootView
				.findViewById(R.id.contentLayout);
		// Bottom padding scales from a 720-pixel reference height: 112*1080/720 = 168 pixels on a
		// screen 1080 pixels high.
		contentLayout.setPadding(0, 0, 0, 112 * screenHeight / 720);
		titleView = (TextView) rootView.findViewById(R.id.tittleTextView);
		titleView.setPadding(0, 86 * screenHeight / 720, 0, 26 * screenHeight
				/ 720);
		// 23 pixels at 720 high, converted to sp. At 1080 pixels high that is 23*1080/720 = 34
		// pixels.
		titleView.setTextSize(DisplayUtil
				.pxToSp((23 * screenHeight / 720)));
		titleView.setText(course.getTitle());
		// Clears whatever the inflated layout holds before the tiles are added.
		contentLayout.removeAllViews();
		for (int i = 0; i < courses.size(); i++) {
			View v = LayoutInflater.from(activity).inflate(
					R.layout.main_course_item, null);
			final TextView title = (TextView) v.findViewById(R.id.title);

			final ImageView backgroundImageView = (ImageView) v
					.findViewById(R.id.backgroundImageView);
			final ImageView iconImageView = (ImageView) v
					.findViewById(R.id.iconImageView);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconImageView
					.getLayoutParams();
			// Same width chain as the tiles, with 70 in place of 160: 1260*70/840 = 105 pixels on
			// a 1920-pixel-wide screen.
			params.width = 840
					* screenWidth / 1280 * 70 / 840;
			params.height = 840
					* screenWidth / 1280 * 70 / 840;

			title.setText(courses.get(i).getModuleName());
			// When the background URL is null or empty, the bundled bg drawable is shown instead
			// of loading an image.
			if (courses.get(i).getBgUrl() == null
					|| "".equals(courses.get(i).getBgUrl())) {
				backgroundImageView.setImageResource(R.drawable.bg);
			} else {
				StretchImageLoader.getInstance().loadThumbnail(
						backgroundImageView, courses.get(i).getBgUrl());
			}
			// Without an icon URL the icon is hidden; otherwise it is made visible and loaded.
			if (courses.get(i).getIcon() == null
					|| "".equals(courses.get(i).getIcon())) {
				iconImageView.setVisibility(View.GONE);
				iconImageView.setImageResource(R.drawable.bg_icon);
			} else {
				iconImageView.setVisibility(View.VISIBLE);
				StretchImageLoader.getInstance().loadImage(iconImageView,
						courses.get(i).getIcon());
			}
			final int position = i;
			// Set before createLayoutParams runs at the end of this iteration, because that method
			// reads the id for setNextFocusDownId and its rules refer to earlier tiles by these
			// ids.
			v.setId(i + 1);
			if (i == 0) {
				// Only the first tile is reported to the callback while the grid is built.
				listener.onAttach(course.getTitle(), v);
			}

			v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						listener.onProgress(v.getX(), v.getY(), course.getTitle());
						title.setSelected(true);
						// Tiles in the first column (positions 0, 5, 10 and so on) call
						// setEnabled(true); every other tile calls setEnabled(false).
						if (position % 5 == 0) {
							cursorView.setFocusViewDelayed(v);
							listener.setEnabled(true);
						} else {
							cursorView.setFocusViewDelayed(v);
							listener.setEnabled(false);
						}
					} else {
						// On focus loss the cursor releases this tile and the title's selected
						// state is cleared.
						cursorView.setUnFocusView(v);
						title.setSelected(false);
					}
				}
			});
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The last two positions never open an activity; each shows an ExitToast with
					// a fixed message. With a single module, position 0 matches this first test.
					if (position == courses.size() - 1) {
						ExitToast toast = new ExitToast(activity,
								screenHeight, "敬请期待");
						toast.show();
					} else if (position == courses.size() - 2) {
						ExitToast toast = new ExitToast(activity,
								screenHeight, "敬请期待");
						toast.show();
					} else {
						// Type is compared as a string. "1" opens SpecialActivity with the module
						// name, "2" opens SubjectActivity with the page site id, and "3" opens
						// PlayerActivity with the page site id, icon and background URL. Any other
						// type, null included, does nothing.
						if ("1".equals(courses.get(position).getType())) {
							Intent i = new Intent(activity,
									SpecialActivity.class);
							i.putExtra("moduleID",
									courses.get(position).getModuleID());
							i.putExtra("moduleName", courses.get(position)
									.getModuleName());
							i.putExtra("type", courses.get(position).getType());
							activity.startActivity(i);
						} else if ("2".equals(courses.get(position).getType())) {
							Intent i = new Intent(activity,
									SubjectActivity.class);
							i.putExtra("moduleID",
									courses.get(position).getModuleID());
							i.putExtra("pageSiteID", courses.get(position)
									.getPageSiteID());
							i.putExtra("type", courses.get(position).getType());
							activity.startActivity(i);
						} else if ("3".equals(courses.get(position).getType())) {
							Intent i = new Intent(activity,
									PlayerActivity.class);
							i.putExtra("moduleID",
									courses.get(position).getModuleID());
							i.putExtra("pageSiteID", courses.get(position)
									.getPageSiteID());
							i.putExtra("type", courses.get(position).getType());
							i.putExtra("icon", courses.get(position).getIcon());
							i.putExtra("bgUrl", courses.get(position).getBgUrl());
							activity.startActivity(i);
						}
					}
				}
			});

			RelativeLayout.LayoutParams params2 = createLayoutParams(i, v);
			// Added with rules that may name ids of tiles added earlier in this loop.
			contentLayout.addView(v, params2);
		}
	}

	public View getView() {
		// The page is fully built in the constructor, so it is ready as soon as the object exists.
		return rootView;
	}

	public void setCursorView(MetroCursorViewForMain cursorView) {
		this.cursorView = cursorView;
	}
}
