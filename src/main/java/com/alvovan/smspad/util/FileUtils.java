/*
 * File helpers: createFile makes an empty file under RedSMS/<type> on external storage, replacing
 * an existing one, and getFileExtension reads the suffix of a file name.
 */
package com.alvovan.smspad.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Returns null if any step throws, so callers must check the result.
     */
    public static File createFile(String type, String fileName) throws IOException{

        File file = null;

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

        try{

            File dir = new File(path + "RedSMS/" + type);

            if(!dir.exists())
                dir.mkdirs();

            file = new File(dir, fileName);

            if(file.exists())
                file.delete();

            file.createNewFile();


        }catch(Exception x){

            return null;
        }
        return file;
    }

    /**
     * Keeps the dot: "a.tar.gz" gives ".gz", and a name with no dot gives "".
     */
    public static String getFileExtension(File file) {

        String name = file.getName();

        int lastDotIndex = name.lastIndexOf(".");

        if (lastDotIndex == -1) {

            return "";

        }

        return name.substring(lastDotIndex);
    }
}
