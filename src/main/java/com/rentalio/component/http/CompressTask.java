/*
 * Compresses one image in the background and hands the result to ApiClient for upload. run builds
 * a compressor that writes into the client's image cache folder, skips gif files and empty paths,
 * and names each output after the MD5 of its path. On success the listener stores the source file
 * info on the client and calls uploadFile with the same callback, so upload results reach that
 * callback. On failure the callback gets an error, then onFinished.
 */
package com.rentalio.component.http;

import android.text.TextUtils;

import com.rentalio.mode.FileInfo;
import com.rentalio.util.PathUtil;
import com.rentalio.util.compress.CompressionPredicate;
import com.rentalio.util.compress.Compressor;
import com.rentalio.util.compress.OnCompressListener;
import com.rentalio.util.compress.RenameListener;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

class CompressTask implements Runnable {
    final ApiClient apiClient;
    final String path;
    /**
     * Raw type; it receives the UploadResult from the upload or the compression error.
     */
    final ApiCallback callback;

    CompressTask(ApiClient apiClient, String path, ApiCallback callback) {
        this.apiClient = apiClient;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        Compressor.with(x.app()).load(path).setTargetDir(apiClient.getImageCacheDir()).ignoreBy(100)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Only paths that are not empty and do not end in .gif, in any letter
                        // case, pass the filter.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setRenameListener(new RenameListener() {
                    @Override
                    public String rename(String filePath) {
                        String ext = PathUtil.getFileExtension(filePath);
                        try {
                            // The new name is the MD5 of the path in base 32 plus the original
                            // extension; if MD5 is unavailable the name is empty.
                            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                            messageDigest.update(filePath.getBytes());
                            return new BigInteger(1, messageDigest.digest()).toString(32) + "."
                                    + ext;
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                })
                .setCompressListener(new CompressListener(this))
                .launch();
    }

    class CompressListener implements OnCompressListener {
        final CompressTask task;

        CompressListener(CompressTask task) {
            this.task = task;
        }

        @Override
        public void onCompressStart() {

        }

        @Override
        public void onCompressed(File compressFile, FileInfo fileInfo) {
            LogUtil.d("压缩后路径："+compressFile.getAbsolutePath());
            LogUtil.d("原始数据："+fileInfo.toString());
            // fileInfo must be set before the upload starts, because a successful upload leads to
            // sendAutoMessage, which reads it to choose imgtype.
            task.apiClient.fileInfo = fileInfo;
            task.apiClient.uploadFile(compressFile, task.callback);
        }

        @Override
        public void onCompressError(Throwable e) {
            // A compression failure reaches the callback as 4002, a failure that is not an HTTP
            // error, followed by onFinished.
            LogUtil.d("压缩异常："+e.getMessage());
            task.callback.onError(4002, e.getMessage());
            task.callback.onFinished();
        }
    }
}
