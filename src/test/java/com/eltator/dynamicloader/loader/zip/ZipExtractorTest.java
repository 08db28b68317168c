/*
 * Checks ZipExtractor against a zip built in a temporary folder, holding a directory entry, a
 * nested file, two entries whose names climb out with "../", and a plain file. A listener records
 * each entry's code, the final completion code and the last progress fraction. Together these show
 * what was written and what was refused.
 */
package com.eltator.dynamicloader.loader.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ZipExtractor: entries land under the target folder; an entry whose path leaves it is skipped and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsEntriesUnderTheTargetAndSkipsThoseOutsideIt() throws Exception {
        File zip = tmp.newFile("plugin.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each pair is an entry name and its text; a null text marks a directory entry, which
            // gets no bytes.
            for (String[] e : new String[][]{{"lib/", null}, {"lib/a.dex", "dex"}, {"../evil.txt", "x"},
                    {"../out2/x.txt", "x"}, {"b.txt", "bee"}}) {
                out.putNextEntry(new ZipEntry(e[0]));
                if (e[1] != null) {
                    out.write(e[1].getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        File dest = new File(tmp.getRoot(), "out");
        List<String> events = new ArrayList<>();
        // A one-element array, so the anonymous listener can store the latest fraction from inside
        // its method.
        double[] last = {0};
        ExtractProgressListener listener = new ExtractProgressListener() {
            @Override
            public void onProgress(double fraction) {
                last[0] = fraction;
            }

            @Override
            public void onEntryExtracted(String entryName, int code) {
                events.add(entryName + ":" + code);
            }

            @Override
            public void onComplete(int code) {
                events.add("complete:" + code);
            }
        };

        assertTrue(ZipExtractor.extract(zip, dest, new ZipExtractor.ExtractOptions(16, listener)));
        assertEquals("dex", new String(Files.readAllBytes(new File(dest, "lib/a.dex").toPath()), StandardCharsets.UTF_8));
        assertEquals("bee", new String(Files.readAllBytes(new File(dest, "b.txt").toPath()), StandardCharsets.UTF_8));
        // The escaping entries would resolve beside the output folder, so checking the temporary
        // root shows they were not written.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(tmp.getRoot(), "out2").exists());
        // Extracted entries report 0 and refused ones report 1, in zip order. Completion reports 1
        // in this run, where two entries were refused.
        assertEquals(Arrays.asList("lib/:0", "lib/a.dex:0", "../evil.txt:1", "../out2/x.txt:1", "b.txt:0", "complete:1"), events);
        assertEquals(1.0, last[0], 0);

        // A zip that does not exist makes the two-argument overload return false.
        assertFalse(ZipExtractor.extract(new File(tmp.getRoot(), "missing.zip"), dest));
    }
}
