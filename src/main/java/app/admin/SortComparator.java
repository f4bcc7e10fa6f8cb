package app.admin;

import java.util.Comparator;

import app.bingo.BingoCardItem;
import app.bingo.ModalityItem;
import app.store.data.CategoryItem;
import app.store.data.StoreSkinItem;

// One comparator class serves several sort orders, chosen by sortType
public final class SortComparator implements Comparator {
    /**
     * One comparator serves several orders, chosen by sortType. Each order casts both arguments to
     * its own item type, so a list must be sorted with the matching type.
     */
    public final int sortType;
    public SortComparator(int n) {
        this.sortType = n;
    }

    @Override
    public final int compare(Object obj, Object obj2) {

        switch (this.sortType) {
            case 0:

                return a.a_2.f(((AdminRankedReservation) obj).number, ((AdminRankedReservation) obj2).number);

            // Same ascending order by number as case 0.
            case 1:

                return a.a_2.f(((AdminRankedReservation) obj).number, ((AdminRankedReservation) obj2).number);

            case 2:
                // Descending by votes
                return a.a_2.f(((ModalityItem) obj2).votes, ((ModalityItem) obj).votes);

            case 3:

                return a.a_2.f(((BingoCardItem) obj).number, ((BingoCardItem) obj2).number);

            case 4:

                return a.a_2.f(((StoreSkinItem) obj).name,
                        ((StoreSkinItem) obj2).name);
            case 5:
                return a.a_2.f(((CategoryItem) obj).order, ((CategoryItem) obj2).order);
            // Any other sortType orders w.f_2 items by b, ascending.
            default:

                w.f_2 first = (w.f_2) obj;
                w.f_2 second = (w.f_2) obj2;
                return first.b - second.b;
        }
    }
}
