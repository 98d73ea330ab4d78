package com.alvovan.smspad.util;

import android.os.Environment;

import f.ac;
import f.ae;
import f.z;

import java.io.File;
import java.io.IOException;

/**
 * Saves into "SMS Pad" under the external storage root, a different folder from the "RedSMS" one
 * that FileUtils uses.
 */
public class FileDownloader {

    /**
     * callback must be non-null. Every outcome is reported through it, including HTTP failures.
     */
    public static void download(String filename, String url, final DownloadCallback callback){

        z client = new z();

        ac request = new ac.a_2().a(url).d();

        client.a(request).a(new f.f_2() {

            @Override
            public void a(f.e_2 call, IOException e) {

                e.printStackTrace();

                callback.onFailure(e);

            }

            @Override
            public void a(f.e_2 call, ae response) {

                // A non-success status is reported before the disk is touched, so an earlier file
                // with the same name is left in place.
                if(!response.d()) {
                    callback.onFailure(new IOException("Failed to download File"));
                    return;
                }

                g.d_2 bufferedSink;
                File destinationFile;

                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SMS Pad";
                File dir = new File(path);

                if(!dir.exists()) {
                    dir.mkdirs();
                }

                destinationFile = new File(dir, filename);

                // An existing file with the same name is replaced, not appended to.
                if(destinationFile.exists()){
                    destinationFile.delete();
                }

                try {

                    destinationFile.createNewFile();

                    bufferedSink = g.p.a(g.p.b(destinationFile));

                    // The whole body is written and the sink closed before onSuccess runs.
                    bufferedSink.a(response.h().c());
                    bufferedSink.close();

                    callback.onSuccess(destinationFile);

                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailure(e);
                }
            }
        });
    }

    public interface DownloadCallback{

        void onSuccess(File file);

        void onFailure(IOException ex);
    }
}
