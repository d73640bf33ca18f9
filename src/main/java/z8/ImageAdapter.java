/*
 * Shows each file of a list as an image decoded on bind, one row per file. The adapter holds the
 * caller's list itself, so changes to it show once the adapter is told of them.
 */
package z8;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;

import java.io.File;
import java.util.List;

/**
 * One row a saved picture.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private final Context context;
    private final List<File> files;

    public ImageAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must itself be an ImageView, or this cast throws.
        return new ViewHolder((ImageView) LayoutInflater.from(context)
                .inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The whole file is decoded on every bind. decodeFile returns null for a file it cannot
        // read as an image, which leaves the row blank.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getPath()));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
