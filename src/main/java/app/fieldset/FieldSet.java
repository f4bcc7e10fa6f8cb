package app.fieldset;

public final class FieldSet extends com.google.protobuf.GeneratedMessageLite implements com.google.protobuf.MessageLiteOrBuilder {
    private com.google.protobuf.Internal.ProtobufList fields_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
    public static final int FIELDS_FIELD_NUMBER = 2;
    private static volatile com.google.protobuf.Parser PARSER;
    private static final FieldSet DEFAULT_INSTANCE = new FieldSet();

    static {
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(FieldSet.class, FieldSet.DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch(method.ordinal()) {
            case 0: {
                return (byte)1;
            }
            case 1: {
                return null;
            }
            case 2: {
                Object[] messageInfoObjects = new Object[]{"fields_", Field.class};
                return com.google.protobuf.GeneratedMessageLite.newMessageInfo(FieldSet.DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0002\u0002\u0001\u0000\u0001\u0000\u0002\u001B", messageInfoObjects);
            }
            case 3: {
                return new FieldSet();
            }
            case 4: {
                return new DefaultBuilder(FieldSet.DEFAULT_INSTANCE);
            }
            case 5: {
                return FieldSet.DEFAULT_INSTANCE;
            }
            case 6: {
                // Lazily create the parser, double-checked under the class lock
                com.google.protobuf.Parser parser = FieldSet.PARSER;
                if(parser == null) {
                    synchronized(FieldSet.class) {
                        parser = FieldSet.PARSER;
                        if(parser == null) {
                            parser = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser(FieldSet.DEFAULT_INSTANCE);
                            FieldSet.PARSER = parser;
                        }
                    }
                }

                return parser;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }
}
