// Stand-in for the app's PHP server, which can't be had here: a small working replacement on the
// JDK's HTTP server. It keeps its members and purchases in memory, seeded from datos.txt beside it,
// and answers each of the app's paths (the host part is ignored) with a JSON array; any GET of an
// image answers the placeholder imagen.png beside it.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's form-encoded requests from one synchronized handler, so requests are handled
 * one at a time against the shared maps and lists. atender decodes the body into a field map and
 * passes the path to responder, whose switch returns either a JSON array or null, and null becomes
 * a 404. The status replies hold a single object whose logstatus is 0 for refused input and 1 for
 * success, and registration answers 2 when the user already exists. iniciar must run before
 * detener, because iniciar creates the server. It also builds the country list, sorted by English
 * name, which registration and login use to convert between country names and lowercase country
 * codes.
 */
public class ServidorBilletera {

    static class Socio {
        String usuario, password, nombres, apellidos, correo, nivel, flag, refe, empresa, ruc, direccion;
        Double latitud, longitud;
    }

    static class Compra {
        String codigo, cliente, negocio, importe, estado, fecha;
    }

    private final Map<String, Socio> socios = new LinkedHashMap<>();
    private final List<Compra> compras = new ArrayList<>();
    private final List<String[]> paises = new ArrayList<>();
    private HttpServer http;

