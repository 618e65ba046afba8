/*
 * Base for the Robolectric tests. Before each test it starts ServidorBilletera on a free port and
 * points the app at it in two ways: the "servidor" property, which Httppostaux uses to replace the
 * host, and the HTTP proxy properties, which route other HttpURLConnection requests such as image
 * downloads. After each test the server is stopped. The static helpers open activities, type into
 * fields and wait for background tasks by repeatedly draining the main looper until a condition
 * holds.
 */
package pe.weltanex.weltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorBilletera;

/** Starts the server stand-in on a free loopback port for each test, and waits for the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class Apoyo {
    private ServidorBilletera servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = new ServidorBilletera();
        // Asking for port 0 lets the server pick a free port; the return value is used as that
        // port.
        String puerto = String.valueOf(servidor.iniciar(0));
        System.setProperty("servidor", "http://127.0.0.1:" + puerto);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy uses the same port, so plain HTTP requests to any host reach this server.
        System.setProperty("http.proxyPort", puerto);
    }

    @After
    public void detenerServidor() {
        servidor.detener();
    }

    /** Points the app at another loopback server that answers every request with this reply. */
    static HttpServer responder(String respuesta) throws IOException {
        // Port 0 picks a free loopback port; a backlog of 0 uses the system default.
        HttpServer otro = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same reply with status 200 and an exact Content-Length.
        otro.createContext("/", ex -> {
            byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, cuerpo.length);
            ex.getResponseBody().write(cuerpo);
            ex.close();
        });
        otro.start();
        // Only "servidor" is moved, so requests routed through the proxy still reach the main
        // server.
        System.setProperty("servidor", "http://127.0.0.1:" + otro.getAddress().getPort());
        return otro;
    }

    static void esperar(BooleanSupplier condicion) {
        // Waits at most 20 seconds.
        long fin = System.currentTimeMillis() + 20000;
        while (true) {
            // Draining the main looper runs posted work such as onPostExecute, so conditions that
            // depend on it can become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            // When the deadline passes, the wait fails with "tiempo agotado" instead of hanging.
            assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the screen with the extras given as name, value pairs. */
    static <T extends Activity> T abrir(Class<T> pantalla, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), pantalla);
        // Extras come in name and value pairs, so an odd count throws an index error.
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return abrir(pantalla, i);
    }

    static <T extends Activity> T abrir(Class<T> pantalla, Intent i) {
        // setup() takes the activity through create, start and resume, so onCreate and any task it
        // starts have already run.
        return Robolectric.buildActivity(pantalla, i).setup().get();
    }

    /** Types into the fields given as id, text pairs. */
    static void escribir(Activity a, Object... idTexto) {
        for (int k = 0; k < idTexto.length; k += 2) {
            ((EditText) a.findViewById((Integer) idTexto[k])).setText((String) idTexto[k + 1]);
        }
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent siguiente(Activity a) {
        // Peeking does not consume the intent; getNextStartedActivity then takes it.
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static Intent abre(Activity a, int boton, Class<?> pantalla) {
        a.findViewById(boton).performClick();
        Intent i = siguiente(a);
        // The started screen is checked by class name.
        assertEquals(pantalla.getName(), i.getComponent().getClassName());
        return i;
    }

    static String toast() {
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast();
        // Resetting makes the next call wait for a new toast instead of returning the same one.
        ShadowToast.reset();
        return t;
    }

    static AlertDialog dialogo(String titulo) {
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && titulo.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the list's rows and returns the text of one view of one row. */
    static String fila(ListView lista, int posicion, int id) {
        // A row at posicion exists only when the count is greater; for example, position 0 needs
        // at least one row.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > posicion);
        View v = lista.getAdapter().getView(posicion, null, lista);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static LoginActivity entrar(String usuario, String password) {
        LoginActivity a = abrir(LoginActivity.class);
        escribir(a, R.id.editLogin, usuario, R.id.editPass, password);
        // The login button is clicked after both fields are filled.
        a.findViewById(R.id.button).performClick();
        return a;
    }
}
