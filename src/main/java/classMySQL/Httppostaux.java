/*
 * Sends a list of name and value pairs as a form-encoded POST body and parses the reply as a JSON
 * array. If the "servidor" system property is set and not empty, the request goes to that base
 * address instead, keeping the path of the given URL. Any failure in connecting, writing, reading
 * or parsing is logged and yields null, so callers must check for null.
 */
package classMySQL;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

/**
 * Envia los parametros por POST al servidor y devuelve su respuesta como JSONArray.
 * Con la propiedad del sistema "servidor" (p. ej. http://127.0.0.1:8080) la peticion va a ese
 * servidor conservando la ruta de la URL.
 */
public class Httppostaux {

	public JSONArray getserverdata(ArrayList<NameValuePair> parameters, String urlwebserver) {
		try {
			URL url = new URL(urlwebserver);
			String servidor = System.getProperty("servidor");
			if (servidor != null && !servidor.isEmpty()) {
				url = new URL(servidor + url.getFile());
			}
			StringBuilder datos = new StringBuilder();
			for (NameValuePair par : parameters) {
				// The '&' goes only between pairs, so two pairs give "codigo=7&cliente=9" and an
				// empty list gives an empty body.
				if (datos.length() > 0) {
					datos.append('&');
				}
				datos.append(URLEncoder.encode(par.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(par.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connecting and each read are limited to 10 seconds; a timeout throws and ends in the
			// catch, which returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body must be written and its stream closed before the reply is read.
			try (OutputStream os = conn.getOutputStream()) {
				os.write(datos.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
			try (InputStream is = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				// The loop stops when read returns -1 at the end of the stream.
				for (int n; (n = is.read(buffer)) > 0; ) {
					respuesta.write(buffer, 0, n);
				}
			}
			// Whitespace around the reply is trimmed before parsing; a reply that is not a JSON
			// array throws and returns null.
			return new JSONArray(respuesta.toString("UTF-8").trim());
		} catch (Exception e) {
			// HttpURLConnection throws from getInputStream on HTTP error statuses, so those also
			// end up here.
			Log.e("log_tag", "Error en la conexion o al leer el JSON " + e.toString());
			return null;
		}
	}
}
