package us.lanrenix.argslib;

/**
 * The argument types understood by this library.
 * <p>
 * Each ArgumentType relates to an {@link Argument} and describes permitted
 * usage of the argument as well as the Java type the argument may use to
 * create a cooresponding field in an arguments object.
 * </p>
 */
public enum ArgumentType
{
    /**
     * A null type marks a flag (FLAG, FLAG_MULTI); isFlag tests exactly that.
     */
    BOOLEAN(Boolean.class, false, false, false),
    FLAG(null, false, false, false),
    FLAG_MULTI(null, true, false, false),
    STRING(String.class, false, false, false),
    INTEGER(Integer.class, false, false, false),
    LONG(Long.class, false, false, false),
    FLOAT(Float.class, false, false, false),
    DOUBLE(Double.class, false, false, false),
    /**
     * The last flag marks choice types; the second and third flags are multivalued and asList.
     */
    STRING_CHOICE(String.class, false, false, true),
    STRING_LIST(String.class, true, true, false),
    INTEGER_LIST(Integer.class, true, true, false),
    LONG_LIST(Long.class, true, true, false),
    FLOAT_LIST(Float.class, true, true, false),
    DOUBLE_LIST(Double.class, true, true, false),
    STRING_CHOICE_LIST(String.class, true, true, true),
    /**
     * MULTI types take several values but are not listable. Every LIST type is multivalued.
     */
    STRING_MULTI(String.class, true, false, false),
    INTEGER_MULTI(Integer.class, true, false, false),
    LONG_MULTI(Long.class, true, false, false),
    FLOAT_MULTI(Float.class, true, false, false),
    DOUBLE_MULTI(Double.class, true, false, false),
    STRING_CHOICE_MULTI(String.class, true, false, true);

    private final Class<?> type;
    private final boolean multivalued;
    private final boolean asList;
    private final boolean isChoice;

    private ArgumentType(Class<?> type,
            boolean multivalued,
            boolean asList,
            boolean isChoice)
    {
        // Being listable requires being multivalued. This is checked only when assertions are
        // enabled.
        assert (multivalued && asList || !asList);
        
        this.type = type;
        this.multivalued = multivalued;
        this.asList = asList;
        this.isChoice = isChoice;
    }
    
    /**
     * Gets the Java type known to support this argument type or {@code null}
     * if the type supports flags.
     */
    public Class<?> getType() {
        return type;
    }
    
    /**
     * Tests if this argument type represents a flag.
     */
    public boolean isFlag() {
        return type == null;
    }
    
    /**
     * Tests if this argument type supports multiple values.
     */
    public boolean isMultiValue() {
        return multivalued;
    }
    
    /**
     * Tests if this argument type can be presented as a java.util.List.  Any
     * argument type that satisfies this test will support multiple values and
     * those values may be available in an argument object as java.util.List
     * field.
     */
    public boolean isListable() {
        return asList;
    }
    
    /**
     * Tests if this argument type is a {@link ArgumentChoice}. 
     */
    public boolean isChoice() {
        return isChoice;
    }
}
