package app.fieldset;

import com.google.protobuf.c1_2;

/**
 * Shared default entry built with string key and value types and an empty default.
 */
public abstract class EmptyStringHolder {
  /**
   * Created once when the class loads, so all callers share this same instance.
   */
  public static final com.google.protobuf.d0_2 emptyString =
      new com.google.protobuf.d0_2(c1_2.STRING, c1_2.STRING, "");
}
