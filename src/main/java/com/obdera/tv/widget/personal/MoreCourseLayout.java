/*
 * Builds a preview page of other courses: up to eleven course tiles plus one final tile that opens
 * the full list, in a fixed mixed-size arrangement scaled from the screen width. The constructor
 * stores the category and list, reads the screen size and calls populateCourses. That method
 * inflates each tile, binds its text and images, gives it the id position + 1 and places it
 * through createLayoutParams, whose rules refer to those ids. Focus moves the shared cursor view
 * and reports to the callback. A click starts the player for a course, or, on the final tile, the
 * list activity with every course; setCursorView must come before any focus.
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
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.ui.OtherCourseActivity;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MoreCourseLayout {
	private CourseCategory course;
	private View rootView;
	private RelativeLayout contentLayout;
	/**
	 * The full list passed in. Only the first eleven courses get tiles, but the final tile hands
	 * over all of them.
	 */
	private ArrayList<ForeignCourse> courses;
	private MetroCursorViewForMain cursorView;
	private TextView titleView;
	private ViewCallback listener;
	private int screenWidth;
	private int screenHeight;
	private Activity activity;

	public MoreCourseLayout(final Activity activity, CourseCategory course,
			ArrayList<ForeignCourse> courses, ViewCallback listener) {
		this.listener = listener;
		this.activity = activity;

		this.course = course;
		this.courses = courses;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.main_fragment_layout, null);

		WindowManager wm = activity.getWindowManager();

		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// Called last because it needs the title source, the list and the screen size.
		populateCourses();
	}

	// Fixed layout for the first twelve items, then a five-column grid; item ids are position + 1.
	private RelativeLayout.LayoutParams createLayoutParams(int position, final View view) {
		// Reference width of 840 units at 1280 pixels, which gives 1260 on a 1920-pixel screen.
		// Every tile size here is a fraction of it.
		int cellWidth = 840 * screenWidth / 1280;

		// Small tiles are 141 by 173 reference units. On 1920 pixels, width1 = 141*1260/840 = 211
		// and height1 = 211*173/141 = 258.
		int height1 = (141 * cellWidth / 840) * 173 / 141;
		int width1 = 141 * cellWidth / 840;

		int height2 = (163 * cellWidth / 840) * 195 / 163;
		int width2 = 163 * cellWidth / 840;

		RelativeLayout.LayoutParams params = null;
		if (position == 0) {
			// The first tile is 197 units wide with the small tiles' 173 height ratio, anchored
			// top left: 295 by 259 on 1920 pixels.
			params = new RelativeLayout.LayoutParams(197 * cellWidth / 840,
					(197 * cellWidth / 840) * 173 / 197);
		} else if (position > 0 && position < 4) {
			// Positions 1 to 3 sit right of the previous tile, which id position names.
			params = new RelativeLayout.LayoutParams(width1, height1);
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if (position == 4) {
			// Pressing Right on the tall tile at the end of the first row keeps focus on it. This
			// relies on the id being set before this call.
			view.setNextFocusRightId(view.getId());
			params = new RelativeLayout.LayoutParams(195 * cellWidth / 840,
					height1 * 2 + DisplayUtil.dpToPx(8));
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if (position == 5) {
			params = new RelativeLayout.LayoutParams(
					(197 * cellWidth / 840), height1 * 2 + DisplayUtil.dpToPx(8));
			// BELOW id 2 (position 1, a small tile) starts the second row. With no horizontal
			// rule, the tall tile at position 5 sits at the left edge.
			params.addRule(RelativeLayout.BELOW, 2);
		} else if (position > 5 && position < 9) {
			params = new RelativeLayout.LayoutParams(width1, height1);
			params.addRule(RelativeLayout.BELOW, 2);
			// Positions 6 to 8 sit in the second row, each right of the tile before it.
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if (position == 9) {
			params = new RelativeLayout.LayoutParams(width1, height1);
			// Position 9 starts a third row under id 7 (position 6) and right of id 6 (position
			// 5), so it lies beneath position 6 beside the tall tile.
			params.addRule(RelativeLayout.BELOW, 7);
			params.addRule(RelativeLayout.RIGHT_OF, 6);

		} else if (position == 10) {
			// Twice a small tile's width plus the 8dp of margins between two tiles, so it fills
			// the space of two tiles next to position 9.
			params = new RelativeLayout.LayoutParams(width1 * 2 + DisplayUtil.dpToPx(8), height1);
			params.addRule(RelativeLayout.BELOW, 7);
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if (position == 11) {
			// The last fixed tile also keeps focus when Right is pressed.
			view.setNextFocusRightId(view.getId());
			params = new RelativeLayout.LayoutParams(195 * cellWidth / 840,
					height1);
			params.addRule(RelativeLayout.BELOW, 7);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 12) % 5 == 0) {
			params = new RelativeLayout.LayoutParams(width2, height2);
			params.addRule(RelativeLayout.BELOW, position - 1);
		} else if ((position - 13) % 5 == 0) {
			params = new RelativeLayout.LayoutParams(width2, height2);
			params.addRule(RelativeLayout.BELOW, position - 2);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 14) % 5 == 0) {
			params = new RelativeLayout.LayoutParams(width2, height2);
			params.addRule(RelativeLayout.BELOW, position - 3);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 15) % 5 == 0) {
			params = new RelativeLayout.LayoutParams(width2, height2);
			params.addRule(RelativeLayout.BELOW, position - 4);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 16) % 5 == 0) {
			params = new RelativeLayout.LayoutParams(width2, height2);
			params.addRule(RelativeLayout.BELOW, position - 5);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else {
			params = new RelativeLayout.LayoutParams(width2, height2);
			params.addRule(RelativeLayout.BELOW, position);
		}
		// 4dp on each side, so the 8dp in the doubled sizes equals two of these margins.
		params.setMargins(DisplayUtil.dpToPx(4), DisplayUtil.dpToPx(4),
				DisplayUtil.dpToPx(4), DisplayUtil.dpToPx(4));
		return params;
	}

	private void populateCourses() {
		contentLayout = (RelativeLayout) rootView
				.findViewById(R.id.contentLayout);
		 titleView = (TextView) rootView
		 .findViewById(R.id.tittleTextView);
		 titleView.setPadding(0, 86 * screenHeight / 720, 0, 26 * screenHeight
		 / 720);
		 titleView.setTextSize(DisplayUtil
		 .pxToSp((23 * screenHeight / 720)));
		 titleView.setText(course.getTitle());
		// Number of course tiles, at most eleven; one more tile follows them.
		int count = 11;
		if (courses != null && courses.size() > 0) {
			if (courses.size() > 11) {
				count = 11;
			} else {
				count = courses.size();
			}
		} else {
			// With a null or empty list the method stops before clearing or adding tiles, so no
			// tile exists and listener.onAttach is never called.
			return;
		}
		contentLayout.removeAllViews();
		// The extra last item opens the full course list.
		for (int i = 0; i < count + 1; i++) {
			View v = LayoutInflater.from(activity).inflate(
					R.layout.main_course_item, null);
			final TextView title = (TextView) v.findViewById(R.id.title);

			final ImageView backgroundImageView = (ImageView) v
					.findViewById(R.id.backgroundImageView);
			final ImageView iconImageView = (ImageView) v
					.findViewById(R.id.iconImageView);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconImageView
					.getLayoutParams();
			params.width = 840
					* screenWidth / 1280 * 70 / 840;
			params.height = 840
					* screenWidth / 1280 * 70 / 840;
			// The tile at index count is the "more" tile: only the more drawable, with title and
			// icon hidden.
			if (i == count) {
				title.setVisibility(View.GONE);
				backgroundImageView.setImageResource(R.drawable.more);
				iconImageView.setVisibility(View.GONE);
			} else {
				title.setText(courses.get(i).getCourseName());
				// Same binding as a module tile: the default bg when there is no background URL,
				// and a hidden icon when there is no icon URL.
				if (courses.get(i).getBgUrl() == null
						|| "".equals(courses.get(i).getBgUrl())) {
					backgroundImageView.setImageResource(R.drawable.bg);
				} else {
					StretchImageLoader.getInstance().loadThumbnail(
							backgroundImageView, courses.get(i).getBgUrl());
				}
				if (courses.get(i).getIcon() == null
						|| "".equals(courses.get(i).getIcon())) {
					iconImageView.setVisibility(View.GONE);
					iconImageView.setImageResource(R.drawable.bg_icon);
				} else {
					iconImageView.setVisibility(View.VISIBLE);
					StretchImageLoader.getInstance().loadImage(iconImageView,
							courses.get(i).getIcon());
				}
			}
			final int position = i;
			// Set before createLayoutParams, which uses this id for setNextFocusRightId.
			v.setId(i + 1);
			if (i == 0) {
				listener.onAttach(course.getTitle(), v);
			}

			v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						listener.onProgress(v.getX(), v.getY(), course.getTitle());
						title.setSelected(true);
						// Positions 0 and 5 are the left-edge tiles of the first two rows and call
						// setEnabled(true). Positions 1 to 4 and 6 to 11 call setEnabled(false).
						if (position == 0) {
							cursorView.setFocusViewDelayed(v);
							listener.setEnabled(true);
						} else if (position == 5) {
							cursorView.setFocusViewDelayed(v);
							listener.setEnabled(true);
						} else if (position >= 12) {
							if ((position - 12) % 5 == 0) {
								cursorView.setFocusViewDelayed(v);
								listener.setEnabled(true);
							} else {
								cursorView.setFocusViewDelayed(v);
								listener.setEnabled(false);
							}
						} else {
							cursorView.setFocusViewDelayed(v);
							listener.setEnabled(false);
						}

					} else {
						cursorView.setUnFocusView(v);
						title.setSelected(false);
					}
				}
			});
			// Copy of count for the click listener; the tile at this index is the "more" tile.
			final int m = count;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == m) {
						Intent i2 = new Intent(activity,
								OtherCourseActivity.class);
						// Passes the whole list, not only the shown courses. With 20 courses,
						// eleven get tiles and all 20 go to OtherCourseActivity.
						i2.putExtra("foreignCourses", courses);
						activity.startActivity(i2);
					} else {
						Intent i3 = new Intent(activity, PlayerActivity.class);
						// The cast selects the Serializable overload of putExtra.
						i3.putExtra("foreignCourse", (Serializable) courses.get(position));
						i3.putExtra("from", "other");
						activity.startActivity(i3);
					}
				}
			});

			RelativeLayout.LayoutParams params2 = createLayoutParams(i, v);
			contentLayout.addView(v, params2);
		}
	}

	public View getView() {
		return rootView;
	}

	public void setCursorView(MetroCursorViewForMain cursorView) {
		this.cursorView = cursorView;
	}
}
