/*
 * Scans the given folder in doInBackground, then fills MyCollectionActivity's file list and
 * adapter in onPostExecute on the main thread and hides the loading indicator. Only regular files
 * whose names end in .jpg, .jpeg or .png, in any letter case, are kept.
 */
package w8;

import android.os.AsyncTask;
import android.view.View;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MyCollectionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import z8.ImageAdapter;

/**
 * Lists the pictures (jpg, jpeg, png) of a folder, newest first, off the main thread, and hands
 * them to My Saved Work's list.
 */
public class FileLoadTask extends AsyncTask<Void, Void, ArrayList<File>> {
    private final MyCollectionActivity activity;
    private final File directory;

    public FileLoadTask(MyCollectionActivity activity, File directory) {
        this.activity = activity;
        this.directory = directory;
    }

    @Override
    protected ArrayList<File> doInBackground(Void... voids) {
        ArrayList<File> images = new ArrayList<>();
        File[] all = directory.listFiles();
        // listFiles gives null when the folder is missing or unreadable; that case yields an empty
        // list.
        for (File file : all == null ? new File[0] : all) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                images.add(file);
            }
        }
        // Comparing b to a puts the largest lastModified first: a file at 2000 ms comes before one
        // at 1000 ms.
        Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return images;
    }

    @Override
    protected void onPostExecute(ArrayList<File> images) {
        // Clearing and refilling keeps the activity's own list object, which the new adapter then
        // shares.
        activity.files.clear();
        activity.files.addAll(images);
        activity.imageAdapter = new ImageAdapter(activity, activity.files);
        activity.recyclerView.setAdapter(activity.imageAdapter);
        activity.loadingIndicator.setVisibility(View.GONE);
    }
}
