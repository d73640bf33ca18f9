/*
 * Feeds a RecyclerView from two parallel lists, names and icon resources, and starts the screen at
 * the same index of SCREENS when a row is tapped. The row count follows names alone, so icons
 * needs at least as many entries. SCREENS must follow the same order as names. The passed Activity
 * starts screens, while the Context only inflates rows.
 */
package z8;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevel.glassmagnifier.magnifying.magnify.digital.MagniferActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.MirrorActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.MyCollectionActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.Qrcodereader.QrCodeReaderActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.R;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.CameraZoomActivity;
import com.ellevel.glassmagnifier.magnifying.magnify.digital.ocr.MyOcrActivity;

import java.util.ArrayList;

/**
 * The feature list: each row shows an icon and a name and opens the screen of its position.
 */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.ViewHolder> {
    /**
     * Index i must match names.get(i): the magnifier first, then mirror, text reading, QR reader,
     * camera zoom and saved work.
     */
    private static final Class<?>[] SCREENS = {MagniferActivity.class, MirrorActivity.class, MyOcrActivity.class,
            QrCodeReaderActivity.class, CameraZoomActivity.class, MyCollectionActivity.class};

    private final Context context;
    private final ArrayList<String> names;
    private final ArrayList<Integer> icons;
    private final Activity activity;

    public FeatureAdapter(Context context, ArrayList<String> names, ArrayList<Integer> icons, Activity activity) {
        this.context = context;
        this.names = names;
        this.icons = icons;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.icon.setImageResource(icons.get(position));
        holder.name.setText(names.get(position));
        // The position is read when the row is tapped, not when it was bound, so a recycled or
        // shifted holder opens its current row's screen.
        holder.itemView.setOnClickListener(v ->
                activity.startActivity(new Intent(activity, SCREENS[holder.getAdapterPosition()])));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Looks up the icon and name views once per inflated row, so binding only sets their contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.feature_icon);
            name = view.findViewById(R.id.feature_name);
        }
    }
}
