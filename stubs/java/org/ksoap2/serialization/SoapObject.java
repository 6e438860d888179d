// Stand-in for ksoap2's SoapObject: a named element of a namespace with ordered, named properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /**
     * Both overloads return nothing here, while ksoap2's return this SoapObject so calls can be
     * chained.
     */
    public void addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
    }

    public void addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName(name);
        propertyInfo.setValue(value);
        properties.add(propertyInfo);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    private PropertyInfo find(String name) {
        for (PropertyInfo propertyInfo : properties) {
            if (propertyInfo.getName().equals(name)) {
                return propertyInfo;
            }
        }
        return null;
    }

    public boolean hasProperty(String name) {
        return find(name) != null;
    }

    public String getPropertyAsString(String name) {
        PropertyInfo propertyInfo = find(name);
        if (propertyInfo == null) {
            throw new RuntimeException("illegal property: " + name);
        }
        Object value = propertyInfo.getValue();
        // An empty element is read as an empty SoapObject; as text it is "".
        return value instanceof SoapObject && ((SoapObject) value).getPropertyCount() == 0 ? "" : String.valueOf(value);
    }
}
