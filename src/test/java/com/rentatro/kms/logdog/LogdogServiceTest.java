package com.rentatro.kms.logdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cached log entries in the bounded queue, flushed by the scheduler to logdog.log as GZIP. */
@RunWith(RobolectricTestRunner.class)
public class LogdogServiceTest {
    private static final String LINE_START = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} ";

    @Test
    public void cachesABoundedQueueAndFlushesItToTheLogFile() throws Exception {
        LogdogService service = LogdogService.getInstance();
        for (int i = 0; i < 1000; i++) {
            service.log(LogdogLevel.DEBUG, "filler " + i);
        }
        service.log(LogdogLevel.INFO, "hello");
        service.log(LogdogLevel.WARN, new JSONObject().put("k", "v"));

        // The bound is 1000: the two oldest entries made room for the last two.
        String cached = service.getLogInfo();
        List<String> lines = List.of(cached.split("\n"));
        assertEquals(1000, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches(LINE_START + "DEBUG filler 2"));
        assertTrue(lines.get(998), lines.get(998).matches(LINE_START + "INFO hello"));
        assertTrue(lines.get(999), lines.get(999).matches(LINE_START + "WARN \\{\"k\":\"v\"\\}"));

        // An earlier batch already in the file: the flush appends its own GZIP member after it.
        Context context = RuntimeEnvironment.getApplication();
        File logFile = new File(context.getFilesDir(), "logdog.log");
        FileUtils.writeToFile(logFile, "earlier batch\n");
        long before = logFile.length();

        service.initLogdogService(context);
        // The first flush comes one minute after the start.
        for (int i = 0; i < 900 && logFile.length() == before; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        assertEquals("", service.getLogInfo());
        assertEquals("earlier batch\n" + cached, FileUtils.readFromFile(logFile));
    }
}
