package app.bingo.game;

import app.admin.AdminItemAdapter;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draridor.bingowin.ui.game.BingoGameActivity;

import java.util.List;

/**
 * Fills the modality list with the given items and title, then swaps the spinner for the list.
 */
public final class ModalityListLoader extends E4.j implements M4.p_2 {
    public final BingoGameActivity activity;
    public final List items;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final String title;

    public ModalityListLoader(List list, String str, RecyclerView recyclerView, BingoGameActivity activity, ProgressBar progressBar, C4.d_2 continuation) {
        super(2, continuation);
        this.items = list;
        this.title = str;
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        return new ModalityListLoader(this.items, this.title, this.recyclerView, this.activity, this.progressBar, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ModalityListLoader modalityListLoader = (ModalityListLoader) create((V4.B_2) obj, (C4.d_2) obj2);
        y4.m_2 unit = y4.m_2.a;
        modalityListLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        AdminItemAdapter adapter = new AdminItemAdapter(this.items, this.title);
        RecyclerView recyclerView = this.recyclerView;
        // The layout manager is set before the adapter so the list can lay out as soon as it has
        // data.
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        recyclerView.setAdapter(adapter);
        // 8 is View.GONE, so the hidden spinner takes no space.
        this.progressBar.setVisibility(8);
        // 0 is View.VISIBLE. The list only appears once its adapter is attached.
        recyclerView.setVisibility(0);
        return y4.m_2.a;
    }
}
