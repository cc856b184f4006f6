/*
 * Sends the startup requests and log uploads against the stub server and checks both the replies
 * and what the server recorded. The provider tests subclass PhoneMessageProvider and
 * MemberLevelProvider only to capture onSuccess, because creating them is what sends the request.
 * The log tests write a file, start an upload, and wait for its result through a main-thread
 * Handler or through lines logged under the UpLoadLogService tag. setUp clears the request queue
 * and device id singletons and resets the server's recorded state before each test.
 */
package com.obdera.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.log.LogSink;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DeviceUtils;
import com.obdera.framework.util.StorageUtil;
import com.obdera.startup.bean.DeviceInfoBean;
import com.obdera.startup.bean.DeviceType;
import com.obdera.startup.device.DeviceJsonBuilder;
import com.obdera.startup.prefs.DeviceIdStore;
import com.obdera.startup.request.LogUploadTask;
import com.obdera.startup.request.MemberLevelProvider;
import com.obdera.startup.request.PhoneMessageProvider;
import com.obdera.startup.service.UpLoadLogService;
import com.obdera.testing.StubNet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * The startup reports (device report through PhoneMessageProvider, member level through
 * MemberLevelProvider) and the log upload (LogUploadTask, and UpLoadLogService on its broadcast)
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupRequestTest {

	/** Log lines of one tag, as the service reports its result only to the log. */
	private static class TagSink implements LogSink {
		final String tag;
		final List<String> lines = new ArrayList<String>();

		TagSink(String tag) {
			this.tag = tag;
		}

		@Override
		public synchronized void write(int priority, String tag, String message) {
			if (this.tag.equals(tag)) {
				lines.add(message);
			}
		}

		synchronized boolean contains(String message) {
			return lines.contains(message);
		}
	}

	private Context context;

	@Before
	public void setUp() throws Exception {
		// Each test has a new application: drop the singletons that hold the previous one.
		clearStatic(BaseVolleyApplication.class, "requestQueue");
		// The device id store is cleared so the previous application's store is not reused.
		clearStatic(DeviceIdStore.class, "store");
		StubNet.start();
		// Reset after StubNet.start, so the reports and uploads the tests count are only this
		// test's.
		StubServer.reset();
		context = RuntimeEnvironment.getApplication();
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	private static void write(File file, String text, boolean append) throws IOException {
		// Creates missing parent directories; append false truncates the file, append true adds to
		// an existing log.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file, append);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static StubServer.Upload upload(String kind) {
		// Returns the first upload of the kind, or null when none was recorded, which the
		// missing-file test relies on.
		for (StubServer.Upload u : StubServer.uploads()) {
			if (kind.equals(u.kind)) {
				return u;
			}
		}
		return null;
	}

	@Test
	public void deviceReportReachesTheServer() throws Exception {
		String json = DeviceJsonBuilder.toJson(new DeviceInfoBean(context, DeviceType.ANDROID_MOBILE));
		final List<String> replies = new ArrayList<String>();
		// The object is not kept, because creating it starts the request; the override records the
		// raw reply after the provider's own handling.
		new PhoneMessageProvider(json, context) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				replies.add(response);
			}
		};

		assertTrue(StubNet.await(() -> !replies.isEmpty(), 15000));
		assertEquals("1", new JSONObject(replies.get(0)).optString("code"));
		// getTextOfLatestToast is null when no toast was shown during the test.
		assertNull("failure toast shown", ShadowToast.getTextOfLatestToast());
		// Sent once: the constructor sends, nothing else does.
		assertEquals(1, StubServer.deviceReports().size());

		JSONObject report = StubServer.deviceReports().get(0);
		JSONObject phone = report.getJSONObject("phone");
		assertEquals("android", phone.getString("platform"));
		assertFalse(phone.getString("deviceid").isEmpty());
		// The reported device id is the one DeviceIdStore holds, so later requests carry the same
		// id.
		assertEquals(phone.getString("deviceid"), DeviceIdStore.getStore().getDeviceId());
		// Resolution is sent as width*height, for example 1080*1920.
		assertTrue(phone.getString("resolution").matches("\\d+\\*\\d+"));
		JSONObject run = report.getJSONArray("apprun").getJSONObject(0);
		assertTrue(run.has("appversion") && run.has("network") && run.has("operatorer") && run.has("runtime"));
		// The server received exactly the JSON built above, compared after both sides are parsed
		// and serialized again.
		assertEquals(new JSONObject(json).toString(), report.toString());
	}

	@Test
	public void memberLevelIsAskedForThisDevice() throws Exception {
		final List<String> replies = new ArrayList<String>();
		new MemberLevelProvider(context) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				replies.add(response);
			}
		};

		assertTrue(StubNet.await(() -> !replies.isEmpty(), 15000));
		JSONObject reply = new JSONObject(replies.get(0));
		// Code 1 means the server accepted the signature and unionID; on failure the message shows
		// the whole reply.
		assertEquals("signature or unionID rejected: " + reply, "1", reply.optString("code"));
		String unionId = DeviceUtils.getUnionId(context);
		assertEquals(unionId, reply.optString("unionID"));
		assertEquals(1, StubServer.memberLevelQueries().size());
		// The server saw one query, made with this device's union id.
		assertEquals(unionId, StubServer.memberLevelQueries().get(0));
	}

	@Test
	public void logUploadTaskSendsTheFileAndTheServerKeepsIt() throws Exception {
		File log = new File(context.getFilesDir(), "about-upload.txt");
		write(log, "line one\nline two\n", false);
		final List<Integer> codes = new ArrayList<Integer>();
		// A Handler on the main looper receives the task's result code as msg.what.
		new LogUploadTask(context, ".txt", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		}).execute(log.getAbsolutePath());

		assertTrue(StubNet.await(() -> !codes.isEmpty(), 15000));
		assertEquals(Integer.valueOf(11111), codes.get(0));
		StubServer.Upload stored = upload("log-file");
		assertEquals("about-upload.txt", stored.fileName);
		// The stored text equals the file content, newlines included.
		assertEquals("line one\nline two\n", stored.text());
		assertEquals(".txt", stored.params.get("type"));
		// then the address the server handed out was called once with type 2
		StubServer.Upload confirm = upload("log-confirm");
		assertEquals("2", confirm.params.get("type"));
	}

	@Test
	public void uploadBroadcastMakesTheServiceUploadTheAppLog() throws Exception {
		TagSink sink = new TagSink("UpLoadLogService");
		Logger.register(sink);
		// Picks the directory the app log is written to: external storage when the SD card is
		// available, otherwise the files dir.
		File dir = StorageUtil.isSdCardAvailable() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
		File log = new File(dir, context.getPackageName() + ".txt");
		// Appended rather than overwritten, so lines the application already logged remain; the
		// marker identifies this write in the upload.
		write(log, "marker-for-service-upload\n", true);

		// The service is created before the broadcast so it is running when the upload_log action
		// is sent.
		Robolectric.setupService(UpLoadLogService.class);
		context.sendBroadcast(new Intent("com.cdeledu.upload_log"));

		// Success shows up only as UPLOAD_SUCCESS logged under the service's tag.
		assertTrue(StubNet.await(() -> sink.contains("UPLOAD_SUCCESS"), 15000));
		StubServer.Upload stored = upload("log-file");
		assertEquals(log.getName(), stored.fileName);
		assertTrue(stored.text().contains("marker-for-service-upload"));
	}

	/** HttpUtil.uploadFile answers null for a missing file: reported as failure (105), no crash. */
	@Test
	public void serviceReportsFailureWhenThereIsNoLogFile() throws Exception {
		TagSink sink = new TagSink("UpLoadLogService");
		Logger.register(sink);
		File dir = StorageUtil.isSdCardAvailable() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
		File log = new File(dir, context.getPackageName() + ".txt");
		// the application's own log sink writes this file: take it away
		clearLogFileWriter();
		// Deleted after the writer is removed; deleting first would let the next log line recreate
		// the file.
		log.delete();

		Robolectric.setupService(UpLoadLogService.class);
		context.sendBroadcast(new Intent("com.cdeledu.upload_log"));

		assertTrue(StubNet.await(() -> sink.contains("UPLOAD_FAULT"), 15000));
		// No upload of kind log-file reached the server.
		assertNull(upload("log-file"));
	}

	/** Removes the application's LogFileWriter so nothing recreates the log file. */
	private static void clearLogFileWriter() throws Exception {
		Field field = Logger.class.getDeclaredField("sinks");
		field.setAccessible(true);
		List<?> sinks = (List<?>) field.get(null);
		// Iterates over a copy because the sinks list itself is changed inside the loop, which
		// would otherwise throw ConcurrentModificationException.
		for (Object sink : new ArrayList<Object>(sinks)) {
			// Matched by simple class name, since the writer's class is not referenced here.
			if (sink.getClass().getSimpleName().equals("LogFileWriter")) {
				sinks.remove(sink);
			}
		}
	}
}
