/*
 * Logs in as a consumer and as a business, then opens the profile screen with the intent the login
 * started. It checks the fields shown and the screen each button leads to. abre is given a button
 * id and the expected screen, and returns the started intent; its user extra must be the logged-in
 * number. Both tests end in fotosAtrasYCerrarSesion, which needs both profile images loaded and
 * leaves the activity finishing.
 */
package pe.weltanex.weltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;

public class PerfilTest extends Apoyo {

    /** Photo and flag downloaded; back swallowed; Cerrar sesion's yes closes. */
    static void fotosAtrasYCerrarSesion(Activity a) {
        // Both images are fetched, so the wait covers whichever arrives last before the back key
        // is tried.
        esperar(() -> ((ImageView) a.findViewById(R.id.fotoPerfil)).getDrawable() != null
                && ((ImageView) a.findViewById(R.id.imgPais)).getDrawable() != null);
        // Sends a full back press, down then up. The screen must still be open afterwards, so back
        // does not log the member out.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btnCerrarSesion).performClick();
        // Only the positive answer of this dialog ends the session; the finish is then waited for.
        dialogo("Cerrar Sesion").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(a::isFinishing);
    }

    @Test
    public void perfilDelConsumidor() {
        // The profile is opened with the very intent the login produced, so its fields come from
        // the login answer.
        profileActivity a = abrir(profileActivity.class, siguiente(entrar("987654321", "clave123")));
        assertEquals("Ana Quispe", texto(a, R.id.textNomCompletos));
        assertEquals("60", texto(a, R.id.textComisi));
        assertEquals("ana@correo.example", texto(a, R.id.txtCorreo));
        assertEquals("Peru", texto(a, R.id.textPais));
        // Each button that opens a member's own data passes the consumer's number as user.
        assertEquals("987654321", abre(a, R.id.btnReCompras, comprasActivity.class).getStringExtra("user"));
        abre(a, R.id.btnNegocios, NegociosActivity.class);
        // Here only the target screen is checked; no user extra is asserted.
        abre(a, R.id.btnNegoAfili, NegociosMapsActivity.class);
        Intent red = abre(a, R.id.btnMiRed, MiRedActivity.class);
        // My network always starts at level 1 for the logged-in member.
        assertEquals("1", red.getStringExtra("Nivel"));
        assertEquals("987654321", red.getStringExtra("user"));
        assertEquals("987654321", abre(a, R.id.btnRecomendar, LeerContactosActivity.class).getStringExtra("user"));
        assertEquals("987654321", abre(a, R.id.btnEnvioSms, EnvioSMSActivity.class).getStringExtra("user"));
        fotosAtrasYCerrarSesion(a);
    }

    @Test
    public void perfilDelNegocio() {
        // Besides the shared buttons, the business profile has pending purchases, purchase
        // registration and sales, each carrying the business number.
        ProfileNegoActivity a = abrir(ProfileNegoActivity.class, siguiente(entrar("912345678", "clave456")));
        assertEquals("Carlos Rojas", texto(a, R.id.textNomCompletos));
        assertEquals("carlos@bodega.example", texto(a, R.id.txtCorreo));
        assertEquals("Bodega Rojas", texto(a, R.id.txtEmpresa));
        assertEquals("20123456789", texto(a, R.id.txtRUC));
        assertEquals("Av. Peru 123, Lima", texto(a, R.id.txtDireccion));
        assertEquals("Peru", texto(a, R.id.textPais));
        assertEquals("912345678", abre(a, R.id.btnReCompras, comprasActivity.class).getStringExtra("user"));
        assertEquals("912345678", abre(a, R.id.btnPendientes, PendientesActivity.class).getStringExtra("user"));
        abre(a, R.id.btnNegoAfili, NegociosMapsActivity.class);
        assertEquals("912345678", abre(a, R.id.btnRegConsuNego, RegistrosComprasActivity.class).getStringExtra("user"));
        assertEquals("1", abre(a, R.id.btnMiRed, MiRedActivity.class).getStringExtra("Nivel"));
        assertEquals("912345678", abre(a, R.id.btnVentas, VentasActivity.class).getStringExtra("user"));
        assertEquals("912345678", abre(a, R.id.btnRecomendar, LeerContactosActivity.class).getStringExtra("user"));
        fotosAtrasYCerrarSesion(a);
    }
}
