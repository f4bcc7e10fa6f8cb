package app.ui.dispatch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.View;

import builders.TransportContextBuilder;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.appcheck.debug.internal.DebugAppCheckProvider;
import com.google.firebase.appcheck.internal.AppCheckTokenResponse;
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.internal.PlayIntegrityAppCheckProvider;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.database.collection.ImmutableSortedMap;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.draridor.bingowin.ui.stats.GameStatsActivity;
import com.draridor.bingowin.ui.stats.UserStatsActivity;
import com.draridor.bingowin.ui.store.StoreActivity;
import com.draridor.bingowin.ui.surveys.SurveysActivity;
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity;

import graphics.Insets;

import java.util.ArrayList;
import java.util.List;

import persistence.DatabaseFunction;

import priority.PriorityMapping;

import transport.TransportContext;

import viewcompat.OnApplyInsetsListener;
import viewcompat.WindowInsetsHolder;

/**
 * One class serves many callback interfaces; kind, fixed at construction, picks the behaviour
 * inside each method. The caller must pass the argument type the chosen interface expects.
 */
public final class ModeDispatcher implements OnApplyInsetsListener, LibraryVersionComponent.VersionExtractor, SuccessContinuation, Continuation, ComponentRegistrarProcessor, DatabaseFunction, ImmutableSortedMap.Builder.KeyTranslator {

    public final int kind;

    public ModeDispatcher(int i) {
        this.kind = i;
    }

    @Override
    public Task then(Object obj) {
        int i = this.kind;
        AppCheckTokenResponse appCheckTokenResponse = (AppCheckTokenResponse) obj;
        // Kind 10 uses the debug provider; every other kind uses the Play Integrity provider.
        switch (i) {
            case 10:
                return DebugAppCheckProvider.c(appCheckTokenResponse);
            default:
                return PlayIntegrityAppCheckProvider.b(appCheckTokenResponse);
        }
    }

    @Override
    public Object then(Task task) {
        // Kind 11 uses b, and every other kind uses e.
        switch (this.kind) {
            case 11:
                return DefaultFirebaseAppCheck.b(task);
            default:
                return DefaultFirebaseAppCheck.e(task);
        }
    }

    @Override
    public Object apply(Object obj) {
        // The join with events keeps only contexts that have at least one event, and distinct
        // drops duplicates that come from several events.
        Cursor rawQuery = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            ArrayList arrayList = new ArrayList();
            while (rawQuery.moveToNext()) {
                TransportContextBuilder contextBuilder = TransportContext.builder();
                contextBuilder.setBackendName(rawQuery.getString(1));
                // The priority is stored as an int and mapped back through PriorityMapping.
                contextBuilder.priority = PriorityMapping.valueOf(rawQuery.getInt(2));
                String string = rawQuery.getString(3);
                // Extras are stored as Base64 text with the default flags; a null column stays
                // null rather than becoming an empty array.
                contextBuilder.extras = string == null ? null : Base64.decode(string, 0);
                arrayList.add(contextBuilder.build());
            }
            return arrayList;
        } finally {
            // The cursor is closed even when building a context throws.
            rawQuery.close();
        }
    }

    @Override
    public String extract(Object obj) {
        int i = this.kind;
        Context context = (Context) obj;
        // Kinds 2 to 4 select a specific extractor; any other kind falls back to a.
        switch (i) {
            case 2:
                return FirebaseCommonRegistrar.c(context);
            case 3:
                return FirebaseCommonRegistrar.b(context);
            case 4:
                return FirebaseCommonRegistrar.d(context);
            default:
                return FirebaseCommonRegistrar.a(context);
        }
    }

    @Override
    public WindowInsetsHolder onApplyWindowInsets(View view, WindowInsetsHolder rootWindowInsetsCompat) {
        // Every kind pads the view by the same insets and returns them unconsumed, so child views
        // still receive them.
        switch (this.kind) {
            case 0: {
                int i = GameStatsActivity.DEFAULT_VALUE;
                Insets insets = rootWindowInsetsCompat.impl.getInsets(519);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return rootWindowInsetsCompat;
            }
            case 1: {
                int i2 = UserStatsActivity.DEFAULT_INDEX;
                Insets insets = rootWindowInsetsCompat.impl.getInsets(519);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return rootWindowInsetsCompat;
            }
            case 6: {
                int i3 = StoreActivity.placeholderInt;
                Insets insets = rootWindowInsetsCompat.impl.getInsets(519);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return rootWindowInsetsCompat;
            }
            case 8: {
                int i4 = SurveysActivity.MAX_PERCENT_OFFSET;
                Insets insets = rootWindowInsetsCompat.impl.getInsets(519);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return rootWindowInsetsCompat;
            }
            default: {
                int i5 = WhatsappGroupActivity.MAX_LINK_LENGTH;
                Insets insets = rootWindowInsetsCompat.impl.getInsets(519);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return rootWindowInsetsCompat;
            }
        }
    }

    @Override
    public List processRegistrar(ComponentRegistrar componentRegistrar) {
        // Passes components through unchanged for every kind.
        return componentRegistrar.getComponents();
    }
}
