/*
 * Immutable value holding a promotion's on/off flag, the paid count it requires and the gifted
 * count. Equality, hashing and the text form are all built from these three fields.
 */
package app.admin;

public final class PromoConfig {

    public final boolean enabled;

    public final int paidRequired;

    public final int giftedCount;

    /**
     * The argument order is paidRequired, enabled, giftedCount, which differs from the field and
     * toString order.
     */
    public PromoConfig(int paidRequired, boolean enabled, int giftedCount) {
        this.enabled = enabled;
        this.paidRequired = paidRequired;
        this.giftedCount = giftedCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PromoConfig)) {
            return false;
        }
        PromoConfig promoConfig = (PromoConfig) other;
        return this.enabled == promoConfig.enabled && this.paidRequired == promoConfig.paidRequired && this.giftedCount == promoConfig.giftedCount;
    }

    @Override
    public final int hashCode() {
        // Example: paidRequired 3, enabled true (hash 1231) and giftedCount 1 give (3 +
        // 1231*31)*31 + 1 = 1183085.
        return (this.paidRequired + Boolean.hashCode(this.enabled) * 31) * 31 + Integer.hashCode(this.giftedCount);
    }

    @Override
    public final String toString() {
        return new StringBuilder("PromoConfig(enabled=").append(this.enabled)
                .append(", paidRequired=").append(this.paidRequired).append(", giftedCount=").append(this.giftedCount).append(")").toString();
    }
}
