/*
 * Downloads a URL over HTTP into a local file with resume support, and reports progress and the
 * outcome through a DownLoadFileCallBack. startDownload first reads the total length from the
 * server. If the file already exists, it reopens the connection with a Range request that starts
 * at the existing size, so only the rest is fetched and appended. The connection and the callback
 * are kept in fields so that stopDownLoad can disconnect the live connection and report
 * cancellation.
 */
package com.eltator.gamesdk.utils.download;

import android.widget.Toast;

import com.eltator.gamesdk.utils.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileUtils {

    private DownLoadFileCallBack mCallBack;
    /**
     * Total size read from the first connection's Content-Length; it is both the end of the Range
     * header and the fileLength passed to every progress callback.
     */
    private int mFileLength;
    private HttpURLConnection mConn;

    private void startDownload(String downLoadUrl, File file, DownLoadFileCallBack callBack) {
        InputStream in = null;
        OutputStream os = null;
        mCallBack = callBack;
        try {
            URL url = new URL(downLoadUrl);
            mConn = (HttpURLConnection) url.openConnection();
            mConn.setRequestMethod("GET");
            mFileLength = mConn.getContentLength();
            int currPos = 0;
            byte[] buffer = new byte[1024];
            int len;

            // A new file starts at offset 0, while an existing one is treated as a partial
            // download whose length is the resume point.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                currPos = (int) file.length();//获取已下载大小
                // The first connection was opened only to read the length, so it is dropped and a
                // fresh one is made, because the Range header must be set before the request is
                // sent.
                mConn.disconnect();
                url = new URL(downLoadUrl);
                mConn = (HttpURLConnection) url.openConnection();
                mConn.setRequestMethod("GET");
                mConn.setRequestProperty("Range", "bytes=" + currPos + "-" + mFileLength);
                // Example: a 5000-byte file already on disk with a 5000-byte Content-Length means
                // the download is complete, so success is reported without reading a body.
                if (currPos == mFileLength) {
                    mCallBack.downLoadSuccess();
                    return;
                }
            }
            int mResCode = mConn.getResponseCode();
            if (mResCode == HttpURLConnection.HTTP_OK || mResCode == HttpURLConnection.HTTP_PARTIAL) {
                if (mResCode == HttpURLConnection.HTTP_OK) {
                    currPos = 0;//不支持断点时返回整个文件，从头写入
                }
                in = mConn.getInputStream();
                // Appends only for a 206 partial response with a nonzero offset; a 200 response
                // rewrites the file from the start because currPos was reset to 0.
                os = new FileOutputStream(file, currPos > 0);
                while ((len = in.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                    currPos = currPos + len;
                    mCallBack.downLoading(mFileLength, currPos);
                }
                // read returns -1 only at end of stream, so success is reported only when the body
                // was read to its end.
                if (len == -1) {
                    mCallBack.downLoadSuccess();
                }
            } else {
                mCallBack.downLoadFail();//下载失败或不成功回调
                Toast.makeText(ContextHolder.getContext(), "\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallBack.downLoadFail();//下载失败或不成功回调
        } finally {
            // The field is cleared without disconnecting, so after this point stopDownLoad only
            // fires the cancel callback.
            if (mConn != null) {
                mConn = null;
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //停止下载
    public void stopDownLoad() {
        if (mConn != null) {
            mConn.disconnect();
        }
        if (mCallBack != null) {
            mCallBack.downLoadCancel();
        }
    }

    public interface DownLoadFileCallBack {
        void downLoading(int fileLength, int currPos);

        void downLoadFail();

        void downLoadSuccess();

        void downLoadCancel();
    }
}
