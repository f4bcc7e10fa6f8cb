/*
 * Builder whose setters write the enabled flag and options into the wrapped FlagMessage through
 * FlagMessage's static setters.
 */
package app.fieldset;

public final class FlagMessageBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.k0_2 {
  public FlagMessageBuilder(com.google.protobuf.GeneratedMessageLite message) {
    super(message);
  }

  public final void setEnabled(boolean value) {
    // Runs before the write so a message already built from this builder stays unchanged.
    copyOnWrite();
    FlagMessage.setEnabled((FlagMessage) instance, value);
  }

  public final void setOptions(com.google.protobuf.J0_2 options) {
    copyOnWrite();
    FlagMessage.setOptions((FlagMessage) instance, options);
  }
}
