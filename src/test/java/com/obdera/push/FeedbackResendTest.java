/*
 * Seeds the feedback preferences with three items under key fb1, two in state fail and one in
 * success, and runs FeedbackResendThread synchronously on the test thread. It then waits for the
 * stub server to record the uploads and checks that exactly the failed items were sent. The stored
 * list must still hold all three items with no fail state left.
 */
package com.obdera.push;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramenia.resend.FeedbackResendThread;
import com.obdera.testing.StubNet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** Job: FeedbackResendThread resends the stored failed feedback items; each reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackResendTest {

	private static JSONObject item(String id, String state) throws Exception {
		// The url points at the stub server's feedback endpoint, so each resend appears in
		// StubServer.uploads() with kind feedback.
		return new JSONObject().put("id", id).put("key", "fb1").put("type", "Retry").put("state", state)
				.put("url", StubServer.base() + "/feedback/").put("content", "反馈" + id);
	}

	private static List<String> sent() {
		List<String> contents = new ArrayList<String>();
		for (StubServer.Upload u : StubServer.uploads()) {
			if (u.kind.equals("feedback")) {
				contents.add(u.params.get("content"));
			}
		}
		return contents;
	}

	@Test
	public void failedItemsAreResentAndMarkedSent() throws Exception {
		StubNet.start();
		StubServer.reset();
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("feedback",
				Context.MODE_PRIVATE);
		sp.edit().putString("fb1", new JSONArray().put(item("1", "fail")).put(item("2", "success"))
				.put(item("3", "fail")).toString()).commit();

		new FeedbackResendThread(RuntimeEnvironment.getApplication()).run();

		// Waits for both uploads and for no item left in a resending state, since stored states
		// may change after the uploads arrive.
		StubNet.await(() -> sent().size() == 2 && !sp.getString("fb1", "").contains("resending"), 15000);
		// Sorted through a TreeSet because the two resends may arrive in either order.
		assertEquals("[反馈1, 反馈3]", new java.util.TreeSet<String>(sent()).toString());
		assertEquals(3, new JSONArray(sp.getString("fb1", "")).length());
		// indexOf of -1 means no stored item is still in state fail.
		assertEquals(-1, sp.getString("fb1", "").indexOf("fail"));
	}
}
