/*
 * Compares two elements whose class and key depend on sortType. Values 0 and 1 order
 * AdminReservationItem by number, 3 orders BingoCardItem by number, 4 orders StoreSkinItem by name
 * and 5 orders StoreCategoryItem by order, all ascending, while 2 orders ModalityItem by votes,
 * highest first. Keys go through compareValues, which places null before any non-null value.
 * Passing elements of another class throws ClassCastException.
 */
package app.admin;

import java.util.Comparator;

import app.bingo.BingoCardItem;
import app.bingo.ModalityItem;
import app.store.data.StoreCategoryItem;
import app.store.data.StoreSkinItem;
import androidx.constraintlayout.core.SolverVariable;
import kotlin.comparisons.ComparisonsKt;

// One comparator class serves several sort orders, chosen by sortType
public final class SortComparator implements Comparator {
    public final int sortType;
    public SortComparator(int n) {
        this.sortType = n;
    }

    @Override
    public final int compare(Object obj, Object obj2) {

        switch (this.sortType) {
            case 0:

                return ComparisonsKt.compareValues(((AdminReservationItem) obj).getNumber(), ((AdminReservationItem) obj2).getNumber());

            case 1:

                return ComparisonsKt.compareValues(((AdminReservationItem) obj).getNumber(), ((AdminReservationItem) obj2).getNumber());

            // Passing obj2 first reverses the order: with 10 votes against 3, compareValues(3, 10)
            // is negative, so the 10-vote item sorts first.
            case 2:
                // Descending by votes
                return ComparisonsKt.compareValues(((ModalityItem) obj2).getVotes(), ((ModalityItem) obj).getVotes());

            case 3:

                return ComparisonsKt.compareValues(((BingoCardItem) obj).getNumber(), ((BingoCardItem) obj2).getNumber());

            case 4:

                return ComparisonsKt.compareValues(((StoreSkinItem) obj).getName(),
                        ((StoreSkinItem) obj2).getName());
            case 5:
                return ComparisonsKt.compareValues(((StoreCategoryItem) obj).getOrder(), ((StoreCategoryItem) obj2).getOrder());
            // Any other sortType orders SolverVariable items by id, ascending.
            default:

                SolverVariable first = (SolverVariable) obj;
                SolverVariable second = (SolverVariable) obj2;
                // Worked example: ids 3 and 7 give -4, so the variable with id 3 comes first.
                return first.id - second.id;
        }
    }
}
