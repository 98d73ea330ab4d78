// Stand-in for com.obsez.android.lib.filechooser.ChooserDialog (android-file-chooser 1.1): a
// dialog listing a folder's sub-folders and the files with the given suffixes. A folder opens
// in a new dialog, a file is handed to the Result listener.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChooserDialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private Context context;
    private File startFile;
    private boolean dirOnly;
    private boolean allowHidden;
    private String[] suffixes = new String[0];
    private Result result;
    private AlertDialog alertDialog;

    public ChooserDialog with(Context context) {
        this.context = context;
        return this;
    }

    /** The folder to start in; null starts in external storage. */
    public ChooserDialog withStartFile(String startFile) {
        this.startFile = startFile == null ? null : new File(startFile);
        return this;
    }

    /** dirOnly lists folders only and chooses the folder shown; suffixes without dots, none for all files. */
    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden, String... suffixes) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        this.suffixes = suffixes;
        return this;
    }

    public ChooserDialog withChosenListener(Result r) {
        this.result = r;
        return this;
    }

    public ChooserDialog build() {
        File dir = startFile != null ? startFile : Environment.getExternalStorageDirectory();
        alertDialog = createDialog(dir.isDirectory() ? dir : dir.getParentFile());
        return this;
    }

    public ChooserDialog show() {
        if (alertDialog == null) {
            build();
        }
        alertDialog.show();
        return this;
    }

    private AlertDialog createDialog(final File dir) {
        final List<File> entries = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if ((allowHidden || !file.isHidden()) && (file.isDirectory() || (!dirOnly && matches(file)))) {
                    entries.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(dir.getPath())
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File chosen = entries.get(which);
                        if (chosen.isDirectory()) {
                            alertDialog = createDialog(chosen);
                            alertDialog.show();
                        } else if (result != null) {
                            result.onChoosePath(chosen.getAbsolutePath(), chosen);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (dirOnly) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (result != null) {
                        result.onChoosePath(dir.getAbsolutePath(), dir);
                    }
                }
            });
        }
        return builder.create();
    }

    private boolean matches(File file) {
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (name.endsWith("." + suffix.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
