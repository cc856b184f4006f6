package com.obdera.tv.data;

import static org.junit.Assert.assertEquals;

import com.obdera.testing.StubNet;
import com.obdera.tv.update.UpgradeCallback;
import com.obdera.tv.update.UpgradeChecker;
import com.obdera.tv.update.UpgradeInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The upgrade check: the app (versionCode 1 in the manifest) is told the stand-in's newer version
 * and its upgrade type.
 */
public class UpgradeTest extends JobTestBase {

	@Test
	public void checkReportsTheNewerVersion() {
		final List<UpgradeInfo> answers = new ArrayList<UpgradeInfo>();
		new UpgradeChecker().checkUpgrade("10001", new UpgradeCallback() {
			@Override
			public void onSuccess(UpgradeInfo info) {
				answers.add(info);
			}

			@Override
			public void onFailure() {
				answers.add(null);
			}
		});
		StubNet.await(() -> !answers.isEmpty(), 20000);
		assertEquals(2, answers.get(0).getVersionCode());
		assertEquals(1, answers.get(0).getUpgradeType());
	}
}
