/*
 * Lists live-cast courses as a three-column grid of focusable cards and opens Welcome for the
 * chosen one. On create, checkLogin reads the saved user name and session id, or sends the user to
 * LoginActivity. Each onResume requests the course list for the domain extra through a
 * BookBuilder. The callback then either builds the grid or shows an error placeholder. Clicking a
 * card on an ARM device starts the cast service, copies the user and course code into AppConstants
 * and opens Welcome. Both LoginActivity and Welcome return under request code 1.
 */
package com.obdera.tv.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotra.activity.Welcome;
import com.elrotra.config.AppConstants;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.util.ToastUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.entity.CourseSummary;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.widget.ExitToast;
import com.obdera.tv.widget.MetroCursorViewForMain;
import com.obdera.tv.widget.personal.LivingCastItemView;
import com.obdera.tv.net.builder.BookBuilder;

import java.util.Date;
import java.util.List;

/**
 * 直播课程列表界面
 */

public class CastListActivity<S> extends BaseTimerActivity {
    private String userName;
    private String sessionId;
    private String domain;
    private String cpuAbi;
    /**
     * Cards per row, and also the id step used to stack each new row under the one above.
     */
    private int columnCount = 3;
    private List<CourseSummary> courseList;
    private MetroCursorViewForMain cursorView;

    private BookBuilder requestTask;
    private RequestKey courseListType;
    private RelativeLayout listLayout;
    private TextView titleView;

    /**
     * Only COURSELIST results are handled. A non-empty list is drawn only while context is set. A
     * null or empty list shows the no-courses message, which showError itself skips after destroy.
     */
    private BuilderListener<S> courseListCallback = new BuilderListener<S>() {

        @Override
        @SuppressWarnings("unchecked")
        public void onBuildComplete(BuilderResult<S> result) {
            if (result.getConfig() == RequestKey.COURSELIST) {
                courseList = (List<CourseSummary>) result.getData();
                if (courseList != null && courseList.size() > 0) {
                    if (context != null) {
                        showCourseList(courseList);
                    }
                } else {
                    showError(listLayout, "暂无直播课程");
                }

            }
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.cast_activity);
    }

    @Override
    protected void initData() {
        domain = getIntent().getStringExtra("domain");
    }

