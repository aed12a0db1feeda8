package com.rentatro.kms.logdog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class FileUtils {
  // Write string log info into a specified file; false when it could not be written
  protected static boolean writeToFile(File file, String log) {
    // Append mode: each call adds a separate GZIP member after the earlier ones.
    try (FileOutputStream fos = new FileOutputStream(file, true)) {
      byte[] compressedData = CompressionUtil.compress(log);
      fos.write(compressedData);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  // Read log string from a specified file
  protected static String readFromFile(File file) {
    String log = "";

    // GZIPInputStream reads on across concatenated members, so all appended batches come back as
    // one string. Any IOException yields "".
    try (FileInputStream fis = new FileInputStream(file)) {
      byte[] compressedData = new byte[(int) file.length()];
      fis.read(compressedData);
      log = CompressionUtil.decompress(compressedData);
    } catch (IOException e) {
      e.printStackTrace();
    }

    return log;
  }
}
