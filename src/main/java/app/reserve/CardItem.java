/*
 * One numbered card with a fixed reserved flag and a changeable selected flag; equality and hash
 * cover all three fields.
 */
package app.reserve;

public final class CardItem {
    public final int number;
    public final boolean isReserved;
    /**
     * The only mutable field; changing it alters equals and hashCode.
     */
    public boolean isSelected;

    public CardItem(int number, boolean isReserved, boolean isSelected) {
        this.number = number;
        this.isReserved = isReserved;
        this.isSelected = isSelected;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CardItem)) {
            return false;
        }
        CardItem other = (CardItem) o;
        if (number != other.number) {
            return false;
        }
        if (isReserved != other.isReserved) {
            return false;
        }
        return isSelected == other.isSelected;
    }

    @Override
    public final int hashCode() {
        // e.g. number 5, reserved true, selected false: (1231 + 5*31)*31 = 42966, plus 1237 gives
        // 44203.
        int h = (Boolean.hashCode(isReserved) + Integer.hashCode(number) * 31) * 31;
        return Boolean.hashCode(isSelected) + h;
    }

    @Override
    public final String toString() {
        return "CardItem(number=" + number + ", isReserved=" + isReserved + ", isSelected=" + isSelected + ")";
    }
}
