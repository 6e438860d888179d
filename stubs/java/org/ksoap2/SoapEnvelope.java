// Stand-in for ksoap2's SoapEnvelope: writes and reads the SOAP 1.1 Envelope and Body around the payload.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public final int version;
    /**
     * Fixed to the SOAP 1.1 namespace whatever the version; ksoap2 chooses it by version.
     */
    public String env = "http://schemas.xmlsoap.org/soap/envelope/";
    public String xsd = "http://www.w3.org/2001/XMLSchema";
    public String xsi = "http://www.w3.org/2001/XMLSchema-instance";
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("soap", env);
        writer.setPrefix("xsi", xsi);
        writer.setPrefix("xsd", xsd);
        writer.startTag(env, "Envelope");
        writer.startTag(env, "Body");
        writeBody(writer);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
        writer.flush();
    }

    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Envelope");
        parser.nextTag();
        // ksoap2 keeps incoming header elements in headerIn; this stub skips the whole Header.
        if (env.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
            int depth = parser.getDepth();
            while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            }
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, env, "Body");
        bodyIn = parser.nextTag() == XmlPullParser.START_TAG ? parseBody(parser) : null;
    }

    protected abstract void writeBody(XmlSerializer writer) throws IOException;

    protected abstract Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;
}
