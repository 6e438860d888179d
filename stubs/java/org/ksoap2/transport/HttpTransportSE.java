// Stand-in for ksoap2's HttpTransportSE: posts a SOAP 1.1 envelope over HttpURLConnection and parses the reply.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

    private final String url;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * A SOAP fault is kept in envelope.bodyIn; any other reply that is not 2xx throws IOException.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        XmlSerializer writer = Xml.newSerializer();
        writer.setOutput(buffer, "UTF-8");
        envelope.write(writer);
        byte[] request = buffer.toByteArray();
        requestDump = debug ? new String(request, StandardCharsets.UTF_8) : null;

        // No connect or read timeout is set here, so HttpURLConnection's defaults apply; ksoap2
        // applies its own timeout setting.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        byte[] response;
        int code;
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // A null action is sent here as the quoted text null; ksoap2 sends an empty quoted
            // action instead.
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            code = connection.getResponseCode();
            InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream stream = in) {
                response = stream.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
        responseDump = debug ? new String(response, StandardCharsets.UTF_8) : null;

        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(response), null);
        envelope.bodyIn = null;
        try {
            envelope.parse(parser);
        } catch (XmlPullParserException e) {
            if (code / 100 == 2) {
                throw e;
            }
        }
        if (code / 100 != 2 && !(envelope.bodyIn instanceof SoapFault)) {
            throw new IOException("HTTP " + code);
        }
    }
}
