package com.tencent.assistant.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.tencent.assistant.db.table.StatDbTable;
import com.tencent.assistant.protocol.jce.SuperAppSDK.StatItem;
import com.tencent.assistant.protocol.jce.SuperAppSDK.StatReportReq;
import com.tencent.assistant.supersdk.TADownloadSdkManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import standin.SuperAppProtocolHandler;

/**
 * Each protocol request of the SDK's start (from the tile) leaves a stat record (type 7) in
 * StatDbTable; the reporter sends the stored records to the server in a batch and deletes them once
 * the server has them. The SDK starts once per process: the class has a sandbox (a process) of its
 * own, as Robolectric keeps one per configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.assistant.statistics.StatReporterTest")
public class StatReporterTest {
	/** Idles the main looper until the condition holds (30 s at most). */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1500 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	@Test
	public void storedStatRecordsReachTheServerInABatch() throws Exception {
		StandInServer.start();
		TADownloadSdkManager.getInstance().showSDKView(0);
		final String[] stored = new String[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				return (stored[0] = initializeRecord(StatDbTable.getInstance().query(7, 100).records)) != null;
			}
		});
		await(new Callable<Boolean>() {
			public Boolean call() {
				for (StatReportReq report : SuperAppProtocolHandler.statReports) {
					for (StatItem item : report.data) {
						if (item.type == 7 && item.records.contains(stored[0])) {
							return !StatDbTable.getInstance().query(7, 100).records.contains(stored[0]);
						}
					}
				}
				return false;
			}
		});
	}

	/** The record of the initialise request (command 2), if there is one. */
	private static String initializeRecord(List<String> records) {
		for (String record : records) {
			if (record.matches("([0-9]+,)*2(,[0-9]+)*\\|.*")) {
				return record;
			}
		}
		return null;
	}
}
