/*
 * Builder whose setters write a name and value into the wrapped StringMessage through
 * StringMessage's static setters.
 */
package app.fieldset;

public final class StringMessageBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.k0_2 {
  public StringMessageBuilder(com.google.protobuf.GeneratedMessageLite message) {
    super(message);
  }

  public final void setName(String value) {
    // Called before each write so messages already built keep their values.
    copyOnWrite();
    StringMessage.setName((StringMessage) instance, value);
  }

  public final void setValue(FieldValue value) {
    copyOnWrite();
    StringMessage.setValue((StringMessage) instance, value);
  }
}
