/*
 * Tests Utils' Korean text conversion, loading a cached bitmap at a given size and its HTTP
 * download and delete helpers, using the cache directory created in setUp and a one-request
 * loopback server from serve.
 */
package com.qualelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
	static final String CACHE = GlobalConst.CACHE_DIR_FULL;

	@Before
	public void setUp() {
		Device.setUp();
		new File(CACHE).mkdirs();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	@Test
	public void koreanTextComesBackUnchanged() {
		assertEquals("사진 편집", Utils.convertEuckr2Utf8("사진 편집"));
		assertEquals("사진 편집", Utils.convertUtf82Euckr("사진 편집"));
	}

	// The square crop of an image that is square already is the decoded image itself.
	@Test
	public void aSquareCachedImageStaysUsable() throws IOException {
		Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.BLUE);
		OutputStream out = new FileOutputStream(CACHE + "sq.png");
		square.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Bitmap loaded = Utils.loadBitmapFromCache_resize("sq.png", 40, 40);
		assertFalse(loaded.isRecycled());
		assertEquals(Color.BLUE, loaded.getPixel(20, 20));
	}

	// A connection dropped part way fails the download and leaves no half file to be taken for
	// the image later.
	@Test
	public void aDroppedDownloadFailsAndLeavesNoFile() throws Exception {
		// The headers promise 100000 bytes but only 10 are sent before the connection is reset.
		String partial = "HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n0123456789";
		assertFalse(Utils.downloadImage_with_Get(serve(partial, true), "g.png"));
		// A failed download must also leave no file behind.
		assertFalse(new File(CACHE + "g.png").exists());
		assertFalse(Utils.downloadImage_with_Post(serve(partial, true), new ArrayList<NameValuePair>(), "p.png"));
		assertFalse(new File(CACHE + "p.png").exists());
	}

	@Test
	public void aDeleteAnsweredWithNoBodyGivesAnEmptyResult() throws Exception {
		String url = serve("HTTP/1.1 204 No Content\r\n\r\n", false);
		// A 204 answer has no body, and the helper is expected to give the empty string for it
		// rather than null.
		assertEquals("", Utils.deleteHttpSSLWithJson(null, url, new ArrayList<NameValuePair>()));
	}

	/** Answers one request on this machine with reply; drop resets the connection after it. */
	static String serve(final String reply, final boolean drop) throws IOException {
		// Port 0 lets the system choose a free port; the backlog is 1 because only one request is
		// answered.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					InputStream in = s.getInputStream();
					int last = 0;
					// last holds the last four bytes read, one shifted in each time, and equals
					// 0x0d0a0d0a once CR LF CR LF, the blank line that ends the request headers,
					// has arrived; any request body is not read.
					while (last != 0x0d0a0d0a)
						last = last << 8 | in.read();
					s.getOutputStream().write(reply.getBytes("ISO-8859-1"));
					s.getOutputStream().flush();
					if (drop) {
						// The pause lets the client read the partial reply first; linger on with a
						// zero timeout makes close reset the connection, so the client sees it
						// dropped instead of closed normally.
						Thread.sleep(300);
						s.setSoLinger(true, 0);
					}
					s.close();
					server.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
		// The server never reads the path, so /a could be any path.
		return "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/a";
	}
}
