/*
 * Tests DownloadProductPanel after a real sign-in against the local HTTP zone server that
 * ZoneStandIn.start serves from the stubs/zone/data folder. signedIn resets the folders, starts
 * the server, signs in through DataService as a user of the United Kingdom zone and fetches the
 * profile, then builds and activates one panel that both tests share. stopZone shuts the server
 * down. Each test ticks a product checkbox on the event thread and reads the resulting message
 * dialog.
 */
package com.brinezo.iwb.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.brinezo.iwb.ScratchFolders;
import com.brinezo.iwb.utils.DataService;
import com.brinezo.iwb.utils.PropertyFiles;
import com.brinezo.iwb.zone.ZoneStandIn;
import com.izforge.izpack.api.data.GUIPrefs;
import com.izforge.izpack.installer.base.InstallerFrame;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The products panel after sign-in, against the zone stand-in, whose licence registration always
 * refuses. The panel is built once: a second one in the same JVM ends it.
 */
public class DownloadProductPanelTest {

	private static final InstallerFrame frame = mock(InstallerFrame.class);
	private static HttpServer zone;
	private static DownloadProductPanel panel;

	@BeforeClass
	public static void signedIn() throws Exception {
		ScratchFolders.reset();
		// The basedir system property locates the project folder; the server answers the zone API
		// from the files under that data folder.
		zone = ZoneStandIn.start(new File(System.getProperty("basedir"), "stubs/zone/data"));
		// The zone list is keyed by country name; the United Kingdom zone's URL is the base for
		// the sign-in and profile calls.
		String url = DataService.getAllZones().get("United Kingdom").getUrl();
		// The sign-in answer is JSON whose authToken the profile call needs, so these two calls
		// must run in this order before the panel is built.
		JSONObject answer = new JSONObject(DataService.checkAuthorization(url, "teacher", "board2026", "GBR1234"));
		DataService.getPrimeUserProfile(url, "teacher", answer.getString("authToken"));
		GUIInstallData installData = new GUIInstallData(new Properties(), null);
		installData.guiPrefs = new GUIPrefs();
		panel = new DownloadProductPanel(frame, installData, null);
		panel.panelActivate();
	}

	@AfterClass
	public static void stopZone() {
		zone.stop(0);
	}

	private static JCheckBox tick(String product) throws Exception {
		for (JCheckBox box : PanelComponents.find(panel, JCheckBox.class)) {
			if (box.getText().trim().equals(product)) {
				// invokeAndWait clicks on the event dispatch thread, as a user's click would, and
				// returns only after the click's listeners have run.
				SwingUtilities.invokeAndWait(box::doClick);
				return box;
			}
		}
		// Fails with the product name when no checkbox text, once trimmed, equals it.
		throw new AssertionError(product + " is not offered");
	}

	/**
	 * Polls every 100 ms for up to 100 tries, about 10 s, then asserts once more so that a
	 * condition that never held fails the test.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void aTickedProductIsDownloadedAndItsRefusedRegistrationUndone() throws Exception {
		List<String> texts = Collections.synchronizedList(new ArrayList<String>());
		List<String> offEventThread = Collections.synchronizedList(new ArrayList<String>());
		// The first checkbox is the Readers Level 1 box, as the assertions below require; every
		// new text is recorded, and any text set from a thread other than the event thread is also
		// recorded separately.
		PanelComponents.find(panel, JCheckBox.class).get(0).addPropertyChangeListener("text", event -> {
			texts.add((String) event.getNewValue());
			if (!SwingUtilities.isEventDispatchThread()) {
				offEventThread.add((String) event.getNewValue());
			}
		});
		JCheckBox box = tick("Readers Level 1");

		// The refused registration is reported in a dialog, and the test must close it before the
		// later states can be awaited.
		assertEquals("Registration of Readers Level 1 failed. Please contact Customer Support.", PanelComponents.closeMessage());
		File download = new File(System.getProperty("user.home") + PropertyFiles.getProperty("product.download.folder") + "RDR1");
		// After the refusal, the product's file in the download folder is deleted again.
		await(() -> !download.exists());
		await(() -> box.getText().equals("  Readers Level 1 could not be registered."));
		assertTrue(texts.toString(), texts.contains("  Readers Level 1 is downloaded."));
		// Every text change must happen on the event dispatch thread; printing the list makes a
		// failure show which texts were set elsewhere.
		assertEquals("[]", offEventThread.toString());
		// After the refusal the box stays disabled and Next is never unlocked.
		assertFalse(box.isEnabled());
		verify(frame, never()).unlockNextButton();
	}

	@Test
	public void aServerErrorOnRegistrationIsShownAsWell() throws Exception {
		String registration = PropertyFiles.getProperty("slz.api.registration");
		// The registration endpoint is replaced by one that answers HTTP 503 with an empty JSON
		// object, so the panel's message must carry the status code.
		zone.createContext(registration, exchange -> {
			byte[] body = "{}".getBytes();
			exchange.sendResponseHeaders(503, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		try {
			tick("Readers Level 2");
			String message = PanelComponents.closeMessage();
			assertTrue(message, message.contains("503"));
		} finally {
			// The context is removed in finally, so the server's routing is restored even when the
			// assertion fails.
			zone.removeContext(registration);
		}
	}
}
