package app.bingo.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.functions.Function0;

// Lazily builds the colors, paints and drawables of the game views; the kind selects which one.
public final class ResourceColorProvider implements Function0<Object> {

    public final Context context;
    public final int resId;

    public ResourceColorProvider(Context context, int resId) {
        this.resId = resId;
        this.context = context;
    }

    /**
     * Each call builds and returns a new object. Nothing is cached here, so any reuse depends on
     * how often the holder calls invoke.
     */
    @Override
    public Object invoke() {
        // Kinds 0 to 4 and kinds 5 to 9 return the same five color resources in the same order,
        // the first set for the ball view and the second for the board view. When one color
        // changes, change it in both ranges.
        switch (this.resId) {
            case 0: {
                return ContextCompat.getColor(this.context, 2131099684);
            }
            case 1: {
                return ContextCompat.getColor(this.context, 2131099677);
            }
            case 2: {
                return ContextCompat.getColor(this.context, 2131099678);
            }
            case 3: {
                return ContextCompat.getColor(this.context, 2131099675);
            }
            case 4: {
                return ContextCompat.getColor(this.context, 2131099683);
            }
            case 5: {
                return ContextCompat.getColor(this.context, 2131099684);
            }
            case 6: {
                return ContextCompat.getColor(this.context, 2131099677);
            }
            case 7: {
                return ContextCompat.getColor(this.context, 2131099678);
            }
            case 8: {
                return ContextCompat.getColor(this.context, 2131099675);
            }
            case 9: {
                return ContextCompat.getColor(this.context, 2131099683);
            }
            case 10: {
                return ContextCompat.getColor(this.context, 2131099713);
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
                        ContextCompat.getColor(this.context, 2131099712),
                        -1,
                        -16777216,
                        ContextCompat.getColor(this.context, 2131099753),
                        ContextCompat.getColor(this.context, 2131100535),
                        null,
                        255,
                        "default_bingo",
                        -1,
                        Color.parseColor("#E53935"),
                        Color.parseColor("#B71C1C"),
                        ContextCompat.getColor(this.context, 2131100498),
                        ContextCompat.getColor(this.context, 2131099678),
                        Color.parseColor("#E0FFD700"),
                        Color.parseColor("#E000FF00"),
                        Color.parseColor("#E09C27B0"),
                        0, null, null, 255, null, null, 255
                );
            }
            case 12: {
                // Flag 1 is Paint.ANTI_ALIAS_FLAG. No color is set on this paint, so it keeps the
                // default color.
                Paint paint = new Paint(1);
                paint.setTextAlign(Paint.Align.CENTER);
                // This is the same font resource as kind 15. Fake bold is applied on top of it.
                Typeface typeface = ResourcesCompat.getFont(this.context, 2131296257);
                paint.setTypeface(typeface);
                paint.setFakeBoldText(true);
                return paint;
            }
            case 13: {
                Paint paint2 = new Paint(1);
                paint2.setColor(ContextCompat.getColor(this.context, 2131100535));
                paint2.setTextAlign(Paint.Align.CENTER);
                // Style 1 is Typeface.BOLD. This gives a real bold face instead of the fake bold
                // used by kinds 12 and 15.
                Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, 1);
                paint2.setTypeface(boldTypeface);
                return paint2;
            }
            case 14: {
                Paint paint3 = new Paint(1);
                paint3.setColor(ContextCompat.getColor(this.context, 2131099753));
                return paint3;
            }
            case 15: {
                Paint paint4 = new Paint(1);
                paint4.setColor(-1);
                paint4.setTextAlign(Paint.Align.CENTER);
                paint4.setFakeBoldText(true);
                Typeface typeface2 = ResourcesCompat.getFont(this.context, 2131296257);
                paint4.setTypeface(typeface2);
                return paint4;
            }
            case 16: {
                Paint paint5 = new Paint(1);
                paint5.setColor(ContextCompat.getColor(this.context, 2131100498));
                return paint5;
            }
            case 17: {
                Paint paint6 = new Paint(1);
                paint6.setColor(ContextCompat.getColor(this.context, 2131100535));
                return paint6;
            }
            case 18: {
                return ContextCompat.getDrawable(this.context, 2131230930);
            }
            case 19: {
                return ContextCompat.getDrawable(this.context, 2131231105);
            }
            case 20: {
                // The first, third and fifth arguments share one color resource. Only the second
                // and fourth differ.
                return new ModalityPatternColors(
                        ContextCompat.getColor(this.context, 2131099688),
                        ContextCompat.getColor(this.context, 2131099684),
                        ContextCompat.getColor(this.context, 2131099688),
                        ContextCompat.getColor(this.context, 2131099677),
                        ContextCompat.getColor(this.context, 2131099688)
                );
            }
            case 21: {
                return ContextCompat.getColor(this.context, 2131099713);
            }
            // Any kind outside 0 to 21, including negative values, lands here and gets the same
            // color resource as kinds 1 and 6.
            default: {
                return ContextCompat.getColor(this.context, 2131099677);
            }
        }
    }
}
