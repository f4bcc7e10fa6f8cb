/*
 * Wraps a non-null name as a value object: equal exactly when names are equal, hashed as the
 * name's hash XORed with 1000003, e.g. "a" gives 97 ^ 1000003 = 999970.
 */
package app.messaging;

public final class Encoding {

    public final String name;

    public Encoding(String name) {
        // Rejecting null here lets equals and hashCode use name without checks.
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }

        Encoding that = (Encoding) o;
        return name.equals(that.name);
    }

    @Override
    public final int hashCode() {
        return name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
