package com.obnefen.zhcrm.net.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Downloads through FileDownloader the way the fax record screen does: bytes of an allowed type saved to a file. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /**
     * The body served for every request, whatever content type is sent with it.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            // Any query containing "html" is answered as text/html, a type SavingHandler does not
            // allow.
            String type = exchange.getRequestURI().getQuery().contains("html") ? "text/html" : "image/png";
            exchange.getResponseHeaders().set("Content-Type", type);
            // Passing the length sends the body with a fixed Content-Length.
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/file?";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Saves what it receives, as FaxFileDownloadCallback does through saveFile. */
    static class SavingHandler extends BinaryResponseHandler {
        final File target;
        Throwable failure;
        boolean finished;

        SavingHandler(File target) {
            // Only these content types reach onSuccess. Others end in onFailure, as the text/html
            // test shows.
            super(new String[]{"image/png", "image/jpeg"});
            this.target = target;
        }

        @Override
        public void onSuccess(byte[] data) {
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(data);
            } catch (IOException e) {
                failure = e;
            }
        }

        @Override
        public void onFailure(Throwable error, byte[] data) {
            failure = error;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    private static void await(SavingHandler handler) throws InterruptedException {
        for (int i = 0; i < 500 && !handler.finished; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("request finished", handler.finished);
    }

    @Test
    public void downloadIsWrittenToFile() throws Exception {
        File target = File.createTempFile("fax", ".png");
        // The temp file is deleted, so its existence afterwards shows whether onSuccess wrote it.
        target.delete();
        SavingHandler handler = new SavingHandler(target);
        FileDownloader downloader = new FileDownloader();
        // Set to 60 s as a screen would set it; the other test keeps the default timeout.
        downloader.setTimeout(60 * 1000);
        downloader.download(base + "fileId=1&fileFlag=1&tableFlag=1", handler);
        await(handler);
        assertEquals(null, handler.failure);
        assertArrayEquals(PNG, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void contentTypeNotAllowedFailsAndWritesNothing() throws Exception {
        File target = File.createTempFile("fax", ".png");
        target.delete();
        SavingHandler handler = new SavingHandler(target);
        new FileDownloader().download(base + "html", handler);
        await(handler);
        assertNotNull(handler.failure);
        // The file does not exist, so onSuccess never ran for the disallowed type.
        assertTrue(!target.exists());
    }
}
