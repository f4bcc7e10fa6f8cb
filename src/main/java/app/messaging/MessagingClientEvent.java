/*
 * Holds a non-null messaging payload and optional product data as a value, with priority fixed to
 * Priority.DEFAULT. Equality, hash and text all cover payload, priority and productData.
 */
package app.messaging;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.ProductData;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;

public final class MessagingClientEvent {

    public final MessagingClientEventExtension payload;
    public final ProductData productData;

    public MessagingClientEvent(MessagingClientEventExtension extension, ProductData productData) {
        // Only payload is required, since equals and hashCode dereference it directly; productData
        // may be null.
        if (extension == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = extension;
        this.productData = productData;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != this) {
            // Priority is the same constant on both sides, so equality depends only on payload and
            // productData; a null productData equals only another null.
            return (o instanceof MessagingClientEvent) && payload.equals(((MessagingClientEvent) o).payload) && Priority.DEFAULT.equals(Priority.DEFAULT) && (productData == null ? ((MessagingClientEvent) o).productData == null : productData.equals(((MessagingClientEvent) o).productData));
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Multiplies by 1000003 and XORs in each field in turn; a null productData contributes 0.
        return ((((((1000003 * 1000003) ^ payload.hashCode()) * 1000003) ^ Priority.DEFAULT.hashCode()) * 1000003) ^ (productData == null ? 0 : productData.hashCode()));
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + payload + ", priority=" + Priority.DEFAULT + ", productData=" + productData + "}";
    }
}
