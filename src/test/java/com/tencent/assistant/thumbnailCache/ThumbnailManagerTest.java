package com.tencent.assistant.thumbnailCache;

import static com.tencent.assistant.statistics.StatReporterTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tencent.assistant.component.txscrollview.TxImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * A TxImageView shows a network icon that ThumbnailManager loads from the server and keeps in its
 * memory and disk caches. The manager (and its HTTP client) starts once per process: the class has
 * a sandbox (a process) of its own, as Robolectric keeps one per configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.assistant.thumbnailCache.ThumbnailManagerTest")
public class ThumbnailManagerTest {
	private static final String ICON = "http://img.superapp.oem/push/101.png";

	@Test
	public void anIconLoadsIntoTheViewAndIsCachedInMemoryAndOnDisk() throws Exception {
		StandInServer.start();
		final TxImageView view = new TxImageView(RuntimeEnvironment.getApplication());
		view.updateImageView(ICON, TxImageView.ImageType.NETWORK_IMAGE_ICON);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
			}
		});
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(48, shown.getWidth());
		int type = TxImageView.ImageType.NETWORK_IMAGE_ICON.getCode();
		assertSame(shown, ThumbnailManager.getInstance().getThumbnail(ICON, type, null));
		assertArrayEquals(Files.readAllBytes(new File(StandInServer.HOME, "data/img.superapp.oem/push/101.png").toPath()),
				ThumbnailManager.getInstance().downloader.caches[type].readDataForKey(ICON));
	}
}
