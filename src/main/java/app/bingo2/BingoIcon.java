/*
 * Immutable value type that pairs an icon key with a drawable resource ID and a display name, and
 * compares icons by all three fields.
 */
package app.bingo2;

public final class BingoIcon {
    public final String key;
    public final int drawableRes; // ID del recurso en R.java
    public final String displayName;

    public BingoIcon(String key, int drawableRes, String displayName) {
        this.key = key;
        this.drawableRes = drawableRes;
        this.displayName = displayName;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BingoIcon)) {
            return false;
        }
        BingoIcon other = (BingoIcon) o;
        return key.equals(other.key) && drawableRes == other.drawableRes && displayName.equals(other.displayName);
    }

    @Override
    public final int hashCode() {
        // Computes (key.hashCode() * 31 + drawableRes) * 31 + displayName.hashCode(). Both strings
        // are dereferenced here and in equals, so a null key or name throws NullPointerException.
        int result = key.hashCode() * 31;
        result = (result + drawableRes) * 31;
        return displayName.hashCode() + result;
    }

    @Override
    public final String toString() {
        return new StringBuilder("BingoIcon(key=").append(key).append(", drawableRes=").append(drawableRes)
                .append(", displayName=").append(displayName).append(")").toString();
    }
}
