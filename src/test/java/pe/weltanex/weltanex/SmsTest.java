/*
 * Tests the two invitation screens: one picks numbers from the phone's contacts, the other takes a
 * typed number. Each must first refuse an empty choice with a toast. It then starts an
 * ACTION_SENDTO intent to smsto: with the chosen numbers and a body carrying the inviting member's
 * number, and sets RESULT_OK.
 */
package pe.weltanex.weltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

public class SmsTest extends Apoyo {

    /** The phone's contacts, as Robolectric's content resolver hands them to the screen. */
    static class Agenda extends BaseCursor {
        /**
         * The columns carry the contacts provider's names. The rows added to this matrix are what
         * the contacts screen reads.
         */
        final MatrixCursor filas = new MatrixCursor(new String[] {"_id", "display_name", "data1", "data2"});

        @Override
        public boolean moveToFirst() {
            // Only these four cursor calls are forwarded to the matrix; any other call falls to
            // BaseCursor's own version.
            return filas.moveToFirst();
        }

        @Override
        public boolean moveToNext() {
            return filas.moveToNext();
        }

        @Override
        public int getColumnIndex(String columna) {
            return filas.getColumnIndex(columna);
        }

        @Override
        public String getString(int columna) {
            return filas.getString(columna);
        }
    }

    @Test
    public void invitaALosContactosElegidos() {
        Agenda agenda = new Agenda();
        agenda.filas.addRow(new Object[] {"1", "Beto", "955111222", "2"});
        agenda.filas.addRow(new Object[] {"2", "Cata", "955333444", "2"});
        agenda.filas.addRow(new Object[] {"3", "Dino", "955555666", "2"});
        // Queries on ContactsContract.Data.CONTENT_URI now receive this cursor from the shadowed
        // resolver.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.Data.CONTENT_URI, agenda);
        LeerContactosActivity a = abrir(LeerContactosActivity.class, "user", "987654321");
        a.findViewById(R.id.btnEnviarSms).performClick();
        assertEquals("Primero debe seleccionar al menos un numero de la lista de contactos", toast());
        ListView l = (ListView) a.findViewById(R.id.lvAgendaTel);
        // Row 1 shows the second contact's number, so the rows follow the cursor's order.
        assertEquals("955333444", fila(l, 1, R.id.LblSubTitulo));
        // Ticking rows 0 and 2 selects the first and third numbers. They are joined into the smsto
        // address with a comma and a space.
        l.getAdapter().getView(0, null, l).findViewById(R.id.miCheckbox).performClick();
        l.getAdapter().getView(2, null, l).findViewById(R.id.miCheckbox).performClick();
        a.findViewById(R.id.btnEnviarSms).performClick();
        Intent sms = siguiente(a);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:955111222, 955555666", sms.getDataString());
        // The two spaces after "referencia." are part of the check, followed by the sender's
        // number.
        assertTrue(sms.getStringExtra("sms_body").contains("numero de referencia.  987654321"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void invitaUnNumero() {
        EnvioSMSActivity a = abrir(EnvioSMSActivity.class, "user", "987654321");
        a.findViewById(R.id.btnEnviarSms).performClick();
        assertEquals("Error: Ingrese un Numero Celular", toast());
        escribir(a, R.id.editNumeroCel, "955111222");
        a.findViewById(R.id.btnEnviarSms).performClick();
        Intent sms = siguiente(a);
        assertEquals("smsto:955111222", sms.getDataString());
        // The invite link ends with the inviting member's number.
        assertEquals("Hola, te invito a que te registres, es Simple,  GRATIS y ganas dinero en http://www.app.example/registrate/987654321",
                sms.getStringExtra("sms_body"));
        // The screen finishes after starting the SMS intent, and the test waits for that before
        // reading the result code.
        esperar(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