    @Override
    protected void initViews() {
        listLayout = (RelativeLayout) findViewById(R.id.listLayout);
        cursorView = (MetroCursorViewForMain) findViewById(R.id.mtv_cast);
        titleView = (TextView) findViewById(R.id.tv_name);
        titleView.setTextSize(ScreenScale.scaleHeight(screenHeight * 23));
        titleView.setPadding(screenWidth * 145 / 1280, screenHeight * 86 / 720, 0, screenHeight * 26 / 720);
        listLayout.setPadding(screenWidth * 145 / 1280, screenHeight * 134 / 720, screenWidth * 145 / 1280, screenHeight * 26 / 720);
        titleView.setText("直播课程");
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void releaseResources() {
        if (requestTask != null) {
            requestTask = null;
        }
        if (courseListType != null) {
            courseListType = null;
        }
    }

    @Override
    protected void checkLogin() {
        // With no network only a toast is shown, and userName and sessionId stay null.
        if (NetworkUtil.isConnected((Context) this)) {
            if (GlobalState.isLoggedIn()) {
                userName = GlobalState.getSavedUserName();
                sessionId = GlobalState.getSavedSid();
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                // Request code 1 is shared with the Welcome launch, so onActivityResult handles
                // returns from both screens.
                intent.putExtra("login", 1);
                startActivityForResult(intent, 1);
            }
        } else {
            ToastUtil.show((Context) this, (CharSequence) "数据加载失败,请稍后重试");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Credentials are read again on every return with code 1, because a login may have
        // happened. Result codes 2 to 5 show an exit message; any other code shows nothing.
        if (requestCode == 1) {
            // 从登录界面返回时重新读取用户名和sid
            if (GlobalState.isLoggedIn()) {
                userName = GlobalState.getSavedUserName();
                sessionId = GlobalState.getSavedSid();
            }
            if (resultCode == 2) {
                new ExitToast(context, screenHeight, "你被请出了该教室!").show();
            } else if (resultCode == 3) {
                new ExitToast(context, screenHeight, "你的帐户在其他地方登录!").show();
            } else if (resultCode == 4) {
                new ExitToast(context, screenHeight, "请求异常!").show();
            } else if (resultCode == 5) {
                new ExitToast(context, screenHeight, "长连接连接异常!").show();
            }
        }
    }

    private void showCourseList(final List<CourseSummary> list) {
        listLayout.removeAllViews();
        // Width follows the 1280 design directly, while height goes through ScreenScale. At 1920
        // wide, a card is 1920 * 320 / 1280 = 480 px.
        int itemWidth = screenWidth * 320 / 1280;
        int itemHeight = ScreenScale.heightRatio(screenHeight * 230);

        for (int i = 0; i < list.size(); i++) {
            // 设置每条课程内容
            final CourseSummary summary = list.get(i);
            final LivingCastItemView item = new LivingCastItemView(context, screenWidth, screenHeight);
            final View itemView = item.createView(summary, domain);
            // Ids are the index plus one, and the layout rules below find neighbouring cards by
            // these ids.
            itemView.setId(i + 1);
            itemView.setFocusable(true);
            // The tag holds the teacher TextView, so the focus listener can toggle its selected
            // state.
            itemView.setTag(item.getTeacherView());
            int interval = DisplayUtil.dpToPx(12);
            RelativeLayout.LayoutParams itemParams;
            int column = i % columnCount;
            // Card 0 sits at the left edge. Each later card in column 0 goes below the card
            // columnCount ids earlier. Every other card sits right of the previous card and shares
            // its top. Example with 3 columns: i = 3 (id 4) goes below id 1, and i = 4 (id 5) goes
            // right of id 4.
            if (i == 0) {
                itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                itemParams.setMargins(0, interval, 0, 0);
            } else if (i == 1) {
                itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                itemParams.addRule(RelativeLayout.RIGHT_OF, 1);
                itemParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                itemParams.setMargins(interval, 0, 0, 0);
            } else if (column == 0) {
                itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                itemParams.addRule(RelativeLayout.BELOW, itemView.getId() - columnCount);
                itemParams.setMargins(0, interval, 0, 0);
            } else {
                itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                itemParams.addRule(RelativeLayout.RIGHT_OF, itemView.getId() - 1);
                itemParams.addRule(RelativeLayout.ALIGN_TOP, itemView.getId() - 1);
                itemParams.setMargins(interval, 0, 0, 0);
            }
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus moves the cursor onto the card and marks the teacher and title
                    // views selected. Losing focus reverses all three.
                    if (hasFocus) {
                        cursorView.setFocusView(itemView);
                        ((TextView) itemView.getTag()).setSelected(true);
                        item.getTitleView().setSelected(true);
                    } else {
                        cursorView.setUnFocusView(itemView);
                        ((TextView) itemView.getTag()).setSelected(false);
                        item.getTitleView().setSelected(false);
                    }
                }
            });
            final int pos = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Build.CPU_ABI is lowercased and checked for the substring arm, so any ABI
                    // containing it passes. Other devices get a message instead.
                    cpuAbi = Build.CPU_ABI;
                    if (cpuAbi.toLowerCase().contains("arm")) {
                        startCastService();
                        // 用户名、密码
                        AppConstants.userName = userName;
                        // displayName falls back to the user name only when it is null or empty;
                        // an existing value is kept.
                        if (AppConstants.displayName == null
                                || AppConstants.displayName.equals("")) {
                            AppConstants.displayName = AppConstants.userName;
                        }
                        // pos is captured for each card, so every click reads its own course code
                        // from the list.
                        String selCourseId = list.get(pos).getCourseCode();
                        AppConstants.courseCode = selCourseId;
                        Intent intent = new Intent(CastListActivity.this, Welcome.class);
                        intent.putExtra("loginTime", "" + new Date().getTime());
                        intent.putExtra("sid", sessionId);
                        intent.putExtra("domain", domain);
                        startActivityForResult(intent, 1);
                    } else {
                        new ExitToast(context, screenHeight, "该设备暂不支持直播").show();
                    }
                }
            });
            itemView.setLayoutParams(itemParams);
            listLayout.addView(itemView);
        }
        // The callback calls this only for a non-empty list, so child 0 exists to take the first
        // focus.
        listLayout.getChildAt(0).requestFocus();
    }

    private void loadCourseList() {
        // 获取直播课程列表
        courseListType = RequestKey.COURSELIST;
        // RequestKey.COURSELIST is a shared constant, and addParam is called on it again on every
        // resume before a new BookBuilder starts.
        courseListType.addParam("domain", domain);
        requestTask = new BookBuilder<S>(courseListType, courseListCallback);
        requestTask.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list after returning from login or a cast.
        loadCourseList();
    }

    private void startCastService() {
        Intent intent = new Intent();
        // The service is found by action and limited to this app's package by setPackage.
        intent.setAction("com.app.websocketServer");
        intent.setPackage(getPackageName());
        startService(intent);
    }
}
