package w8;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog that shows only a spinning progress view.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Back and outside taps can't close it; only code can dismiss it.
        setCancelable(false);
    }
}
