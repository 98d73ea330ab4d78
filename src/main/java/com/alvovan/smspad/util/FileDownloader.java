/*
 * Downloads a URL asynchronously with OkHttp and saves the body in the SMS Pad folder of external
 * storage, replacing any file with the same name. Results come back through DownloadCallback on
 * OkHttp's callback thread, not on the caller's thread.
 */
package com.alvovan.smspad.util;

import android.os.Environment;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;

public class FileDownloader {

    public static void download(String filename, String url, final DownloadCallback callback){

        // A new client is made for each call. The request is queued on OkHttp's dispatcher, so
        // download returns before anything is fetched.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                e.printStackTrace();

                callback.onFailure(e);

            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {

                // For a non-2xx status the response is closed without being read and reported as a
                // failure, so no folder or file is created.
                if(!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(new IOException("Failed to download File"));
                    return;
                }

                okio.BufferedSink bufferedSink;
                File destinationFile;

                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SMS Pad";
                File dir = new File(path);

                if(!dir.exists()) {
                    dir.mkdirs();
                }

                destinationFile = new File(dir, filename);

                // An existing file with that name is deleted first, so downloading report.pdf
                // again replaces the old copy.
                if(destinationFile.exists()){
                    destinationFile.delete();
                }

                try {

                    destinationFile.createNewFile();

                    bufferedSink = okio.Okio.buffer(okio.Okio.sink(destinationFile));

                    // The whole body is written and the sink closed before onSuccess runs; a failed
                    // write closes it too.
                    try {
                        bufferedSink.writeAll(response.body().source());
                    } finally {
                        bufferedSink.close();
                    }

                    callback.onSuccess(destinationFile);

                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Both methods run on OkHttp's thread, so an implementer must post any UI work to the main
     * thread.
     */
    public interface DownloadCallback{

        void onSuccess(File file);

        void onFailure(IOException ex);
    }
}
