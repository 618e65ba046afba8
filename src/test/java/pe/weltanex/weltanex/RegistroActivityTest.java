/*
 * Covers consumer and business sign-up, the refusal when the country list is empty, and the
 * forgotten-password flow. Both sign-up forms share llenar. It waits for the country spinner to
 * fill, then enters the personal fields with 987654321 as referrer. A successful sign-up returns
 * to LoginActivity, and the test then logs in with the new number to show the account exists.
 */
package pe.weltanex.weltanex;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.util.Locale;

import org.junit.Test;

public class RegistroActivityTest extends Apoyo {

    /** Waits for the countries, checks the preselected one and fills in the personal fields. */
    static void llenar(Activity a, String usuario) {
        Spinner paises = (Spinner) a.findViewById(R.id.spinnerPaises);
        esperar(() -> paises.getAdapter() != null);
        // The spinner holds one entry per ISO country code, as ServidorBilletera builds its list
        // from Locale.getISOCountries. The count therefore matches the JDK's.
        assertEquals(Locale.getISOCountries().length, paises.getCount());
        assertEquals("Peru", paises.getSelectedItem());
        // ServidorBilletera refuses a sign-up whose referral number is not an existing member.
        escribir(a, R.id.editNombres, "Luis", R.id.editApellidos, "Perez", R.id.editEmail, "luis@correo.example",
                R.id.editReferen, "987654321", R.id.editLogin, usuario, R.id.editPass, "clave789");
    }

    @Test
    public void consumidorSeRegistraYEntra() {
        RegistroActivity a = abrir(RegistroActivity.class);
        // Clicked before llenar, with every field empty.
        a.findViewById(R.id.btnRegis).performClick();
        assertEquals("Error de Registro: Datos incorrectos", toast());
        // 912345678 is already a member, and ServidorBilletera answers logstatus 2 for an existing
        // usuario.
        llenar(a, "912345678");
        a.findViewById(R.id.btnRegis).performClick();
        assertEquals("Error de Registro: Ya existe el Numero Celular", toast());
        // Only the login changes; the other fields filled by llenar are kept.
        escribir(a, R.id.editLogin, "955000111");
        a.findViewById(R.id.btnRegis).performClick();
        assertEquals("Registro Exitoso..", toast());
        assertEquals(LoginActivity.class.getName(), siguiente(a).getComponent().getClassName());
        Intent perfil = siguiente(entrar("955000111", "clave789"));
        assertEquals(profileActivity.class.getName(), perfil.getComponent().getClassName());
        assertEquals("Peru", perfil.getStringExtra("namePais"));
    }

    @Test
    public void negocioSeRegistraYApareceEnNegocios() {
        RegistroNegoActivity a = abrir(RegistroNegoActivity.class);
        llenar(a, "955000222");
        // Everything is filled except the company name, and that gap alone must make the first
        // click fail.
        escribir(a, R.id.editRUC, "20999888777", R.id.editDirEmpresa, "Jr. Lima 45");
        a.findViewById(R.id.btnRegisNegocio).performClick();
        assertEquals("Error de Registro: Datos incorrectos", toast());
        escribir(a, R.id.editNomEmpresa, "Farmacia Luz");
        a.findViewById(R.id.btnRegisNegocio).performClick();
        assertEquals("Registro Exitoso..", toast());
        assertEquals(LoginActivity.class.getName(), siguiente(a).getComponent().getClassName());
        Intent perfil = siguiente(entrar("955000222", "clave789"));
        assertEquals(ProfileNegoActivity.class.getName(), perfil.getComponent().getClassName());
        assertEquals("Farmacia Luz", perfil.getStringExtra("Empresa"));
        // ServidorBilletera lists non-consumer members in the order they were stored. The new
        // business therefore follows the seeded one and lands at row 1.
        ListView negocios = (ListView) abrir(NegociosActivity.class).findViewById(R.id.listViewNego);
        assertEquals("Farmacia Luz", fila(negocios, 1, R.id.LblTitulo));
    }

    @Test
    public void sinListaDePaisesRegistrarAvisa() throws Exception {
        // An empty country array leaves the spinner with nothing to select, and both forms must
        // then refuse to register.
        HttpServer vacio = responder("[]");
        RegistroActivity a = abrir(RegistroActivity.class);
        a.findViewById(R.id.btnRegis).performClick();
        assertEquals("Error de Registro: Datos incorrectos", toast());
        RegistroNegoActivity b = abrir(RegistroNegoActivity.class);
        b.findViewById(R.id.btnRegisNegocio).performClick();
        assertEquals("Error de Registro: Datos incorrectos", toast());
        vacio.stop(0);
    }

    @Test
    public void olvideContrasena() {
        ForgetPassActivity a = abrir(ForgetPassActivity.class);
        a.findViewById(R.id.btnEnviarContra).performClick();
        assertEquals("Error: Ingrese el un correo correcto", toast());
        escribir(a, R.id.editEmail, "nadie@correo.example");
        a.findViewById(R.id.btnEnviarContra).performClick();
        // ServidorBilletera compares addresses ignoring case and answers logstatus 0 for an
        // unknown one.
        assertEquals("Error: E-mail No existe", toast());
        escribir(a, R.id.editEmail, "ana@correo.example");
        a.findViewById(R.id.btnEnviarContra).performClick();
        // A known address opens this dialog, and accepting it leads back to the login screen.
        dialogo("Contraseña enviada").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), siguiente(a).getComponent().getClassName());
    }
}
