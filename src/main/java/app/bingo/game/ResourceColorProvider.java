/*
 * Function0 whose invoke builds one resource-backed value chosen by resId: a color int for most
 * kinds, a Paint for kinds 12 to 17, a Drawable for 18 and 19, and bundled color sets for 11 and
 * 20. Colors are resolved through ContextCompat against the stored context, so they follow that
 * context's resources and theme. Each call creates new objects and caches nothing, so any reuse is
 * up to the caller. resId works as a selector here, not as a resource id.
 */
package app.bingo.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.draridor.bingowin.R;
import kotlin.jvm.functions.Function0;

// Lazily builds the colors, paints and drawables of the game views; the kind selects which one.
public final class ResourceColorProvider implements Function0<Object> {

    public final Context context;
    public final int resId;

    public ResourceColorProvider(Context context, int resId) {
        this.resId = resId;
        this.context = context;
    }

    @Override
    public Object invoke() {
        // Kinds 5 to 9 return the same colors as 0 to 4, 21 returns the same as 10, and any kind
        // outside 0 to 21 falls back to the warning color, as 1 and 6 do; for example, kind 42
        // gives status_warning. Color ints come back boxed as Integer.
        switch (this.resId) {
            case 0: {
                return ContextCompat.getColor(this.context, R.color.status_error);
            }
            case 1: {
                return ContextCompat.getColor(this.context, R.color.status_warning);
            }
            case 2: {
                return ContextCompat.getColor(this.context, R.color.status_success);
            }
            case 3: {
                return ContextCompat.getColor(this.context, R.color.status_info);
            }
            case 4: {
                return ContextCompat.getColor(this.context, R.color.promo_dinamica);
            }
            case 5: {
                return ContextCompat.getColor(this.context, R.color.status_error);
            }
            case 6: {
                return ContextCompat.getColor(this.context, R.color.status_warning);
            }
            case 7: {
                return ContextCompat.getColor(this.context, R.color.status_success);
            }
            case 8: {
                return ContextCompat.getColor(this.context, R.color.status_info);
            }
            case 9: {
                return ContextCompat.getColor(this.context, R.color.promo_dinamica);
            }
            case 10: {
                return ContextCompat.getColor(this.context, R.color.board_brand_dark);
            }
            case 11: {
                // The arguments are positional and must match the SkinColors constructor
                // order. As ARGB ints, -1 is opaque white and -16777216 is opaque black. In
                // "#E0FFD700" the leading E0 is an alpha of 224 out of 255, so those three colors
                // are slightly translucent. parseColor throws IllegalArgumentException on a
                // malformed string, so the literals must stay in #RRGGBB or #AARRGGBB form.
                return new SkinColors(
                        Color.parseColor("#C81E1E"),
                        Color.parseColor("#E52A2A"),
                        Color.parseColor("#FB4C4C"),
                        Color.parseColor("#F82B2B"),
                        -1,
                        ContextCompat.getColor(this.context, R.color.toast_text_color),
                        -1,
                        -16777216,
                        ContextCompat.getColor(this.context, R.color.card_grid_line),
                        ContextCompat.getColor(this.context, R.color.card_cell_background),
                        null,
                        255,
                        "default_bingo",
                        -1,
                        Color.parseColor("#E53935"),
                        Color.parseColor("#B71C1C"),
                        ContextCompat.getColor(this.context, R.color.card_marker_base),
                        ContextCompat.getColor(this.context, R.color.status_success),
                        Color.parseColor("#E0FFD700"),
                        Color.parseColor("#E000FF00"),
                        Color.parseColor("#E09C27B0"),
                        0, null, null, 255, null, null, 255
                );
            }
            case 12: {
                // No color is set on this paint, so it keeps the
                // default color.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextAlign(Paint.Align.CENTER);
                // getFont loads the font resource synchronously and throws if the resource cannot
                // be found.
                Typeface typeface = ResourcesCompat.getFont(this.context, R.font.bangers_regular);
                paint.setTypeface(typeface);
                paint.setFakeBoldText(true);
                return paint;
            }
            case 13: {
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setColor(ContextCompat.getColor(this.context, R.color.card_cell_background));
                paint2.setTextAlign(Paint.Align.CENTER);
                // This gives a real bold face instead of the fake bold
                // used by kinds 12 and 15.
                Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                paint2.setTypeface(boldTypeface);
                return paint2;
            }
            case 14: {
                Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint3.setColor(ContextCompat.getColor(this.context, R.color.card_grid_line));
                // This paint sets no text alignment or typeface, so it keeps Paint's defaults for
                // both, unlike the text paints above.
                return paint3;
            }
            case 15: {
                Paint paint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
                // -1 is opaque white, so this text paint draws white, unlike kind 12, which keeps
                // the default color.
                paint4.setColor(-1);
                paint4.setTextAlign(Paint.Align.CENTER);
                // Here fake bold is set before the typeface, while kind 12 reverses the order;
                // both end with the same bold flag and font.
                paint4.setFakeBoldText(true);
                Typeface typeface2 = ResourcesCompat.getFont(this.context, R.font.bangers_regular);
                paint4.setTypeface(typeface2);
                return paint4;
            }
            case 16: {
                Paint paint5 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint5.setColor(ContextCompat.getColor(this.context, R.color.card_marker_base));
                return paint5;
            }
            case 17: {
                Paint paint6 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint6.setColor(ContextCompat.getColor(this.context, R.color.card_cell_background));
                return paint6;
            }
            case 18: {
                // getDrawable resolves the drawable with the context's theme, so kinds 18 and 19
                // return a Drawable rather than a color.
                return ContextCompat.getDrawable(this.context, R.drawable.modality_card_bg);
            }
            case 19: {
                return ContextCompat.getDrawable(this.context, R.drawable.default_bingo);
            }
            case 20: {
                // The five colors are positional: the accent fills slots one, three and five, with
                // the error and warning colors between them.
                return new ModalityPatternColors(
                        ContextCompat.getColor(this.context, R.color.modality_pattern_accent),
                        ContextCompat.getColor(this.context, R.color.status_error),
                        ContextCompat.getColor(this.context, R.color.modality_pattern_accent),
                        ContextCompat.getColor(this.context, R.color.status_warning),
                        ContextCompat.getColor(this.context, R.color.modality_pattern_accent)
                );
            }
            case 21: {
                return ContextCompat.getColor(this.context, R.color.board_brand_dark);
            }
            default: {
                return ContextCompat.getColor(this.context, R.color.status_warning);
            }
        }
    }
}
