/*
 * Checks login through the entrar helper. Each member type reaches its own profile screen, with
 * its data as intent extras. A bad or incomplete login shows an error toast and starts nothing.
 * Two further tests cover the no-network dialog and the settings menu.
 */
package pe.weltanex.weltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends Apoyo {

    @Test
    public void consumidorYNegocioEntranASuPerfil() {
        // siguiente yields the intent the login screen started; the consumer 987654321 is routed
        // to profileActivity.
        Intent i = siguiente(entrar("987654321", "clave123"));
        assertEquals(profileActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Ana Quispe", i.getStringExtra("NombreCo"));
        assertEquals("ana@correo.example", i.getStringExtra("Correo"));
        assertEquals("Peru", i.getStringExtra("namePais"));
        // Only the end of the flag URL is checked, so the host may vary. ServidorBilletera sends
        // the lowercase code pe as the flag.
        assertTrue(i.getStringExtra("urlPais").endsWith("/country/pe.png"));
        // The business account 912345678 goes to ProfileNegoActivity instead, with company, tax
        // number and address extras.
        i = siguiente(entrar("912345678", "clave456"));
        assertEquals(ProfileNegoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Bodega Rojas", i.getStringExtra("Empresa"));
        assertEquals("20123456789", i.getStringExtra("Ruc"));
        assertEquals("Av. Peru 123, Lima", i.getStringExtra("Direccion"));
    }

    @Test
    public void campoVacioClaveErradaORespuestaIncompletaAvisan() throws Exception {
        Vibrator vibrador = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // An empty password already gets the error toast and a 200 ms vibration.
        entrar("987654321", "");
        assertEquals("Error:Nombre de usuario o password incorrectos", toast());
        assertEquals(200, shadowOf(vibrador).getMilliseconds());
        LoginActivity a = entrar("987654321", "otra");
        assertEquals("Error:Nombre de usuario o password incorrectos", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // responder gives a server whose answer has logstatus 1 but no profile fields, so a
        // success flag alone must not open a profile.
        HttpServer incompleto = responder("[{\"logstatus\":1}]");
        a = entrar("987654321", "clave123");
        assertEquals("Error:Nombre de usuario o password incorrectos", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        incompleto.stop(0);
    }

    @Test
    public void sinConexionAvisaYAceptarCierra() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the login screen opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity a = abrir(LoginActivity.class);
        // Accepting the Información dialog must close the screen; the test waits for the finish
        // rather than checking it once.
        dialogo("Información").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(a::isFinishing);
    }

    @Test
    public void menuMuestraSobreElAutor() {
        LoginActivity a = abrir(LoginActivity.class);
        // No assertion follows. The check is that dialogo finds a dialog with this title once the
        // menu item is clicked.
        shadowOf(a).clickMenuItem(R.id.action_settings);
        dialogo("Sobre el Autor");
    }
}
