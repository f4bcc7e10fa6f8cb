package app.reserve;

import app.collections.CollectionsUtil2;
import app.continuation.SuspendLambda;
import app.coroutine.Continuation2;
import app.dispatch3.CoroutineScope;
import app.functions.SuspendFunction2;
import app.intrinsics.CoroutineSingletons;
import app.lang.Unit;
import app.ranges.IntProgression;
import app.ranges.IntProgressionIterator;
import app.ranges.Range;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds the full card list, marking cards found in reservedNumbers as reserved; every card starts
 * unselected.
 */
public final class CardItemsCoroutine extends SuspendLambda implements SuspendFunction2 {

    public final Set<String> reservedNumbers;

    public CardItemsCoroutine(Set<String> set, Continuation2 c2) {
        super(2, c2);
        this.reservedNumbers = set;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 c2) {
        return new CardItemsCoroutine(this.reservedNumbers, c2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CardItemsCoroutine) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        // Numbers 1 through 800, step 1, giving 800 cards in ascending order.
        IntProgression range = new Range(1, 800, 1);
        ArrayList destination = new ArrayList(CollectionsUtil2.collectionSizeOrDefault(range));
        Iterator iterator = range.iterator();
        while (((IntProgressionIterator) iterator).hasNext) {
            int i2 = ((IntProgressionIterator) iterator).nextInt();
            // The lookup key is built from the number and "item". It must match the strings stored
            // in reservedNumbers, or no card shows as reserved.
            String num = com.google.android.gms.internal.auth.a_2.g(i2, "item");
            boolean reserved = this.reservedNumbers.contains(num);
            destination.add(new CardItem(i2, reserved, false));
        }
        return destination;
    }
}
