/*
 * Holds static metadata for a map entry with string keys and message values, built once at class
 * load.
 */
package app.fieldset;

import com.google.protobuf.Y0_2;
import com.google.protobuf.a1;
import com.google.protobuf.c1_2;

public abstract class MapEntryDefaults {
    public static final com.google.protobuf.d0_2 metadata;

    static {
        Y0_2 keyType = c1_2.STRING;
        a1 valueType = c1_2.MESSAGE;
        // DefaultValue's default instance serves as the entry's default value.
        DefaultValue defaultValue = DefaultValue.getDefaultInstance();
        metadata = new com.google.protobuf.d0_2(keyType, valueType, defaultValue);
    }
}
