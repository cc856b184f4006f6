/*
 * Shows a live course introduction next to a QR code on a TV screen. The CourseDetail passed as
 * the "msg" extra supplies the HTML introduction, and the QR bitmap is generated from a fixed shop
 * address. The size and margins of each view are set in code from the screen size against a
 * 1280x720 layout. The QR bitmap is recycled when the screen is destroyed.
 */
package com.obdera.tv.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.entity.CourseDetail;
import com.obdera.tv.util.QrCodeUtil;

public class LivingBuyActivity<S> extends BaseModelActivity {

	private int screenWidth;

	private int screenHeight;

	private TextView buyImageText;

	private TextView buyMessage;

	private TextView buyMessageTitle;

	private ImageView buyImage;

	private RelativeLayout leftLayout;

	private RelativeLayout rightLayout;

	/**
	 * Read from the "msg" extra in initView; initListener calls getIntroduction on it, so that
	 * extra is required.
	 */
	private CourseDetail buyInfo;

	@Override
	protected void initData() {
		setContentView(R.layout.buy_layout);

		WindowManager wm = getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	protected void initView() {
		buyInfo = (CourseDetail) getIntent().getSerializableExtra("msg");
	}

	@Override
	protected void initListener() {

		leftLayout = (RelativeLayout) findViewById(R.id.leftLayout);
		// The left panel is 414x446 of a 1280x720 layout, which is 621 x 669 px on a 1920x1080
		// screen.
		LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(screenWidth * 414 / 1280, screenHeight * 446 / 720);
		rp.setMargins(screenWidth * 150 / 1280, screenHeight * 140 / 720, screenWidth * 107 / 1280, screenHeight * 136 / 720);
		leftLayout.setLayoutParams(rp);

		buyImage = (ImageView) findViewById(R.id.buyImage);
		// Both sides come from screenWidth so the QR image stays square, at 399 px on a 1920 px
		// wide screen.
		RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(screenWidth * 266 / 1280, screenWidth * 266 / 1280);
		ip.setMargins(screenWidth * 74 / 1280, screenHeight * 58 / 720, screenWidth * 74 / 1280, 0);
		ip.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buyImage.setLayoutParams(ip);

		buyImageText = (TextView) findViewById(R.id.buyImageText);
		// Text sizes scale design pixels to the screen height before conversion to sp, so 26/720
		// of 1080 px is 39 px.
		buyImageText.setTextSize(DisplayUtil.pxToSp(screenHeight * 26 / 720));
		RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mp.addRule(RelativeLayout.BELOW, R.id.buyImage);
		mp.setMargins(0, screenHeight * 47 / 720, 0, 0);
		buyImageText.setLayoutParams(mp);

		rightLayout = (RelativeLayout) findViewById(R.id.rightLayout);
		// The right panel fills what the left panel leaves, with its own margins.
		rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rp.setMargins(0, screenHeight * 162 / 720, screenWidth * 150 / 1280,
				screenHeight * 136 / 720);
		rightLayout.setLayoutParams(rp);

		buyMessageTitle = (TextView) findViewById(R.id.buyMessageTittle);
		buyMessageTitle.setTextSize(DisplayUtil.pxToSp(screenHeight * 26 / 720));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buyMessageTitle.setLayoutParams(lp);

		buyMessage = (TextView) findViewById(R.id.buyMessage);
		buyMessage.setTextSize(DisplayUtil.pxToSp(screenHeight * 16 / 720));
		buyMessage.setLineSpacing(screenHeight * 10 / 720, 1.0F);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, R.id.buyMessageTittle);
		lp.setMargins(0, screenHeight * 73 / 720, 0, 0);
		buyMessage.setLayoutParams(lp);

		buyMessageTitle.setText("\u76f4\u64ad\u4ecb\u7ecd");
		// Without an introduction, the message keeps whatever text the layout gives it.
		if (!TextUtils.isEmpty(buyInfo.getIntroduction())) {
			buyMessage.setText(Html.fromHtml(buyInfo.getIntroduction()));
			buyMessage.setSelected(true);
		}
		// The QR code is built at runtime from a fixed shop address rather than loaded as an
		// image.
		buyImage.setImageBitmap(QrCodeUtil.createQrCode("http://m.shop.example/phoneshop/det/index.shtml?source=tv"));
	}

	@Override
	protected void initLogic() {
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void onDestroy() {
		try {
			// Recycles the QR bitmap before the base teardown. Any exception, such as one from a
			// null drawable, is printed and destroy still continues.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) buyImage.getDrawable();
			Bitmap bm = bitmapDrawable.getBitmap();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
