/*
 * Unpacks a zip archive file into a destination directory one entry at a time, streaming each file
 * through the buffer held in an ExtractOptions and reporting progress, per-entry results and
 * completion to its optional listener. The String overloads and the two-argument overload all lead
 * to the File-based extract with options, which uses a default 4096-byte buffer when none is
 * given. Each entry path is checked by resolveEntry so that nothing is written outside the
 * destination. A failing entry is logged and skipped while the loop goes on, and only a failure to
 * open or walk the archive itself makes extract return false.
 */
package com.eltator.dynamicloader.loader.zip;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    public static boolean extract(String zipFile, String destDir, ExtractOptions options) {
        return extract(new File(zipFile), new File(destDir), options);
    }

    public static boolean extract(String zipFile, String destDir) {
        return extract(new File(zipFile), new File(destDir));
    }

    public static boolean extract(File zipFile, File destDir) {
        return extract(zipFile, destDir, null);
    }

    public static boolean extract(File zipFile, File destDir, ExtractOptions options) {
        boolean result = true;
        if (options == null) {
            options = ZipExtractor.createDefaultOptions();
        }

        // Progress is the count of compressed bytes pulled from the file divided by the file
        // length; for example, 2,000 of 8,000 bytes read gives 0.25.
        long totalLength = zipFile.length();
        int errorCode = 0;
        try (CountingInputStream cis = new CountingInputStream(new FileInputStream(zipFile));
             ZipInputStream zis = new ZipInputStream(cis)) {
            ZipEntry ze;
            String fileName;
            errorCode = 0;

            String destPath = destDir.getAbsolutePath() + "/";
            while ((ze = zis.getNextEntry()) != null) {
                fileName = ze.getName();
                int code = 0;

                try {
                    if (ze.isDirectory()) {
                        File fmd = resolveEntry(destDir, destPath + fileName);
                        fmd.mkdirs();
                    } else {
                        String fullFilePath = destPath + fileName;
                        File entryFile = resolveEntry(destDir, fullFilePath);
                        File parentDir = entryFile.getParentFile();
                        if (parentDir != null) {
                            if (!parentDir.exists()) {
                                parentDir.mkdirs();
                            }
                        }

                        try (FileOutputStream fout = new FileOutputStream(entryFile)) {
                            while ((options.bytesRead = zis.read(options.buffer)) != -1) {
                                fout.write(options.buffer, 0, options.bytesRead);
                                if (options.listener != null) {
                                    options.listener.onProgress((0.0 + cis.getByteCount()) / totalLength);
                                }
                            }
                        }
                    }

                    zis.closeEntry();
                } catch (IOException ioe) {
                    Log.e("GARITA_AGUNG", "error:" + ioe.getMessage());

                    // Code 1 marks an I/O failure and code 2 any other exception. errorCode is
                    // never reset to 0, so onComplete gets the code of the last failed entry while
                    // extract still returns true.
                    code = 1;
                    errorCode = 1;

                    ioe.printStackTrace();
                } catch (Exception e) {
                    Log.e("GARITA_AGUNG", "error:" + e.getMessage());

                    code = 2;
                    errorCode = 2;

                    e.printStackTrace();
                }

                if (options.listener != null) {
                    options.listener.onProgress((0.0f + cis.getByteCount()) / totalLength);
                    options.listener.onEntryExtracted(fileName, code);
                }
            }
        } catch (IOException ioe1) {
            ioe1.printStackTrace();
            result = false;
            errorCode = 1;
        } catch (Exception e1) {
            e1.printStackTrace();
            result = false;
            errorCode = 2;
        }
        // This runs even after the archive fails to open, so a listener always ends with progress
        // 1.0 and a call to onComplete.
        if (options.listener != null) {
            options.listener.onProgress(1.0d);
            options.listener.onComplete(errorCode);
        }

        return result;
    }

    private static ExtractOptions createDefaultOptions() {
        return new ExtractOptions(4096);
    }

    /**
     * Rejects entries whose canonical path leaves destDir: an entry named ../x under /data/out
     * resolves to /data/x. The trailing separator keeps /data/out2 from passing as inside
     * /data/out.
     */
    private static File resolveEntry(File destDir, String entryPath) throws IOException {
        File target = new File(entryPath);
        String basePath = destDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + entryPath);
        }
        return target;
    }

    /**
     * The same buffer is reused for every entry, and bytesRead holds the length of the latest
     * read. A listener is set only by the two-argument constructor, and a negative bufferSize
     * makes the array allocation throw.
     */
    public static class ExtractOptions {
        private byte[] buffer;
        private int bufferSize;
        private int bytesRead;
        private ExtractProgressListener listener;

        public ExtractOptions(int bufferSize) {
            this.bufferSize = bufferSize;
            this.buffer = new byte[this.bufferSize];
        }

        public ExtractOptions(int bufferSize, ExtractProgressListener extractProgressListener) {
            this.bufferSize = bufferSize;
            buffer = new byte[this.bufferSize];
            this.listener = extractProgressListener;
        }
    }
}
