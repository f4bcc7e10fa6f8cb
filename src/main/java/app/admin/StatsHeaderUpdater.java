/*
 * Coroutine body that shows the finished statistics screen. It hides the progress bar, writes a
 * header from count and total, and swaps the adapter's rows for the computed list before
 * refreshing it. All inputs arrive through the constructor, and create copies every one of them
 * into a fresh instance, so each run shows the values captured when it was built. invoke runs one
 * instance with Unit.
 */
package app.admin;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StatsHeaderUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ResultsAdapter adapter;
    /**
     * Number of historical reports analysed. It is the first number in the header.
     */
    public final int count;
    public final List items;
    public final ProgressBar progressBar;
    public final TextView textView;
    /**
     * Total number of cards across those reports. It is the second number in the header.
     */
    public final int total;

    public StatsHeaderUpdater(ProgressBar progressBar, TextView textView, int i, int i2, ResultsAdapter resultsAdapter, List list, Continuation continuation) {
        super(2, continuation);
        this.progressBar = progressBar;
        this.textView = textView;
        this.count = i;
        this.total = i2;
        this.adapter = resultsAdapter;
        this.items = list;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ResultsAdapter resultsAdapter = this.adapter;
        List list = this.items;
        return (Continuation) new StatsHeaderUpdater(this.progressBar, this.textView, this.count, this.total, resultsAdapter, list, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        StatsHeaderUpdater statsHeaderUpdater = (StatsHeaderUpdater) (Object) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        statsHeaderUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // GONE, so the bar also stops taking layout space.
        this.progressBar.setVisibility(View.GONE);
        // With count 12 and total 340, the builder holds "Análisis de 12 reportes históricos
        // (Total cartas: " and finishString receives "340" and ")".
        String header = app.util.HashUtil.finishString(new StringBuilder("Análisis de ").append(this.count)
                .append(" reportes históricos (Total cartas: "), String.valueOf(this.total), ")");
        this.textView.setText(header);
        ResultsAdapter resultsAdapter = this.adapter;
        // The list is replaced by reference rather than merged, and notifyDataSetChanged redraws
        // every row.
        resultsAdapter.items = this.items;
        resultsAdapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
