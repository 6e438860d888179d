/*
 * Wraps SOAP 1.1 calls to two web services: one for product search, insulation tables and email or
 * help requests, the other for uploading registrations, measurements, support points and reports.
 * Every public method takes the same path: build a SoapObject for one operation, add named
 * parameters through getPropertyInfo, wrap them in a dotNet envelope with MarshalDouble
 * registered, post it with HttpTransportSE, log the request and response dumps, and turn the reply
 * into a Java value. The only shared state is the two endpoint strings, fixed when the instance is
 * created; each call builds its own request, envelope and transport. Transport and XML parsing
 * failures are printed and become null, false or 0, depending on the return type. addPuntoDeApoyo
 * and addInforme each send an id_medicion, the kind of board id that addMedicion returns.
 */
package com.ixvolix.vibration.lib.soap;

import android.content.Context;
import android.util.Log;

import com.ixvolix.vibration.lib.utils.ModelInfoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no mutable state after construction, so one instance can serve many calls. Each method
 * blocks on network I/O for the whole round trip, and Android rejects network calls on the main
 * thread, so callers must run these methods on a background thread.
 */
public class ProductsService {

    /**
     * Product search, insulation table, email and help requests go to URL. Registration and
     * measurement uploads (addRegistro, addMedicion, addPuntoDeApoyo, addInforme) go to BOARD_URL.
     * The system properties products.url and board.url replace them, read by each new instance.
     */
    private final String URL = System.getProperty("products.url", "https://www.products-service.example/gestor/wsandroid.asmx");
    private final String BOARD_URL = System.getProperty("board.url", "https://board-service.example/ws_vip.asmx");
    /**
     * Used both as the namespace of each request element and as the prefix of each SOAPAction,
     * which is this string followed directly by the operation name. The trailing slash is what
     * separates the two parts.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Tag for the Log.i lines that record the raw request and response XML and the result counts.
     */
    private static final String TAG = "ProductsService";

    /**
     * Operation names as the server knows them. They become both the request element name and the
     * end of the SOAPAction, so they must match the server spelling exactly. For example,
     * addPuntoDeApoyo calls the operation addPuntoApoyo.
     */
    private static final String SEARCH_FOR_PRODUCTS = "SearchForProducts";
    private static final String RECEIVE_BY_EMAIL = "ReceiveByEmailVIP";
    private static final String GET_TABLA_AISLAMIENTO = "GetTablaAislamiento";
    private static final String NECESITA_AYUDA = "NecesitaAyuda";
    private static final String RECEIVE_CHART_BY_EMAIL = "ReceiveMeasurementByEmail";
    private static final String ADD_REGISTRO = "addRegistro";
    private static final String ADD_MEDICION = "addMedicion";
    private static final String ADD_PUNTO_APOYO = "addPuntoApoyo";
    private static final String ADD_INFORME = "addInforme";

