// Stand-in for ksoap2's PropertyInfo: one named, typed value of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {

    public static final Class<?> INTEGER_CLASS = Integer.class;
    public static final Class<?> BOOLEAN_CLASS = Boolean.class;
    public static final Class<?> STRING_CLASS = String.class;

    private String name;
    private Object value;
    /**
     * The type starts as null here, while ksoap2 starts it as Object's class.
     */
    private Object type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
