// Stand-in for the two SOAP 1.1 (.NET ASMX) services ProductsService calls: the products service
// at PRODUCTS_PATH and the board at BOARD_PATH, on 127.0.0.1. Answers are computed from a small
// catalogue of mounts and from what the board has been sent.
package soapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class SoapServer {

    public static final String PRODUCTS_PATH = "/gestor/wsandroid.asmx";
    public static final String BOARD_PATH = "/ws_vip.asmx";
    static final double G = 9.81;
    static final List<String> BOARD_METHODS = Arrays.asList("addRegistro", "addMedicion", "addPuntoApoyo", "addInforme");

    /** One mount: stiffness in N/mm, maximum load in kg, application numbers as digits. */
    static class Item {
        final String code, name, family, catalog, applications;
        final int familyId, catalogId;
        final double stiffness, maxLoad;
        final boolean failsafe;

        Item(int familyId, String family, int catalogId, String catalog, boolean failsafe, String code,
             String name, double stiffness, double maxLoad, String applications) {
            this.familyId = familyId;
            this.family = family;
            this.catalogId = catalogId;
            this.catalog = catalog;
            this.failsafe = failsafe;
            this.code = code;
            this.name = name;
            this.stiffness = stiffness;
            this.maxLoad = maxLoad;
            this.applications = applications;
        }

        double fn(double mass) {
            return Math.sqrt(stiffness * 1000 / mass) / (2 * Math.PI);
        }
    }

    static final List<Item> CATALOGUE = Arrays.asList(
            new Item(1, "Cylindrical rubber mounts", 10, "Rubber mounts", false, "RC-25", "Rubber mount 25 mm", 60, 40, "0124"),
            new Item(1, "Cylindrical rubber mounts", 10, "Rubber mounts", false, "RC-40", "Rubber mount 40 mm", 150, 120, "0124"),
            new Item(1, "Cylindrical rubber mounts", 10, "Rubber mounts", false, "RC-60", "Rubber mount 60 mm", 400, 350, "012"),
            new Item(2, "Failsafe machine mounts", 10, "Rubber mounts", true, "FS-100", "Failsafe mount 100 kg", 100, 100, "013"),
            new Item(2, "Failsafe machine mounts", 10, "Rubber mounts", true, "FS-300", "Failsafe mount 300 kg", 300, 300, "013"),
            new Item(2, "Failsafe machine mounts", 10, "Rubber mounts", true, "FS-800", "Failsafe mount 800 kg", 800, 800, "0134"),
            new Item(3, "Spring mounts", 20, "Spring mounts", true, "SP-50", "Spring mount 50 kg", 15, 60, "0234"),
            new Item(3, "Spring mounts", 20, "Spring mounts", true, "SP-150", "Spring mount 150 kg", 40, 180, "0234"),
            new Item(3, "Spring mounts", 20, "Spring mounts", false, "SP-400", "Open spring mount 400 kg", 100, 450, "024"));

    private final HttpServer http;
    /** Kept requests: each a map of parameter name to text; emails also hold "method". */
    public final List<Map<String, String>> registrations = new ArrayList<>();
    public final List<Map<String, String>> emails = new ArrayList<>();
    public final Map<Integer, Map<String, String>> measurements = new HashMap<>();
    public final Map<Integer, Map<Integer, Map<String, String>>> points = new HashMap<>();
    private int lastId;

    private SoapServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PRODUCTS_PATH, ex -> handle(ex, false));
        http.createContext(BOARD_PATH, ex -> handle(ex, true));
        http.createContext("/images/", this::image);
        http.start();
    }

    /** Starts a server on the port (0 = any free one). */
    public static SoapServer start(int port) throws IOException {
        return new SoapServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SoapServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        String base = "http://127.0.0.1:" + server.port();
        System.out.println("-Dproducts.url=" + base + PRODUCTS_PATH + " -Dboard.url=" + base + BOARD_PATH);
    }

    private synchronized void handle(HttpExchange ex, boolean board) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element method = child(child(factory.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement(), "Body"), null);
            Map<String, String> p = new LinkedHashMap<>();
            for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent());
            }
            String name = method.getLocalName();
            String result = BOARD_METHODS.contains(name) != board ? null : answer(name, p, ex.getRequestHeaders().getFirst("Host"));
            if (result == null) {
                status = 500;
                body = fault("soap:Client", "Unknown method " + name);
            } else {
                body = "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + result
                        + "</" + name + "Result></" + name + "Response></soap:Body>";
            }
        } catch (Exception e) {
            status = 500;
            body = fault("soap:Server", String.valueOf(e));
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + body + "</soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The inner XML of the method's Result element, or null for an unknown method. */
    private String answer(String method, Map<String, String> p, String host) {
        switch (method) {
            case "SearchForProducts":
                return search(p, host);
            case "GetTablaAislamiento":
                return table(p.get("codigo"), Double.parseDouble(p.get("masaporsoporte")));
            case "ReceiveByEmailVIP":
            case "NecesitaAyuda":
            case "ReceiveMeasurementByEmail":
                return String.valueOf(email(method, p));
            case "addRegistro":
                if (!validEmail(p.get("email"))) return "false";
                registrations.add(p);
                return "true";
            case "addMedicion":
                measurements.put(++lastId, p);
                points.put(lastId, new HashMap<>());
                return String.valueOf(lastId);
            case "addPuntoApoyo": {
                int id = Integer.parseInt(p.get("id_medicion"));
                int point = Integer.parseInt(p.get("punto_apoyo"));
                if (!measurements.containsKey(id) || point < 1 || point > count(id)) return "0";
                points.get(id).put(point, p);
                return String.valueOf(++lastId);
            }
            case "addInforme": {
                int id = Integer.parseInt(p.get("id_medicion"));
                if (!measurements.containsKey(id) || points.get(id).size() < count(id)) return "0";
                email(method, p);
                return String.valueOf(++lastId);
            }
            default:
                return null;
        }
    }

    private String search(Map<String, String> p, String host) {
        double mass = Double.parseDouble(p.get("TotalMass")) / Double.parseDouble(p.get("BuffersNo"));
        double f = Double.parseDouble(p.get("Frequency"));
        boolean onlyFailsafe = Boolean.parseBoolean(p.get("onlyfailsafe"));
        StringBuilder sb = new StringBuilder();
        int counter = 0;
        for (Item it : CATALOGUE) {
            if (!(mass > 0) || mass > it.maxLoad || (onlyFailsafe && !it.failsafe)
                    || !it.applications.contains(p.get("application"))) continue;
            double attenuation = (1 - transmissibility(f, it.fn(mass))) * 100;
            if (attenuation < Double.parseDouble(p.get("Attenuation"))) continue;
            sb.append("<AndroidResult>")
                    .append(el("Counter", ++counter)).append(el("CatalogName", it.catalog))
                    .append(el("ProductName", it.family)).append(el("ProductImage", "http://" + host + "/images/" + it.code + ".png"))
                    .append(el("ProductUrl", "http://" + host + "/products/" + it.code)).append(el("CatalogId", it.catalogId))
                    .append(el("FamilyId", it.familyId)).append(el("ItemCode", it.code))
                    .append(el("Attenuation", attenuation)).append(el("Stiffness", (int) it.stiffness + " N/mm"))
                    .append(el("loadPercentage", mass / it.maxLoad * 100))
                    .append(el("DrawingUrl", "http://" + host + "/drawings/" + it.code + ".pdf"))
                    .append(el("Deflection", mass * G / it.stiffness)).append(el("ItemName", it.name))
                    .append(el("NatFrequency", it.fn(mass))).append("</AndroidResult>");
        }
        return sb.toString();
    }

    /** 30 rows from 1.5 fn upwards, where the mount isolates; every third row is for the table. */
    private String table(String code, double mass) {
        StringBuilder sb = new StringBuilder();
        for (Item it : CATALOGUE) {
            if (!it.code.equals(code) || !(mass > 0)) continue;
            double fn = it.fn(mass);
            double step = Math.max(1, Math.ceil(fn / 4));
            for (int i = 0; i < 30; i++) {
                double f = Math.ceil(1.5 * fn) + i * step;
                double t = transmissibility(f, fn);
                sb.append("<AislamientoResult>").append(el("Contador", i + 1)).append(el("Frecuencia", f))
                        .append(el("Aislamientoporc", 1 - t)).append(el("Aislamientodb", 20 * Math.log10(1 / t)))
                        .append(el("Transmisibilidad", t)).append(el("MostrarEnTabla", i % 3 == 0))
                        .append("</AislamientoResult>");
            }
        }
        return sb.toString();
    }

    private int count(int measurement) {
        return Integer.parseInt(measurements.get(measurement).get("puntos_apoyo"));
    }

    private boolean email(String method, Map<String, String> p) {
        Map<String, String> entry = new LinkedHashMap<>(p);
        entry.put("method", method);
        emails.add(entry);
        return validEmail(p.get("email"));
    }

    static boolean validEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");
    }

    static double transmissibility(double f, double fn) {
        return 1 / Math.abs(1 - (f / fn) * (f / fn));
    }

    /** A solid square in the colour of the mount's family, for the product list's images. */
    private void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int family = 0;
        for (Item it : CATALOGUE) {
            if (path.equals("/images/" + it.code + ".png")) family = it.familyId;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color[]{Color.GRAY, Color.DARK_GRAY, Color.ORANGE, Color.BLUE}[family]);
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(family == 0 ? 404 : 200, bytes.size());
        try (OutputStream out = ex.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    /** The first child element with that local name (null: any). */
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) return (Element) n;
        }
        throw new IllegalArgumentException("No " + name + " in " + parent.getLocalName());
    }

    private static String fault(String code, String message) {
        return "<soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(message)
                + "</faultstring></soap:Fault></soap:Body>";
    }

    private static String el(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
