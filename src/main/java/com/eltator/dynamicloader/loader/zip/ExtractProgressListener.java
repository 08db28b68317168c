package com.eltator.dynamicloader.loader.zip;

/**
 * 解压进度回调（ZipExtractor）。结果码：0 成功，1 IOException，2 其他异常。
 */
public interface ExtractProgressListener {

    /**
     * 已读取的压缩数据占压缩包大小的比例，结束时为 1.0。
     */
    void onProgress(double fraction);

    /**
     * Called once per entry, with the same result codes: 0 means success.
     */
    void onEntryExtracted(String entryName, int code);

    /**
     * 解压结束，code 为最后一次出错的结果码，全部成功为 0。
     */
    void onComplete(int code);
}
