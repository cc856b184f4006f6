package com.obdera.tv.live;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.testing.StubNet;
import com.obdera.tv.api.SessionTask;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.data.JobTestBase;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.net.builder.ScoreBuilder;
import com.obdera.tv.request.RequestKey;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.StubServer;

/**
 * What the live-screen tests share (on top of JobTestBase's fresh stand-in, database and request
 * keys): the tab list the splash screen loads first (it stores the QR login URL), a signed-in user
 * as the QR login leaves them, the text of a QR code a screen shows, and request counts.
 */
public abstract class LiveTestBase extends JobTestBase {

	/** TAB_lIST as the splash screen requests it; its reply stores the QR login page's URL. */
	static void loadMenu() {
		final AtomicBoolean done = new AtomicBoolean();
		new ScoreBuilder<CourseCategory>(RequestKey.TAB_lIST, new BuilderListener<CourseCategory>() {
			@Override
			public void onBuildComplete(BuilderResult<CourseCategory> result) {
				done.set(true);
			}
		}).start();
		StubNet.await(done::get, 20000);
	}

	/** What LoginTask stores for a user, then the sid SessionTask (USER_SID) fetches for them. */
	static void signIn(String uid, String userName) {
		GlobalState.saveLoggedIn(true);
		GlobalState.saveUid(uid);
		GlobalState.saveUserName(userName);
		new SessionTask(RequestKey.USER_SID).execute();
		StubNet.await(() -> !GlobalState.getSid().isEmpty(), 20000);
	}

	/** The text of the QR code an ImageView shows. */
	static String qrText(ImageView view) throws Exception {
		assertTrue("no QR image", view.getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
					hints).getText();
		} catch (NotFoundException e) {
			int dark = 0;
			for (int p : pixels) {
				dark += (p & 0xff) < 128 ? 1 : 0;
			}
			throw new AssertionError("no QR code in a " + w + "x" + h + " image with " + dark + " dark pixels", e);
		}
	}

	/** Whether the screen's private Handler "handler" holds a message what (e.g. the next poll). */
	static boolean pending(Object screen, int what) {
		try {
			java.lang.reflect.Field field = screen.getClass().getDeclaredField("handler");
			field.setAccessible(true);
			return ((android.os.Handler) field.get(screen)).hasMessages(what);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** How many requests the stand-in has seen whose line contains part. */
	static int requests(String part) {
		int n = 0;
		for (String r : StubServer.requests()) {
			if (r.contains(part)) {
				n++;
			}
		}
		return n;
	}
}