    /**
     * Searches products for the given load and vibration figures and groups the matches by family
     * id. Returns an empty map when the server sends no results, and null when the call or XML
     * parsing fails.
     */
    public Map<Integer, List<AndroidResult>> getFamilies(double mass,
                                                         double support,
                                                         double maxAmplitude,
                                                         double frequency,
                                                         boolean onlyFailsafe,
                                                         int application,
                                                         int idioma) {

        // The wire names differ from the Java names: support is sent as BuffersNo and maxAmplitude
        // as Attenuation. The server reads only the wire names, so renaming a Java parameter is
        // harmless but editing a string here changes what the server receives.
        SoapObject request = new SoapObject(NAMESPACE, SEARCH_FOR_PRODUCTS);
        PropertyInfo massProperty = getPropertyInfo("TotalMass", mass, Double.class);
        request.addProperty(massProperty);
        PropertyInfo supportProperty = getPropertyInfo("BuffersNo", support, Double.class);
        request.addProperty(supportProperty);
        PropertyInfo freqProperty = getPropertyInfo("Frequency", frequency, Double.class);
        request.addProperty(freqProperty);
        PropertyInfo amplProperty = getPropertyInfo("Attenuation", maxAmplitude, Double.class);
        request.addProperty(amplProperty);
        PropertyInfo languageProperty = getPropertyInfo("ididioma", idioma, PropertyInfo.INTEGER_CLASS);
        request.addProperty(languageProperty);
        PropertyInfo failsafeProperty = getPropertyInfo("onlyfailsafe", onlyFailsafe, PropertyInfo.BOOLEAN_CLASS);
        request.addProperty(failsafeProperty);
        PropertyInfo applicationProperty = getPropertyInfo("application", application, PropertyInfo.INTEGER_CLASS);
        request.addProperty(applicationProperty);

        // dotNet makes ksoap2 write the parameters in the namespace-qualified form that ASP.NET
        // services expect. Without it, the server may see the parameters as missing.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // debug must be true, or requestDump and responseDump stay null and the Log.i calls below
        // have nothing to log.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;
        // Registered on the envelope before the call so that the envelope can write the properties
        // typed Double.class. The same step is repeated in every method, because each method
        // builds a new envelope.
        new MarshalDouble().register(envelope);
        Map<Integer, List<AndroidResult>> results = new HashMap<>();
        try {
            androidHttpTransport.call(NAMESPACE + SEARCH_FOR_PRODUCTS, envelope);
            Log.i(TAG, androidHttpTransport.requestDump);
            // The response is cast to SoapObject, a container whose children are one result each.
            // A reply of another shape throws ClassCastException, which is not caught here. A
            // server SOAP fault arrives as SoapFault, which ksoap2 derives from IOException, so
            // the catch below handles it.
            SoapObject response = (SoapObject) envelope.getResponse();
            Log.i(TAG, androidHttpTransport.responseDump);
            Log.i(TAG, "number of results: " + response.getPropertyCount());

            // group the results by product family
            for (int i = 0; i < response.getPropertyCount(); i++) {
                SoapObject result = (SoapObject) response.getProperty(i);
                AndroidResult r = new AndroidResult(result);
                // Creates the list for a family the first time that family appears. For example,
                // results whose families are 3, 3 and 5 give {3: [first, second], 5: [third]}.
                // Within a list, the order of the response is kept; the map's key order is not
                // defined.
                if (results.get(r.familyId) == null) {
                    results.put(r.familyId, new ArrayList<>());
                }
                results.get(r.familyId).add(r);
            }
            return results;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Reached only after one of the two caught exceptions, so callers must tell null (failure)
        // apart from an empty map (no matches).
        return null;
    }


    /**
     * Fetches the insulation table of one product code for the given mass per support. Each child
     * of the response becomes one AislamientoResult, kept in response order. Returns an empty list
     * for no rows and null on failure.
     */
    public List<AislamientoResult> getTablaAislamiento(String code, double massSupports) {

        SoapObject request = new SoapObject(NAMESPACE, GET_TABLA_AISLAMIENTO);
        // Sent as codigo and masaporsoporte, the names the server reads.
        PropertyInfo codeProperty = getPropertyInfo("codigo", code, PropertyInfo.STRING_CLASS);
        request.addProperty(codeProperty);
        PropertyInfo massProperty = getPropertyInfo("masaporsoporte", massSupports, Double.class);
        request.addProperty(massProperty);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;
        new MarshalDouble().register(envelope);
        // Filled only inside the try block. If a failure occurs partway through, the partial list
        // is dropped and null is returned instead.
        List<AislamientoResult> results = new ArrayList<>();
        try {
            androidHttpTransport.call(NAMESPACE + GET_TABLA_AISLAMIENTO, envelope);
            Log.i(TAG, androidHttpTransport.requestDump);
            SoapObject response = (SoapObject) envelope.getResponse();
            Log.i(TAG, androidHttpTransport.responseDump);
            Log.i(TAG, "number of results: " + response.getPropertyCount());

            for (int i = 0; i < response.getPropertyCount(); i++) {
                SoapObject result = (SoapObject) response.getProperty(i);
                AislamientoResult r = new AislamientoResult(result);
                results.add(r);
            }
            return results;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Calls ReceiveByEmailVIP with the selection and the search parameters. Returns the server's
     * boolean reply, or false on failure.
     */
    public boolean receiveByEmail(Context mContext,
                                  String contactName,
                                  String to,
                                  boolean sendMeasurement,
                                  String measurementContent,
                                  boolean sendDatasheet,
                                  boolean sendDrawing,
                                  boolean sendQuote,
                                  String code,
                                  double weight,
                                  int supports,
                                  double maxFreq,
                                  double maxAmplitude,
                                  int idioma,
                                  boolean onlyFailsafe,
                                  int application) {

        // Sends the contact and delivery options first, then the same search parameters used by
        // getFamilies, so the server can rebuild the selection.
        SoapObject request = new SoapObject(NAMESPACE, RECEIVE_BY_EMAIL);

        PropertyInfo contactNameProperty = getPropertyInfo("contactName", contactName, PropertyInfo.STRING_CLASS);
        request.addProperty(contactNameProperty);

        PropertyInfo toProperty = getPropertyInfo("email", to, PropertyInfo.STRING_CLASS);
        request.addProperty(toProperty);

        PropertyInfo sendMeasurementGraphicProperty = getPropertyInfo("sendMeasurement", sendMeasurement, PropertyInfo.BOOLEAN_CLASS);
        request.addProperty(sendMeasurementGraphicProperty);

        // measurementContent travels as the json parameter and is not read or checked here.
        // Whether it is used is up to the server and the sendMeasurement flag.
        PropertyInfo jsonProperty = getPropertyInfo("json", measurementContent, PropertyInfo.STRING_CLASS);
        request.addProperty(jsonProperty);

        PropertyInfo sendDatasheetProperty = getPropertyInfo("sendDatasheet", sendDatasheet, PropertyInfo.BOOLEAN_CLASS);
        request.addProperty(sendDatasheetProperty);

        PropertyInfo sendDrawingProperty = getPropertyInfo("sendDrawing", sendDrawing, PropertyInfo.BOOLEAN_CLASS);
        request.addProperty(sendDrawingProperty);

        PropertyInfo sendQuoteProperty = getPropertyInfo("sendQuote", sendQuote, PropertyInfo.BOOLEAN_CLASS);
        request.addProperty(sendQuoteProperty);

        PropertyInfo codeProperty = getPropertyInfo("codigo", code, PropertyInfo.STRING_CLASS);
        request.addProperty(codeProperty);

        // Unlike getFamilies, the support count here is an int and is sent as mountsNo, while the
        // mass is sent as Weight.
        PropertyInfo weightProperty = getPropertyInfo("Weight", weight, Double.class);
        request.addProperty(weightProperty);

        PropertyInfo supportProperty = getPropertyInfo("mountsNo", supports, PropertyInfo.INTEGER_CLASS);
        request.addProperty(supportProperty);

        PropertyInfo freqProperty = getPropertyInfo("Frequency", maxFreq, Double.class);
        request.addProperty(freqProperty);

        PropertyInfo amplProperty = getPropertyInfo("Attenuation", maxAmplitude, Double.class);
        request.addProperty(amplProperty);

        PropertyInfo languageProperty = getPropertyInfo("ididioma", idioma, PropertyInfo.INTEGER_CLASS);
        request.addProperty(languageProperty);

        PropertyInfo failsafeProperty = getPropertyInfo("onlyfailsafe", onlyFailsafe, PropertyInfo.BOOLEAN_CLASS);
        request.addProperty(failsafeProperty);

        PropertyInfo applicationProperty = getPropertyInfo("application", application, PropertyInfo.INTEGER_CLASS);
        request.addProperty(applicationProperty);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;
        // Every failure path below returns false, so a false result cannot tell a server refusal
        // apart from a network or parsing error.
        new MarshalDouble().register(envelope);

        try {

            androidHttpTransport.call(NAMESPACE + RECEIVE_BY_EMAIL, envelope);
            Log.i(TAG, androidHttpTransport.requestDump);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            Log.i(TAG, androidHttpTransport.responseDump);
            // parseBoolean gives true only for "true" (any case): the server could not send the
            // documents for any other reply.
            return Boolean.parseBoolean((String) response.getValue());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Sends a help request with the contact's name, email, country, question text and product
     * code. Returns the server's boolean reply, or false on failure.
     */
    public boolean necesitaAyuda(String contactName,
                                 String to,
                                 String country,
                                 String preguntas,
                                 String code) {
        SoapObject request = new SoapObject(NAMESPACE, NECESITA_AYUDA);
        PropertyInfo contactNameProperty = getPropertyInfo("contactName", contactName, PropertyInfo.STRING_CLASS);
        request.addProperty(contactNameProperty);

        PropertyInfo toProperty = getPropertyInfo("email", to, PropertyInfo.STRING_CLASS);
        request.addProperty(toProperty);

        PropertyInfo paisProperty = getPropertyInfo("Pais", country, PropertyInfo.STRING_CLASS);
        request.addProperty(paisProperty);

        PropertyInfo questionProperty = getPropertyInfo("Pregunta", preguntas, PropertyInfo.STRING_CLASS);
        request.addProperty(questionProperty);

        // The App parameter is fixed to VIP and is not chosen by the caller.
        PropertyInfo appProperty = getPropertyInfo("App", "VIP", PropertyInfo.STRING_CLASS);
        request.addProperty(appProperty);

        PropertyInfo codeProperty = getPropertyInfo("codigo", code, PropertyInfo.STRING_CLASS);
        request.addProperty(codeProperty);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;
        new MarshalDouble().register(envelope);
        try {
            androidHttpTransport.call(NAMESPACE + NECESITA_AYUDA, envelope);
            Log.i(TAG, androidHttpTransport.requestDump);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            Log.i(TAG, androidHttpTransport.responseDump);
            // The reply is read with parseBoolean, so any text other than "true" (in any case)
            // gives false.
            return Boolean.parseBoolean((String) response.getValue());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception.
        return false;
    }

    /**
     * Asks the server to email only the measurement content to the given address, in the language
     * given by idioma. Unlike receiveByEmail, it carries no product or search data. Returns the
     * server's boolean reply, or false on failure.
     */
    public boolean recibirGrafico(String contactName, String to, String measurementContent, int idioma) {
        SoapObject request = new SoapObject(NAMESPACE, RECEIVE_CHART_BY_EMAIL);
        PropertyInfo contactNameProperty = getPropertyInfo("contactName", contactName, PropertyInfo.STRING_CLASS);
        request.addProperty(contactNameProperty);

        PropertyInfo toProperty = getPropertyInfo("email", to, PropertyInfo.STRING_CLASS);
        request.addProperty(toProperty);

        PropertyInfo jsonProperty = getPropertyInfo("json", measurementContent, PropertyInfo.STRING_CLASS);
        request.addProperty(jsonProperty);

        PropertyInfo idiomaProperty = getPropertyInfo("ididioma", idioma, PropertyInfo.INTEGER_CLASS);
        request.addProperty(idiomaProperty);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;
        new MarshalDouble().register(envelope);
        try {
            androidHttpTransport.call(NAMESPACE + RECEIVE_CHART_BY_EMAIL, envelope);
            Log.i(TAG, androidHttpTransport.requestDump);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            Log.i(TAG, androidHttpTransport.responseDump);
            // A null value from the server makes parseBoolean return false rather than throw.
            return Boolean.parseBoolean((String) response.getValue());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Sends a user registration to BOARD_URL, not to URL. The pais argument is accepted but never
     * added to the request. Returns the server's boolean reply, or false on failure.
     */
    public boolean addRegistro(String pais, String numcliente, String razon_social, String nombre, String email, String telefono, int idioma) {
        SoapObject request = new SoapObject(NAMESPACE, ADD_REGISTRO);

        PropertyInfo idiomaProperty = getPropertyInfo("ididioma", idioma, PropertyInfo.INTEGER_CLASS);
        request.addProperty(idiomaProperty);

        PropertyInfo numclienteProperty = getPropertyInfo("numcliente", numcliente, PropertyInfo.INTEGER_CLASS);
        request.addProperty(numclienteProperty);

        PropertyInfo razonProperty = getPropertyInfo("razon_social", razon_social, PropertyInfo.STRING_CLASS);
        request.addProperty(razonProperty);

        PropertyInfo nombreProperty = getPropertyInfo("nombre", nombre, PropertyInfo.STRING_CLASS);
        request.addProperty(nombreProperty);

        PropertyInfo emailProperty = getPropertyInfo("email", email, PropertyInfo.STRING_CLASS);
        request.addProperty(emailProperty);

        PropertyInfo telefonoProperty = getPropertyInfo("telefono", telefono, PropertyInfo.STRING_CLASS);
        request.addProperty(telefonoProperty);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // The board service is the only endpoint for addRegistro, addMedicion, addPuntoDeApoyo and
        // addInforme.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(BOARD_URL);
        androidHttpTransport.debug = true;
        new MarshalDouble().register(envelope);
        try {
            androidHttpTransport.call(NAMESPACE + ADD_REGISTRO, envelope);
            Log.i(TAG, androidHttpTransport.requestDump);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            Log.i(TAG, androidHttpTransport.responseDump);
            // parseBoolean gives true only for the text "true" (in any case); any other reply
            // counts as not registered.
            return Boolean.parseBoolean((String) response.getValue());

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the ID in the board of the measurement
     *
     * @return id
     */
    public int addMedicion(String puntos, String titulo, String autor, String idnumcliente, String email, String photo64s) {
        // Creates a measurement on the board from the support count, title, author, customer
        // number, email and a Base64 photo string, sent as base64String.
        SoapObject request = new SoapObject(NAMESPACE, ADD_MEDICION);

        PropertyInfo puntosProperty = getPropertyInfo("puntos_apoyo", puntos, PropertyInfo.INTEGER_CLASS);
        request.addProperty(puntosProperty);

        PropertyInfo tituloProperty = getPropertyInfo("titulo", titulo, PropertyInfo.STRING_CLASS);
        request.addProperty(tituloProperty);

        PropertyInfo autorProperty = getPropertyInfo("autor", autor, PropertyInfo.STRING_CLASS);
        request.addProperty(autorProperty);

        PropertyInfo idnumclienteProperty = getPropertyInfo("numcliente", idnumcliente, PropertyInfo.INTEGER_CLASS);
        request.addProperty(idnumclienteProperty);

        PropertyInfo emailProperty = getPropertyInfo("email", email, PropertyInfo.STRING_CLASS);
        request.addProperty(emailProperty);

        PropertyInfo photoProperty = getPropertyInfo("base64String", photo64s, PropertyInfo.STRING_CLASS);
        request.addProperty(photoProperty);

        // The device model is added by this method itself, from ModelInfoHelper.getModel(), so
        // callers do not pass it.
        PropertyInfo modeloProperty = getPropertyInfo("modelo", ModelInfoHelper.getModel(), PropertyInfo.STRING_CLASS);
        request.addProperty(modeloProperty);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(BOARD_URL);
        androidHttpTransport.debug = true;
        new MarshalDouble().register(envelope);
        try {
            androidHttpTransport.call(NAMESPACE + ADD_MEDICION, envelope);
            Log.i(TAG, androidHttpTransport.requestDump);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            Log.i(TAG, androidHttpTransport.responseDump);
            // The reply must be a decimal integer. Text that is not a number throws
            // NumberFormatException to the caller, because only IOException and
            // XmlPullParserException are caught.
            return Integer.parseInt((String) response.getValue());

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // 0 is the failure value, so callers treat 0 as "no measurement created" before using it
        // as an id.
        return 0;
    }

    /**
     * Uploads one support point of a measurement as two matching sets of readings, origin and
     * destination. Each set has a Base64 photo, x, y and z data as strings, and RMS values for
     * each axis as doubles. Returns the server's integer reply, or 0 on failure.
     */
    public int addPuntoDeApoyo(int idMedicion,
                               int puntoApoyo,
                               String photoOrigen64s,
                               String xOrigen,
                               String yOrigen,
                               String zOrigen,
                               double xRMSOrigen,
                               double yRMSOrigen,
                               double zRMSOrigen,
                               String photoDestino64s,
                               String xDestino,
                               String yDestino,
                               String zDestino,
                               double xRMSDestino,
                               double yRMSDestino,
                               double zRMSDestino) {
        SoapObject request = new SoapObject(NAMESPACE, ADD_PUNTO_APOYO);

        // Links this point to the measurement through id_medicion, with punto_apoyo as the point
        // number.
        PropertyInfo idMedicionProperty = getPropertyInfo("id_medicion", idMedicion, PropertyInfo.INTEGER_CLASS);
        request.addProperty(idMedicionProperty);

        PropertyInfo puntoApoyoProperty = getPropertyInfo("punto_apoyo", puntoApoyo, PropertyInfo.INTEGER_CLASS);
        request.addProperty(puntoApoyoProperty);

        // The six origin fields are sent first, then the six destination fields. Within each set
        // the order is photo, then x, y and z, then rmsx, rmsy and rmsz.
        PropertyInfo photoOrigenProperty = getPropertyInfo("origen_base64String", photoOrigen64s, PropertyInfo.STRING_CLASS);
        request.addProperty(photoOrigenProperty);

        PropertyInfo xOrigenProperty = getPropertyInfo("origen_x", xOrigen, PropertyInfo.STRING_CLASS);
        request.addProperty(xOrigenProperty);

        PropertyInfo yOrigenProperty = getPropertyInfo("origen_y", yOrigen, PropertyInfo.STRING_CLASS);
        request.addProperty(yOrigenProperty);

        PropertyInfo zOrigenProperty = getPropertyInfo("origen_z", zOrigen, PropertyInfo.STRING_CLASS);
        request.addProperty(zOrigenProperty);

        // The RMS values are the only Double.class properties in this request, and they depend on
        // the MarshalDouble registration below.
        PropertyInfo xOrigenRMSProperty = getPropertyInfo("origen_rmsx", xRMSOrigen, Double.class);
        request.addProperty(xOrigenRMSProperty);

        PropertyInfo yOrigenRMSProperty = getPropertyInfo("origen_rmsy", yRMSOrigen, Double.class);
        request.addProperty(yOrigenRMSProperty);

        PropertyInfo zOrigenRMSProperty = getPropertyInfo("origen_rmsz", zRMSOrigen, Double.class);
        request.addProperty(zOrigenRMSProperty);

        PropertyInfo photoDestinoProperty = getPropertyInfo("destino_base64String", photoDestino64s, PropertyInfo.STRING_CLASS);
        request.addProperty(photoDestinoProperty);

        PropertyInfo xDestinoProperty = getPropertyInfo("destino_x", xDestino, PropertyInfo.STRING_CLASS);
        request.addProperty(xDestinoProperty);

        PropertyInfo yDestinoProperty = getPropertyInfo("destino_y", yDestino, PropertyInfo.STRING_CLASS);
        request.addProperty(yDestinoProperty);

        PropertyInfo zDestinoProperty = getPropertyInfo("destino_z", zDestino, PropertyInfo.STRING_CLASS);
        request.addProperty(zDestinoProperty);

        PropertyInfo xDestinoRMSProperty = getPropertyInfo("destino_rmsx", xRMSDestino, Double.class);
        request.addProperty(xDestinoRMSProperty);

        PropertyInfo yDestinoRMSProperty = getPropertyInfo("destino_rmsy", yRMSDestino, Double.class);
        request.addProperty(yDestinoRMSProperty);

        PropertyInfo zDestinoRMSProperty = getPropertyInfo("destino_rmsz", zRMSDestino, Double.class);
        request.addProperty(zDestinoRMSProperty);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(BOARD_URL);
        androidHttpTransport.debug = true;
        new MarshalDouble().register(envelope);
        try {
            androidHttpTransport.call(NAMESPACE + ADD_PUNTO_APOYO, envelope);
            Log.i(TAG, androidHttpTransport.requestDump);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            Log.i(TAG, androidHttpTransport.responseDump);
            // Parsed the same way as in addMedicion: a reply that is not a number throws
            // NumberFormatException, which is not caught.
            return Integer.parseInt((String) response.getValue());

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // 0 is returned only after a caught exception.
        return 0;
    }

    /**
     * Requests a report for a measurement, sending the measurement id, customer number, email and
     * language. Returns the server's integer reply, or 0 on failure.
     */
    public int addInforme(int idmedicion, int idnumcliente, String email, int idioma) {
        SoapObject request = new SoapObject(NAMESPACE, ADD_INFORME);

        PropertyInfo idmedicionProperty = getPropertyInfo("id_medicion", idmedicion, PropertyInfo.INTEGER_CLASS);
        request.addProperty(idmedicionProperty);

        PropertyInfo idnumclienteProperty = getPropertyInfo("numcliente", idnumcliente, PropertyInfo.INTEGER_CLASS);
        request.addProperty(idnumclienteProperty);

        PropertyInfo emailProperty = getPropertyInfo("email", email, PropertyInfo.STRING_CLASS);
        request.addProperty(emailProperty);

        PropertyInfo idiomaProperty = getPropertyInfo("ididioma", idioma, PropertyInfo.INTEGER_CLASS);
        request.addProperty(idiomaProperty);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(BOARD_URL);
        androidHttpTransport.debug = true;
        new MarshalDouble().register(envelope);
        try {
            androidHttpTransport.call(NAMESPACE + ADD_INFORME, envelope);
            Log.i(TAG, androidHttpTransport.requestDump);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            Log.i(TAG, androidHttpTransport.responseDump);
            // A non-numeric reply throws NumberFormatException to the caller, while network, SOAP
            // fault and XML errors end at return 0 below.
            return Integer.parseInt((String) response.getValue());

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Reached only after IOException or XmlPullParserException.
        return 0;
    }

    /**
     * Builds one named request parameter. type is either a Class (Double.class here) or one of
     * ksoap2's PropertyInfo type constants. The value is stored exactly as given, with no
     * conversion or check against the type, so the value and type each caller passes go to ksoap2
     * as they are.
     */
    private PropertyInfo getPropertyInfo(String name, Object value, Object type) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName(name);
        propertyInfo.setValue(value);
        propertyInfo.setType(type);
        return propertyInfo;
    }

}
