/*
 * Builder whose setters write a label and details into the wrapped NameAndItem through
 * NameAndItem's static setters.
 */
package app.fieldset;

public final class NameAndItemBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.k0_2 {
  public NameAndItemBuilder(com.google.protobuf.GeneratedMessageLite message) {
    super(message);
  }

  public final void setLabel(String value) {
    // Copies before writing so messages built earlier keep their values.
    copyOnWrite();
    NameAndItem.setLabel((NameAndItem) instance, value);
  }

  public final void setDetails(FieldDetails value) {
    copyOnWrite();
    NameAndItem.setDetails((NameAndItem) instance, value);
  }
}
