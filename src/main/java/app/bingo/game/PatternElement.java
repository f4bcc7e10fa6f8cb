/*
 * Immutable value for one element of a drawn pattern, with value-based equality, hashing and text
 * form built from its position, rotation, scale and secondary flag.
 */
package app.bingo.game;

/**
 * Each pattern element: x, y, rotation angle, scale, isSecondary color
 */
public final class PatternElement {

    public final float posX;
    public final float posY;
    public final float rotation;
    public final float scale;
    public final boolean secondary;

    public PatternElement(float posX, float posY, float rotation, float scale, boolean secondary) {
        this.posX = posX;
        this.posY = posY;
        this.rotation = rotation;
        this.scale = scale;
        this.secondary = secondary;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PatternElement)) return false;
        PatternElement other = (PatternElement) obj;
        // Float.compare treats NaN as equal to itself and tells 0.0f from -0.0f, matching how
        // Float.hashCode below hashes them, so equals and hashCode stay consistent.
        if (Float.compare(this.posX, other.posX) != 0) return false;
        if (Float.compare(this.posY, other.posY) != 0) return false;
        if (Float.compare(this.rotation, other.rotation) != 0) return false;
        if (Float.compare(this.scale, other.scale) != 0) return false;
        return this.secondary == other.secondary;
    }

    @Override
    public int hashCode() {
        int result = Float.hashCode(this.posX);
        result = 31 * result + Float.hashCode(this.posY);
        result = 31 * result + Float.hashCode(this.rotation);
        result = 31 * result + Float.hashCode(this.scale);
        // Boolean.hashCode adds 1231 for true and 1237 for false after the usual multiply by 31.
        result = 31 * result + Boolean.hashCode(this.secondary);
        return result;
    }

    @Override
    public String toString() {
        return "PatternElement(x=" + this.posX
                + ", y=" + this.posY
                + ", rotation=" + this.rotation
                + ", scale=" + this.scale
                + ", isSecondary=" + this.secondary + ")";
    }
}
