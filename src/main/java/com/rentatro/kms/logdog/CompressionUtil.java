/*
 * GZIP-compresses log text to bytes and back, using UTF-8 in both directions so the text
 * round-trips unchanged.
 */
package com.rentatro.kms.logdog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class CompressionUtil {
  // Compress log string using GZIP
  protected static byte[] compress(String str) throws IOException {
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    // The stream is closed before toByteArray because closing writes the GZIP trailer; reading the
    // bytes earlier would return truncated data.
    try (GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream)) {
      gzipStream.write(str.getBytes(StandardCharsets.UTF_8));
    }
    return byteStream.toByteArray();
  }

  // Decompress GZIP log byte array into string
  protected static String decompress(byte[] bytes) throws IOException {
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    try (GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
      byte[] buffer = new byte[256];
      int len;
      // GZIPInputStream keeps reading through concatenated GZIP members, so bytes built from
      // several appended compress results decompress to their joined text. The 256-byte buffer
      // only sets the chunk size.
      while ((len = gzipStream.read(buffer)) != -1) {
        byteStream.write(buffer, 0, len);
      }
    }
    return byteStream.toString(StandardCharsets.UTF_8.name());
  }
}
