/*
 * Shows the user's purchased courses as a grid of focusable frames, five per row, where a click
 * opens the course's courseware screen. init inflates the page, looks up its views and reads two
 * scaling values from dataSource. showCourses then rebuilds the grid from a list, wrapping each
 * inflated tile in a FocusFrame that carries focus, the id index + 1 and layout rules that refer
 * to earlier frames by id. Focus changes drive the shared cursor view and the AppFlags flags, and
 * D-pad Down stays inside the last row. init must run before showCourses, which uses the views and
 * values init sets.
 */
package com.obdera.tv.widget.personal;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.entity.MyCourse;
import com.obdera.tv.common.AppFlags;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.ui.CwareActivity;
import com.obdera.tv.update.UpgradeInfo;
import com.obdera.tv.widget.FocusFrame;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.List;

public class PersonalBuyLayout extends LivingBaseItem<MyCourse> {
	private RelativeLayout contentLayout;
	private TextView titleView;
	private ScrollView scrollView;
	private int screenWidth;
	private int screenHeight;


	public PersonalBuyLayout(Context context, UpgradeInfo dataSource,
			MetroCursorViewForMain cursorView) {
		super(context, dataSource, cursorView);

	}

	public void showCourses(final List<MyCourse> buyCourses) {
		// Every frame gets one size from 163 by 195 reference units, passed through ScreenScale.
		int width = ScreenScale.widthRatio(163
				* screenWidth);
		int height = ScreenScale.heightRatio(195 * screenHeight);
		// Clearing first lets showCourses run again with a new list. An empty list leaves an empty
		// grid and never calls setOverlayView.
		contentLayout.removeAllViews();

		for (int i = 0; i < buyCourses.size(); i++) {

			MyCourse myCourse = buyCourses.get(i);
			View view = View.inflate(context, R.layout.main_course_item, null);
			final TextView titleTextView = (TextView) view
					.findViewById(R.id.title);
			ImageView backgroundImageView = (ImageView) view
					.findViewById(R.id.backgroundImageView);
			ImageView iconImageView = (ImageView) view
					.findViewById(R.id.iconImageView);
			// Every tile uses the same background drawable and hides its icon, whatever the
			// course.
			backgroundImageView.setImageResource(R.drawable.img7normal);
			iconImageView.setVisibility(View.GONE);

			titleTextView.setText(myCourse.getEduSubjectName());
			titleTextView.setTextSize(ScreenScale
					.scaleHeight((15 * screenHeight)));
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleTextView
					.getLayoutParams();
			titleParams.height = ScreenScale
					.heightRatio(32 * screenHeight);

			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconImageView
					.getLayoutParams();
			iconParams.width = width / 3;
			iconParams.height = width / 3;

			// The frame, not the inflated tile, is the focus target: the frame is focusable and
			// the tile is made non-focusable below.
			final FocusFrame frame = new FocusFrame(context);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// 1dp inset on every side between the frame and the tile inside it.
			frameParams.setMargins(DisplayUtil.dpToPx(1),
					DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(1),
					DisplayUtil.dpToPx(1));
			frame.setContent(view, frameParams);
			frame.setFocusable(true);
			// Ids start at 1, so frame i has id i + 1 and the frame at index i - 1 has id i. The
			// rules below depend on this.
			frame.setId(i + 1);
			view.setFocusable(false);

			// Five items per row; frame ids are index + 1.
			final int column = i % 5;
			RelativeLayout.LayoutParams params = null;
			// The first frame anchors the grid at the left with an 8dp top margin.
			if (i == 0) {
				params = new RelativeLayout.LayoutParams(width, height);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.setMargins(0, DisplayUtil.dpToPx(8), 0, 0);
			} else if (i == 1) {
				params = new RelativeLayout.LayoutParams(width, height);
				params.addRule(RelativeLayout.RIGHT_OF, 1);
				params.addRule(RelativeLayout.ALIGN_TOP, 1);
				params.setMargins(DisplayUtil.dpToPx(8), 0, 0, 0);
			} else if (column == 0) {
				// A frame that starts a later row goes below id i - 4, the frame five indexes
				// back. For example, index 5 (id 6) goes below id 1, which is index 0.
				params = new RelativeLayout.LayoutParams(width, height);
				params.addRule(RelativeLayout.BELOW, frame.getId() - 5);
				params.setMargins(0, DisplayUtil.dpToPx(8), 0, 0);
			} else if (column == 4) {
				// Other frames sit right of the previous frame, top-aligned with it, with an 8dp
				// gap.
				params = new RelativeLayout.LayoutParams(width, height);
				params.addRule(RelativeLayout.RIGHT_OF, frame.getId() - 1);
				params.addRule(RelativeLayout.ALIGN_TOP, frame.getId() - 1);
				params.setMargins(DisplayUtil.dpToPx(8), 0, 0, 0);
			} else {
				params = new RelativeLayout.LayoutParams(width, height);
				params.addRule(RelativeLayout.RIGHT_OF, frame.getId() - 1);
				params.addRule(RelativeLayout.ALIGN_TOP, frame.getId() - 1);
				params.setMargins(DisplayUtil.dpToPx(8), 0, 0, 0);
			}
			// m is the index of the last row and j is this frame's row. With 7 courses m = 6/5 =
			// 1, so frames 5 and 6 form the last row.
			final int m = (buyCourses.size() - 1) / 5;
			final int j = i / 5;
			frame.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						// In the last row, Down requests focus on this same frame and consumes the
						// key, so focus stays put. Elsewhere, returning false leaves the default
						// focus search to move down.
						if (j == m) {
							frame.requestFocus();
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			});
			final int position = i;
			frame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						cursorView.setFocusView(frame);
						titleTextView.setSelected(true);
						// Every focus sets the first flag to false; the second flag is true only
						// for frames in the first column.
						AppFlags.setFirstFlag(false);

						if (column == 0 || position == 0) {
							AppFlags.setSecondFlag(true);
						} else {
							AppFlags.setSecondFlag(false);

						}

					} else {
						cursorView.setUnFocusView(frame);
						titleTextView.setSelected(false);
					}
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Extras carry the course's subject id, page site id and subject name, with
					// isFree set to false.
					Intent intent = new Intent(context, CwareActivity.class);
					intent.putExtra("eduSubjectID", myCourse.getEduSubjectId());
					intent.putExtra("pageSiteID", myCourse.getPageSiteId());
					intent.putExtra("eduSubjectName", myCourse.getEduSubjectName());
					intent.putExtra("isFree", false);
					context.startActivity(intent);
				}
			});
			frame.setLayoutParams(params);

			if (i == 0) {
				// Only the first frame is passed to setOverlayView.
				setOverlayView(frame);
			}
			// Added with the params set on the frame above; its rules refer to frames added in
			// earlier iterations.
			contentLayout.addView(frame);
		}
	}

	@Override
	public void init() {
		view = View.inflate(context, R.layout.personal_buy_layout, null);
		contentLayout = (RelativeLayout) view
				.findViewById(R.id.personal_buy_grid);
		scrollView = (ScrollView) view.findViewById(R.id.buy_scroll);
		titleView = (TextView) view.findViewById(R.id.buy_title);
		// These two dataSource values, not the display, feed every ScreenScale size in this class.
		screenWidth = dataSource.getVersionCode();
		screenHeight = dataSource.getUpgradeType();

		// Title text size comes from 23 reference units, and the title's top padding from 117.
		titleView.setTextSize(ScreenScale
				.scaleHeight((23 * screenHeight)));
		titleView.setPadding(0, ScreenScale
				.heightRatio(117 * screenHeight), 0, 0);
	}
}
