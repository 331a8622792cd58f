package com.tencent.assistant.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.tencent.assistant.event.listener.UiEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.protocol.security.AuthStateManager;
import com.tencent.assistant.supersdk.impl.SDKInterfaceInner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The SDK's initialize request goes the real way: InitializeEngine (a BaseProtocolRequest) ->
 * ProtocolSecurityManager -> ProtocolManager -> RequestTask's HTTP POST to the protocol server's
 * stand-in, which answers in JCE; the reply comes back to the engine, which saves the page URLs
 * and sends the init-done event.
 */
@RunWith(RobolectricTestRunner.class)
public class InitializeEngineTest {
	@Test
	public void initializeRequestRoundTripsToTheServerAndBackToTheEngine() throws Exception {
		StandInServer.start();
		SDKInterfaceInner.getInstance().setContext(RuntimeEnvironment.getApplication());
		SdkInfoHelper.init();
		final List<Integer> events = new ArrayList<Integer>();
		UiEventListener listener = new UiEventListener() {
			@Override
			public void handleUIEvent(Message msg) {
				events.add(msg.what);
			}
		};
		GlobalManager.self().getEventController().addUIEventListener(1026, listener);
		GlobalManager.self().getEventController().addUIEventListener(1027, listener);

		assertTrue(new InitializeEngine().sendInitializeRequest() > 0);

		for (int i = 0; i < 500 && events.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("[1026]", events.toString());
		assertEquals("http://appwall.superapp.oem/index.html?scene=0", GlobalManager.self().getPageUrl(0));
		assertTrue(AuthStateManager.getInstance().isCertificateValid());
	}
}
