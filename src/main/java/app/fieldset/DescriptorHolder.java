package app.fieldset;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

/**
 * Abstract holder only for the shared DESCRIPTOR constant; it is not meant to be instantiated.
 */
public abstract class DescriptorHolder {
  // Default map entry with string keys and message values.
  public static final MapEntryLite DESCRIPTOR = new MapEntryLite(WireFormat.FieldType.STRING, WireFormat.FieldType.MESSAGE, app.fieldset.DefaultValue.getDefaultInstance());
}
