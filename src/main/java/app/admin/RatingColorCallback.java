/*
 * Callback for a Firestore DocumentSnapshot that applies an admin note rating to a row. If the
 * document exists, it reads the "adminNoteRating" string, defaulting to "neutral" when absent,
 * stores it on the PaymentReport, and tints binding.btnSecondary. If the document does not exist,
 * nothing changes.
 */
package app.admin;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.draridor.bingowin.R;
import com.google.firebase.firestore.DocumentSnapshot;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RatingColorCallback implements Function1 {
    public final Context context;
    /**
     * Tint used for any rating other than "good" or "bad".
     */
    public final int defaultColor;
    public final UserViewHolder binding;
    public final PaymentReport holder;

    public RatingColorCallback(PaymentReport paymentReport, Context context, int i, UserViewHolder userViewHolder) {
        this.holder = paymentReport;
        this.context = context;
        this.defaultColor = i;
        this.binding = userViewHolder;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        DocumentSnapshot it = (DocumentSnapshot) obj;
        if (it.exists()) {
            String string = it.getString("adminNoteRating");
            if (string == null) {
                string = "neutral";
            }
            this.holder.adminNoteRating = string;
            // The comparison is exact and case-sensitive. "good" gives status_success and "bad"
            // gives status_error, while "neutral", "Good" or any other string gives defaultColor.
            this.binding.btnSecondary.setColorFilter(string.equals("good") ? ContextCompat.getColor(this.context, R.color.status_success) : string.equals("bad") ? ContextCompat.getColor(this.context, R.color.status_error) : this.defaultColor);
        }
        return Unit.INSTANCE;
    }
}
