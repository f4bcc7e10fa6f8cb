/*
 * Builds the full list of cards numbered 1 to 800, marking a card reserved when "item" followed by
 * its number is in the given set, with none selected. The coroutine body has no suspension points,
 * so invokeSuspend returns the finished list on its first call. create and invoke each make a
 * fresh instance that shares the same reservedNumbers set.
 */
package app.reserve;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class CardItemsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Set<String> reservedNumbers;

    public CardItemsCoroutine(Set<String> set, Continuation c2) {
        super(2, c2);
        this.reservedNumbers = set;
    }

    @Override
    public final Continuation create(Object obj, Continuation c2) {
        return new CardItemsCoroutine(this.reservedNumbers, c2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CardItemsCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if resumed with a failure result, before any work.
        ResultKt.throwOnFailure(obj);
        IntProgression range = new IntRange(1, 800);
        ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator iterator = range.iterator();
        while (((IntProgressionIterator) iterator).hasNext()) {
            int i2 = ((IntProgressionIterator) iterator).nextInt();
            // e.g. card 42 is looked up as "item42"; set entries in any other form never match.
            String num = "item" + i2;
            boolean reserved = this.reservedNumbers.contains(num);
            // Every card starts unselected, whatever the set holds.
            destination.add(new CardItem(i2, reserved, false));
        }
        return destination;
    }
}
