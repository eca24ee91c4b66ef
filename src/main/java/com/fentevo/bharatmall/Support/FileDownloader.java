/*
 * Copies the body at fileUrl into outputFile in 8 KB chunks, overwriting the file. Any IOException
 * is printed and swallowed, so the caller cannot tell success from failure.
 */
package com.fentevo.bharatmall.Support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the body at a URL over the given file.
 */
public class FileDownloader {

    static public void downloadFile(String fileUrl, File outputFile) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // The finally block disconnects even when the copy throws, after both streams are
                // closed.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
