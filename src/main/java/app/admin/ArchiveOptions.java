/*
 * Immutable value holding six independent flags, named for reservations, votes, the dinamica data,
 * promo credits, payment reports and live stats. Two instances with the same six flags are equal
 * and have the same hash code. toString prints every flag by name.
 */
package app.admin;

public final class ArchiveOptions {

    public final boolean deleteReservations;

    public final boolean resetVotes;

    public final boolean resetDinamica;

    public final boolean clearPromoCredits;

    public final boolean deletePaymentReports;

    public final boolean resetLiveStats;

    /**
     * Arguments go to fields in declaration order. Swapping two booleans still compiles, so
     * callers must keep this order.
     */
    public ArchiveOptions(
            boolean deleteReservations,
            boolean resetVotes,
            boolean resetDinamica,
            boolean clearPromoCredits,
            boolean deletePaymentReports,
            boolean resetLiveStats) {
        this.deleteReservations =
                deleteReservations;
        this.resetVotes =
                resetVotes;
        this.resetDinamica =
                resetDinamica;
        this.clearPromoCredits =
                clearPromoCredits;
        this.deletePaymentReports =
                deletePaymentReports;
        this.resetLiveStats =
                resetLiveStats;
    }

    public final boolean getClearPromoCredits() {
        return this.clearPromoCredits;
    }

    public final boolean getDeletePaymentReports() {
        return this.deletePaymentReports;
    }

    public final boolean getDeleteReservations() {
        return this.deleteReservations;
    }

    public final boolean getResetDinamica() {
        return this.resetDinamica;
    }

    public final boolean getResetLiveStats() {
        return this.resetLiveStats;
    }

    public final boolean getResetVotes() {
        return this.resetVotes;
    }

    @Override
    public final String toString() {
        // String.join with an empty delimiter just concatenates the pieces. With every flag false,
        // the result is ArchiveOptions(deleteReservations=false, resetVotes=false, ...) through
        // resetLiveStats=false.
        return String.join("",
                "ArchiveOptions(deleteReservations=", String.valueOf(this.deleteReservations),
                ", resetVotes=", String.valueOf(this.resetVotes),
                ", resetDinamica=", String.valueOf(this.resetDinamica),
                ", clearPromoCredits=", String.valueOf(this.clearPromoCredits),
                ", deletePaymentReports=", String.valueOf(this.deletePaymentReports),
                ", resetLiveStats=", String.valueOf(this.resetLiveStats),
                ")");
    }

    @Override
    public final int hashCode() {
        // Each flag is folded in as hash times 31 plus its Boolean.hashCode, which is 1231 for
        // true and 1237 for false. int arithmetic wraps on overflow.
        int hash = (((((Boolean.hashCode(this.deleteReservations) * 31
                + Boolean.hashCode(this.resetVotes)) * 31
                + Boolean.hashCode(this.resetDinamica)) * 31
                + Boolean.hashCode(this.clearPromoCredits)) * 31
                + Boolean.hashCode(this.deletePaymentReports)) * 31);

        // resetLiveStats is added last without a further multiply, which completes the same fold
        // over all six fields.
        return Boolean.hashCode(this.resetLiveStats) + hash;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference needs none of the six comparisons.
        if (this == other) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof ArchiveOptions)) {
            return false;
        }

        ArchiveOptions archiveOptions = (ArchiveOptions) other;
        // Equal only when all six flags match pair by pair, the same six fields hashCode uses, so
        // equal objects always hash alike.
        return this.deleteReservations
                == archiveOptions.deleteReservations


                && this.resetVotes

                == archiveOptions.resetVotes
                && this.resetDinamica
                == archiveOptions.resetDinamica

                && this.clearPromoCredits
                == archiveOptions.clearPromoCredits


                && this.deletePaymentReports == archiveOptions.deletePaymentReports

                && this.resetLiveStats


                == archiveOptions.resetLiveStats;
    }
}