    /** Starts on the given loopback port (0: any free one) and returns the port. */
    public int iniciar(int puerto) throws IOException {
        for (String codigo : Locale.getISOCountries()) {
            paises.add(new String[] {new Locale("", codigo).getDisplayCountry(Locale.ENGLISH), codigo.toLowerCase()});
        }
        paises.sort(Comparator.comparing(p -> p[0]));
        try (BufferedReader datos = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("datos.txt"), StandardCharsets.UTF_8))) {
            for (String linea; (linea = datos.readLine()) != null; ) {
                String[] c = linea.split("\\|", -1);
                if (c[0].equals("socio")) {
                    Socio s = socio(c[1], c[2], c[3], c[4], c[5], c[6], c[7].toLowerCase(), c[8], c[9], c[10], c[11]);
                    if (!c[12].isEmpty()) {
                        s.latitud = Double.valueOf(c[12]);
                        s.longitud = Double.valueOf(c[13]);
                    }
                } else if (c[0].equals("compra")) {
                    compra(c[1], c[2], c[3], c[4], c[5]);
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        http.createContext("/", this::atender);
        http.start();
        return http.getAddress().getPort();
    }

    public void detener() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int puerto = new ServidorBilletera().iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Servidor simulado en http://127.0.0.1:" + puerto);
    }

    private Socio socio(String usuario, String password, String nombres, String apellidos, String correo,
            String nivel, String flag, String refe, String empresa, String ruc, String direccion) {
        Socio s = new Socio();
        s.usuario = usuario;
        s.password = password;
        s.nombres = nombres;
        s.apellidos = apellidos;
        s.correo = correo;
        s.nivel = nivel;
        s.flag = flag;
        s.refe = refe;
        s.empresa = empresa;
        s.ruc = ruc;
        s.direccion = direccion;
        socios.put(usuario, s);
        return s;
    }

    private void compra(String cliente, String negocio, String importe, String estado, String fecha) {
        Compra c = new Compra();
        c.codigo = String.valueOf(compras.size() + 1);
        c.cliente = cliente;
        c.negocio = negocio;
        c.importe = importe;
        c.estado = estado;
        c.fecha = fecha;
        compras.add(c);
    }

    private synchronized void atender(HttpExchange ex) throws IOException {
        String ruta = ex.getRequestURI().getPath();
        byte[] cuerpo;
        if (ex.getRequestMethod().equals("GET") && ruta.matches(".*\\.(png|jpe?g|gif)")) {
            cuerpo = getClass().getResourceAsStream("imagen.png").readAllBytes();
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Map<String, String> campos = new HashMap<>();
            for (String par : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = par.split("=", 2);
                if (kv.length == 2) {
                    campos.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            JSONArray respuesta;
            try {
                respuesta = responder(ruta, campos);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            if (respuesta == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            cuerpo = respuesta.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
        }
        ex.sendResponseHeaders(200, cuerpo.length);
        ex.getResponseBody().write(cuerpo);
        ex.close();
    }

    private JSONArray responder(String ruta, Map<String, String> p) throws JSONException {
        JSONArray r = new JSONArray();
        Socio s = socios.get(p.getOrDefault("usuario", ""));
        String codigo = p.getOrDefault("codigo", "");
        switch (ruta) {
            case "/appMovil/acces.php":
                if (s == null || !s.password.equals(p.get("password"))) {
                    return estado(0);
                }
                return r.put(new JSONObject().put("logstatus", 1).put("nombre", s.nombres).put("apellido", s.apellidos)
                        .put("foto", "").put("correo", s.correo).put("nivel", s.nivel).put("empresa", s.empresa)
                        .put("ruc", s.ruc).put("direccion", s.direccion).put("flag", s.flag)
                        .put("short_name", nombrePais(s.flag)));
            case "/appMovil/busca_correo_mail.php":
                for (Socio x : socios.values()) {
                    if (x.correo.equalsIgnoreCase(p.getOrDefault("correo", ""))) {
                        System.out.println("Correo a " + x.correo + ": su contraseña es " + x.password);
                        return estado(1);
                    }
                }
                return estado(0);
            case "/appMovil/paises.php":
                for (String[] pais : paises) {
                    r.put(new JSONObject().put("short_name", pais[0]).put("flag", pais[1]));
                }
                return r;
            case "/appMovil/newconsu.php":
            case "/appMovil/newnego.php":
                if (s != null) {
                    return estado(2);
                }
                if (!socios.containsKey(p.getOrDefault("refe", ""))) {
                    return estado(0);
                }
                String flag = "";
                for (String[] pais : paises) {
                    if (pais[0].equals(p.get("country"))) {
                        flag = pais[1];
                    }
                }
                boolean negocio = ruta.endsWith("newnego.php");
                socio(p.get("usuario"), p.get("password"), p.get("nombres"), p.get("apellidos"), p.get("email"),
                        negocio ? "2" : "1", flag, p.get("refe"), negocio ? p.get("negocio") : "",
                        negocio ? p.get("ruc") : "", negocio ? p.get("direccion") : "");
                return estado(1);
            case "/appMovil/empresas.php":
            case "/api/empresas_maps.php":
                boolean mapa = ruta.endsWith("maps.php");
                for (Socio x : socios.values()) {
                    if (!x.nivel.equals("1") && (!mapa || x.latitud != null)) {
                        JSONObject o = new JSONObject().put("empresa", x.empresa).put("direccion", x.direccion);
                        r.put(mapa ? o.put("latitud", x.latitud).put("longitud", x.longitud) : o);
                    }
                }
                return r;
            case "/appMovil/ver_mi_red.php":
                for (Socio x : socios.values()) {
                    if (x.refe.equals(codigo)) {
                        r.put(new JSONObject().put("nombre", x.nombres).put("apellido", x.apellidos)
                                .put("celular", x.usuario).put("correo", x.correo));
                    }
                }
                return r;
            case "/api/registra_compra.php":
                String importe = p.getOrDefault("importe", "");
                if (!socios.containsKey(p.getOrDefault("cliente", "")) || !importe.matches("\\d+(\\.\\d+)?")
                        || Double.parseDouble(importe) <= 0) {
                    return estado(0);
                }
                compra(p.get("cliente"), codigo, importe, "Pendiente", LocalDate.now().toString());
                return estado(1);
            case "/api/change_estados_compras.php":
                String tipo = p.getOrDefault("tipo", "");
                for (Compra c : compras) {
                    if (c.codigo.equals(codigo) && c.estado.equals("Pendiente") && tipo.matches("[34]")) {
                        c.estado = tipo.equals("3") ? "Cancelado" : "Aprobado";
                        return estado(1);
                    }
                }
                return estado(0);
            case "/api/verpendientes.php":
            case "/api/vercompras.php":
            case "/api/verventas.php":
                for (Compra c : compras) {
                    boolean delSocio = ruta.endsWith("vercompras.php") ? c.cliente.equals(codigo) : c.negocio.equals(codigo);
                    if (!delSocio || (ruta.endsWith("verpendientes.php") && !c.estado.equals("Pendiente"))) {
                        continue;
                    }
                    JSONObject o = new JSONObject().put("importe", c.importe).put("estado", c.estado).put("fecha", c.fecha);
                    if (ruta.endsWith("vercompras.php")) {
                        Socio n = socios.get(c.negocio);
                        o.put("empresa", n == null ? "" : n.empresa);
                    } else {
                        Socio cliente = socios.get(c.cliente);
                        o.put("nombre", cliente.nombres).put("apellido", cliente.apellidos).put("codigo", c.codigo);
                    }
                    r.put(o);
                }
                return r;
            default:
                return null;
        }
    }

    private String nombrePais(String flag) {
        for (String[] pais : paises) {
            if (pais[1].equals(flag)) {
                return pais[0];
            }
        }
        return "";
    }

    private static JSONArray estado(int logstatus) throws JSONException {
        return new JSONArray().put(new JSONObject().put("logstatus", logstatus));
    }
}
