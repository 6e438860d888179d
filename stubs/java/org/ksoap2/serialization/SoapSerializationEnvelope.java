// Stand-in for ksoap2's SoapSerializationEnvelope: writes a SoapObject request and reads the reply into SoapObjects.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    private final Map<Object, Marshal> writers = new HashMap<>();
    private final Map<String, Marshal> readers = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        writers.put(clazz, marshal);
        readers.put(namespace + ":" + name, marshal);
    }

    /**
     * The first child of the method's response element, or null when it has none.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = bodyIn instanceof SoapObject ? (SoapObject) bodyIn : null;
        // With more than one child, ksoap2 returns all of them in a Vector; this stub returns only
        // the first.
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        String namespace = request.getNamespace();
        if (dotNet) {
            writer.setPrefix("", namespace);
        }
        writer.startTag(namespace, request.getName());
        for (PropertyInfo property : request.properties) {
            String childNamespace = dotNet ? namespace : "";
            writer.startTag(childNamespace, property.getName());
            Object value = property.getValue();
            Marshal marshal = writers.get(property.getType());
            if (value == null) {
                writer.attribute(xsi, "nil", "true");
            } else if (marshal != null) {
                marshal.writeInstance(writer, value);
            } else {
                // No xsi:type attribute is written here; ksoap2 adds one to each value unless
                // implicitTypes is set.
                writer.text(value.toString());
            }
            writer.endTag(childNamespace, property.getName());
        }
        writer.endTag(namespace, request.getName());
    }

    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        Object body = read(parser);
        if (env.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            return new SoapFault(text(body, "faultcode"), text(body, "faultstring"));
        }
        return body;
    }

    private static String text(Object fault, String name) {
        return fault instanceof SoapObject && ((SoapObject) fault).hasProperty(name)
                ? ((SoapObject) fault).getPropertyAsString(name) : null;
    }

    /**
     * Reads the element at the parser: a registered xsi:type goes to its Marshal, an element with
     * child elements, or with no children and no text (an empty list), becomes a SoapObject, any other a SoapPrimitive of its text.
     */
    private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        // xsi:nil is not read here, so a nil element with no text becomes an empty SoapObject;
        // ksoap2 reads it as null.
        String type = parser.getAttributeValue(xsi, "type");
        int colon = type == null ? -1 : type.indexOf(':');
        Marshal marshal = colon < 0 ? null
                : readers.get(parser.getNamespace(type.substring(0, colon)) + ":" + type.substring(colon + 1));
        if (marshal != null) {
            return marshal.readInstance(parser, namespace, name, null);
        }
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                object.addProperty(parser.getName(), read(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return object != null ? object : text.length() == 0 ? new SoapObject(namespace, name) : new SoapPrimitive(text.toString());
    }
}
