/*
 * Binds layout activity_surveys by looking up each named view once in the constructor, so callers
 * read fields instead of calling findViewById. inflate is the only way to get an instance: it
 * inflates the layout unattached, and getRoot returns the root for the activity's setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.draridor.bingowin.R;

/**
 * View binding of layout activity_surveys: one field per view with an id that the surveys screen
 * reads.
 */
public final class ActivitySurveysBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView priceText;
    public final SeekBar priceSeekBar;
    public final TextView quantityText;
    public final SeekBar quantitySeekBar;
    public final TextView totalText;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;

    /**
     * findViewById returns null for an id the layout lacks, so a missing view leaves its field
     * null rather than failing here.
     */
    private ActivitySurveysBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.priceText = rootView.findViewById(R.id.priceText);
        this.priceSeekBar = rootView.findViewById(R.id.priceSeekBar);
        this.quantityText = rootView.findViewById(R.id.quantityText);
        this.quantitySeekBar = rootView.findViewById(R.id.quantitySeekBar);
        this.totalText = rootView.findViewById(R.id.totalText);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySurveysBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching, so the caller decides where the root goes; a root other than
        // a LinearLayout fails the cast with ClassCastException.
        View root = inflater.inflate(R.layout.activity_surveys, null, false);
        return new ActivitySurveysBinding((LinearLayout) root);
    }
}
