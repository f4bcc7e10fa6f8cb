/*
 * Fills a RecyclerView with loaded items and swaps the progress spinner for the list. It builds an
 * AdminItemAdapter from the item list and title, and gives the view a vertical LinearLayoutManager
 * tied to the activity. It then attaches the adapter, hides the spinner and shows the list.
 * Because it changes views, it must run on the main thread. invoke runs a fresh copy from create,
 * which carries over all five captured values.
 */
package app.bingo.game;

import android.view.View;
import app.admin.AdminItemAdapter;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draridor.bingowin.ui.game.BingoGameActivity;

import java.util.List;

public final class ModalityListLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BingoGameActivity activity;
    public final List items;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final String title;

    public ModalityListLoader(List list, String str, RecyclerView recyclerView, BingoGameActivity activity, ProgressBar progressBar, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.items = list;
        this.title = str;
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ModalityListLoader(this.items, this.title, this.recyclerView, this.activity, this.progressBar, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ModalityListLoader modalityListLoader = (ModalityListLoader) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        modalityListLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        AdminItemAdapter adapter = new AdminItemAdapter(this.items, this.title);
        RecyclerView recyclerView = this.recyclerView;
        // A new layout manager is set on every run, so running again on the same RecyclerView
        // replaces the earlier one together with the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        recyclerView.setAdapter(adapter);
        // GONE, so the hidden spinner takes no space.
        this.progressBar.setVisibility(View.GONE);
        // The list only appears once its adapter is attached.
        recyclerView.setVisibility(View.VISIBLE);
        return kotlin.Unit.INSTANCE;
    }
}
