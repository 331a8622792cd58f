package com.tencent.assistant.push;

import static com.tencent.assistant.statistics.StatReporterTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.assistant.component.txscrollview.TxImageView;
import com.tencent.assistant.oem.superapp.activity.HomeActivity;
import com.tencent.assistant.supersdk.TADownloadSdkManager;
import com.tencent.assistant.thumbnailCache.ThumbnailCache;
import com.tencent.assistant.thumbnailCache.ThumbnailManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The tile initialises the SDK; the settings it then gets (type 2) start the push job, which pulls
 * the server's push and shows it as a notification with its icon, which the thumbnail manager
 * loads and caches; a tap opens the push's page. The SDK starts
 * once per process, as in the app: the class has a sandbox (a process) of its own, as Robolectric
 * keeps one per configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.assistant.push.OperationsPushTest")
public class OperationsPushTest {
	private static final String ICON = "http://img.superapp.oem/push/101.png";

	@Test
	public void aServerPushNotifiesAndItsTapOpensItsPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StandInServer.start();
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		TimeZone zone = TimeZone.getDefault();
		// the job pulls pushes from 7 to 23 o'clock: here it is noon
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
		try {
			TADownloadSdkManager.getInstance().showSDKView(0);
			await(new Callable<Boolean>() {
				public Boolean call() {
					return notifications.getNotification(101) != null;
				}
			});
		} finally {
			TimeZone.setDefault(zone);
		}
		Notification push = notifications.getNotification(101);
		assertEquals("热门游戏推荐", push.extras.getString(Notification.EXTRA_TITLE));
		assertNotNull(push.getLargeIcon());
		// the thumbnail manager keeps the icon in its memory and disk caches
		int type = TxImageView.ImageType.NETWORK_IMAGE_ICON.getCode();
		assertNotNull(ThumbnailManager.getInstance().getThumbnail(ICON, type, null));
		ThumbnailCache[] caches = ReflectionHelpers.getField(ReflectionHelpers.getField(ThumbnailManager.getInstance(), "downloader"), "caches");
		assertArrayEquals(Files.readAllBytes(new File(StandInServer.HOME, "data/img.superapp.oem/push/101.png").toPath()),
				caches[type].readDataForKey(ICON));
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the tile's own page
		}

		push.contentIntent.send();
		ShadowLooper.idleMainLooper();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://appwall.superapp.oem/index.html?scene=0&push=101", opened.getStringExtra("extra_url"));
	}
}
