package app.bingo.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.draridor.bingowin.ui.game.BingoBallView;
import com.draridor.bingowin.ui.game.BingoBoardCanvasView;
import com.draridor.bingowin.ui.game.BingoCardCanvasView;
import com.draridor.bingowin.ui.game.ModalityCardCanvasView;
import com.draridor.bingowin.ui.game.ModalityPatternView;
import com.draridor.bingowin.ui.game.WinnerListCanvasView;

import java.util.LinkedHashMap;

// Lazily builds the colors, paints and drawables of the game views; the kind selects which one.
public final class ResourceColorProvider implements M4.a_2 {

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
                int stable = BingoBallView.$stable;
                return G.c_2.getColor(this.context, 2131099684);
            }
            case 1: {
                int stable = BingoBallView.$stable;
                return G.c_2.getColor(this.context, 2131099677);
            }
            case 2: {
                int stable = BingoBallView.$stable;
                return G.c_2.getColor(this.context, 2131099678);
            }
            case 3: {
                int stable = BingoBallView.$stable;
                return G.c_2.getColor(this.context, 2131099675);
            }
            case 4: {
                int stable = BingoBallView.$stable;
                return G.c_2.getColor(this.context, 2131099683);
            }
            case 5: {
                int stable = BingoBoardCanvasView.$stable;
                return G.c_2.getColor(this.context, 2131099684);
            }
            case 6: {
                int stable = BingoBoardCanvasView.$stable;
                return G.c_2.getColor(this.context, 2131099677);
            }
            case 7: {
                int stable = BingoBoardCanvasView.$stable;
                return G.c_2.getColor(this.context, 2131099678);
            }
            case 8: {
                int stable = BingoBoardCanvasView.$stable;
                return G.c_2.getColor(this.context, 2131099675);
            }
            case 9: {
                int stable = BingoBoardCanvasView.$stable;
                return G.c_2.getColor(this.context, 2131099683);
            }
            case 10: {
                int stable = BingoBoardCanvasView.$stable;
                return G.c_2.getColor(this.context, 2131099713);
            }
            case 11: {
                LinkedHashMap linkedHashMap = BingoCardCanvasView.iconResources;
                // The arguments are positional and must match the BingoCardColors constructor
                // order. As ARGB ints, -1 is opaque white and -16777216 is opaque black. In
                // "#E0FFD700" the leading E0 is an alpha of 224 out of 255, so those three colors
                // are slightly translucent. parseColor throws IllegalArgumentException on a
                // malformed string, so the literals must stay in #RRGGBB or #AARRGGBB form.
                return new BingoCardColors(
                        Color.parseColor("#C81E1E"),
                        Color.parseColor("#E52A2A"),
                        Color.parseColor("#FB4C4C"),
                        Color.parseColor("#F82B2B"),
                        -1,
                        G.c_2.getColor(this.context, 2131099712),
                        -1,
                        -16777216,
                        G.c_2.getColor(this.context, 2131099753),
                        G.c_2.getColor(this.context, 2131100535),
                        null,
                        255,
                        "default_bingo",
                        -1,
                        Color.parseColor("#E53935"),
                        Color.parseColor("#B71C1C"),
                        G.c_2.getColor(this.context, 2131100498),
                        G.c_2.getColor(this.context, 2131099678),
                        Color.parseColor("#E0FFD700"),
                        Color.parseColor("#E000FF00"),
                        Color.parseColor("#E09C27B0"),
                        0, null, null, 255, null, null, 255
                );
            }
            case 12: {
                LinkedHashMap linkedHashMap2 = BingoCardCanvasView.iconResources;
                // Flag 1 is Paint.ANTI_ALIAS_FLAG. No color is set on this paint, so it keeps the
                // default color.
                Paint paint = new Paint(1);
                paint.setTextAlign(Paint.Align.CENTER);
                // This is the same font resource as kind 15. Fake bold is applied on top of it.
                Typeface typeface = H.k_2.a(this.context, 2131296257);
                paint.setTypeface(typeface);
                paint.setFakeBoldText(true);
                return paint;
            }
            case 13: {
                LinkedHashMap linkedHashMap3 = BingoCardCanvasView.iconResources;
                Paint paint2 = new Paint(1);
                paint2.setColor(G.c_2.getColor(this.context, 2131100535));
                paint2.setTextAlign(Paint.Align.CENTER);
                // Style 1 is Typeface.BOLD. This gives a real bold face instead of the fake bold
                // used by kinds 12 and 15.
                Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, 1);
                paint2.setTypeface(boldTypeface);
                return paint2;
            }
            case 14: {
                int stable = ModalityCardCanvasView.$stable;
                Paint paint3 = new Paint(1);
                paint3.setColor(G.c_2.getColor(this.context, 2131099753));
                return paint3;
            }
            case 15: {
                int stable = ModalityCardCanvasView.$stable;
                Paint paint4 = new Paint(1);
                paint4.setColor(-1);
                paint4.setTextAlign(Paint.Align.CENTER);
                paint4.setFakeBoldText(true);
                Typeface typeface2 = H.k_2.a(this.context, 2131296257);
                paint4.setTypeface(typeface2);
                return paint4;
            }
            case 16: {
                int stable = ModalityCardCanvasView.$stable;
                Paint paint5 = new Paint(1);
                paint5.setColor(G.c_2.getColor(this.context, 2131100498));
                return paint5;
            }
            case 17: {
                int stable = ModalityCardCanvasView.$stable;
                Paint paint6 = new Paint(1);
                paint6.setColor(G.c_2.getColor(this.context, 2131100535));
                return paint6;
            }
            case 18: {
                int stable = ModalityCardCanvasView.$stable;
                return G.c_2.getDrawable(this.context, 2131230930);
            }
            case 19: {
                int stable = ModalityCardCanvasView.$stable;
                return G.c_2.getDrawable(this.context, 2131231105);
            }
            case 20: {
                int stable = ModalityPatternView.$stable;
                // The first, third and fifth arguments share one color resource. Only the second
                // and fourth differ.
                return new ModalityPatternColors(
                        G.c_2.getColor(this.context, 2131099688),
                        G.c_2.getColor(this.context, 2131099684),
                        G.c_2.getColor(this.context, 2131099688),
                        G.c_2.getColor(this.context, 2131099677),
                        G.c_2.getColor(this.context, 2131099688)
                );
            }
            case 21: {
                int stable = WinnerListCanvasView.$stable;
                return G.c_2.getColor(this.context, 2131099713);
            }
            // Any kind outside 0 to 21, including negative values, lands here and gets the same
            // color resource as kinds 1 and 6.
            default: {
                int stable = WinnerListCanvasView.$stable;
                return G.c_2.getColor(this.context, 2131099677);
            }
        }
    }
}
