/*
 * Shows a purchase screen with a QR code on the left and a title and message on the right, all
 * taken from the Intent. initView sets the layout and reads the display size, and initData reads
 * the extras. initListener then does the layout and picks the QR target from pageSiteId and
 * courseEduId. Every size is given for a 1280x720 design and scaled to the real screen. onDestroy
 * recycles the QR bitmap.
 */
package com.obdera.tv.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.util.QrCodeUtil;

/**
 * 购买界面，显示购买二维码
 * */
public class BuyActivity<S> extends BaseModelActivity {

	private String buyUrl;
	private String buyMessage;
	private String buyMessageTitle;
	private String eduSubjectId;
	private String pageSiteId;
	private String courseEduId;

	private ImageView imageView;
	private TextView titleView2;
	private TextView messageView;
	private TextView imageTextView;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	
	/**
	 * Set in initView and used by every size in initListener. If they were still 0 there, every
	 * scaled size would be 0.
	 */
	private int screenWidth;
	private int screenHeight;

	@Override
	protected void initView() {
		setContentView(R.layout.buy_layout);
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	protected void initData() {
		buyUrl = getIntent().getStringExtra("buyUrl");
		buyMessage = getIntent().getStringExtra("buyMessage");
		// The extra keys must match the sender's spelling exactly, including buyMessageTittle and
		// the ID suffixes.
		buyMessageTitle = getIntent().getStringExtra("buyMessageTittle");
		eduSubjectId = getIntent().getStringExtra("eduSubjectID");
		courseEduId = getIntent().getStringExtra("courseEduID");
		pageSiteId = getIntent().getStringExtra("pageSiteID");
	}

	@Override
	protected void initListener() {
		leftLayout = (RelativeLayout) this.findViewById(R.id.leftLayout);
		// Each size is design pixels times the screen size, divided by 1280 or 720. The
		// multiplication comes first so integer division loses little: on a 1920-wide screen, 414
		// * 1920 / 1280 gives 621.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				414 * screenWidth / 1280, 446 * screenHeight / 720);
		lp.setMargins(150 * screenWidth / 1280, 140 * screenHeight / 720,
				107 * screenWidth / 1280, 136 * screenHeight / 720);
		leftLayout.setLayoutParams(lp);

		imageView = (ImageView) this.findViewById(R.id.buyImage);
		// Both sides use screenWidth, which keeps the QR code square: 266 * 1920 / 1280 = 399 px
		// each way.
		android.widget.RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(
				266 * screenWidth / 1280, 266 * screenWidth / 1280);
		ilp.setMargins(74 * screenWidth / 1280, 58*screenHeight/720, 74 * screenWidth / 1280, 0);
		ilp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView.setLayoutParams(ilp);

		imageTextView = (TextView) this.findViewById(R.id.buyImageText);
		// Text sizes are scaled in pixels from screen height, then converted to sp. For example,
		// 26 * 1080 / 720 = 39 px.
		imageTextView.setTextSize(DisplayUtil.pxToSp(26 * screenHeight / 720));
		android.widget.RelativeLayout.LayoutParams itlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		itlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		itlp.addRule(RelativeLayout.BELOW, R.id.buyImage);
		itlp.setMargins(0, 47 * screenHeight / 720, 0, 0);
		imageTextView.setLayoutParams(itlp);

		rightLayout = (RelativeLayout) this.findViewById(R.id.rightLayout);
		LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lpr.setMargins(0, 162 * screenHeight / 720, 150 * screenWidth / 1280,
				136 * screenHeight / 720);
		rightLayout.setLayoutParams(lpr);

		titleView2 = (TextView) this.findViewById(R.id.buyMessageTittle);
		titleView2.setTextSize(DisplayUtil.pxToSp(40 * screenHeight / 720));
		android.widget.RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleView2.setLayoutParams(tlp);

		messageView = (TextView) this.findViewById(R.id.buyMessage);
		messageView.setTextSize(DisplayUtil.pxToSp(24 * screenHeight / 720));
		messageView.setLineSpacing(42 * screenHeight / 720, 1f);
		android.widget.RelativeLayout.LayoutParams messageLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		messageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		messageLp.addRule(RelativeLayout.BELOW, R.id.buyMessageTittle);
		messageLp.setMargins(0, 73 * screenHeight / 720, 0, 0);
		messageView.setLayoutParams(messageLp);

		titleView2.setText(buyMessageTitle);
		messageView.setText(buyMessage);

		// The first branch needs courseEduId 310 together with pageSiteId 1, and it uses a fixed
		// address. pageSiteId 2, 5, 7 or 9 appends courseEduID and source to buyUrl. pageSiteId 6
		// uses another fixed address with the same query. Anything else, including a null
		// pageSiteId, appends to buyUrl. Calling equals on the literals keeps null IDs from
		// throwing.
		if ("310".equals(courseEduId) && "1".equals(pageSiteId)) {
			imageView.setImageBitmap(QrCodeUtil
					.createQrCode("http://m.course.example/m_member/selectcourse/index.shtm?source=tv"));
		} else if ("2".equals(pageSiteId) || "5".equals(pageSiteId)
				|| "7".equals(pageSiteId) || "9".equals(pageSiteId)) {
			imageView.setImageBitmap(QrCodeUtil
					.createQrCode(buyUrl + "?courseEduID=" + courseEduId
							+ "&source=tv"));
		} else if ("6".equals(pageSiteId)) {
			imageView.setImageBitmap(QrCodeUtil
					.createQrCode("http://www.exam.example" + "?courseEduID="
							+ courseEduId + "&source=tv"));
		} else {
			imageView.setImageBitmap(QrCodeUtil.createQrCode(buyUrl
					+ "?courseEduId=" + courseEduId + "&source=tv"));
		}
	}

	@Override
	protected void initLogic() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onDestroy() {
		// If the image has no drawable, or its drawable is not a BitmapDrawable, the exception is
		// caught and printed, and super.onDestroy still runs.
		try {
			BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
			Bitmap bm = bd.getBitmap();
			if (null != bm && !bm.isRecycled()) {
				bm.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		super.onDestroy();
		
	}
}
