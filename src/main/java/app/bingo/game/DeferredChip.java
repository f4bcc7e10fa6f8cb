/*
 * Immutable value holding a chip's number together with its position, radius and shadow size, with
 * value-based equality, hashing and text form. equals compares the floats with Float.compare, so
 * two NaN fields count as equal while 0.0f and -0.0f do not. hashCode uses Float.hashCode, which
 * follows the same bit rules, so equal objects always hash alike.
 */
package app.bingo.game;

public final class DeferredChip {

    public final long number;
    public final float posX;
    public final float posY;
    public final float radius;
    public final float shadowRadius;
    public final float shadowOffset;

    public DeferredChip(long number, float posX, float posY, float radius, float shadowRadius, float shadowOffset) {
        this.number = number;
        this.posX = posX;
        this.posY = posY;
        this.radius = radius;
        this.shadowRadius = shadowRadius;
        this.shadowOffset = shadowOffset;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DeferredChip)) return false;
        DeferredChip other = (DeferredChip) obj;
        if (this.number != other.number) return false;
        if (Float.compare(this.posX, other.posX) != 0) return false;
        if (Float.compare(this.posY, other.posY) != 0) return false;
        if (Float.compare(this.radius, other.radius) != 0) return false;
        if (Float.compare(this.shadowRadius, other.shadowRadius) != 0) return false;
        return Float.compare(this.shadowOffset, other.shadowOffset) == 0;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits together with XOR; each later field
        // multiplies the running value by 31 before adding its own hash.
        int result = Long.hashCode(this.number);
        result = 31 * result + Float.hashCode(this.posX);
        result = 31 * result + Float.hashCode(this.posY);
        result = 31 * result + Float.hashCode(this.radius);
        result = 31 * result + Float.hashCode(this.shadowRadius);
        result = 31 * result + Float.hashCode(this.shadowOffset);
        return result;
    }

    @Override
    public String toString() {
        return "DeferredChip(number=" + this.number
                + ", x=" + this.posX
                + ", y=" + this.posY
                + ", radius=" + this.radius
                + ", shadowRadius=" + this.shadowRadius
                + ", shadowOffset=" + this.shadowOffset + ")";
    }
}
