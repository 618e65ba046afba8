/*
 * Drives the list screens through Robolectric: the business list and map, one member's purchases,
 * one business's sales, purchase registration, approval or cancellation of pending purchases, and
 * the three-level referral network. Each test opens an activity with abrir and reads cells of its
 * ListView with fila, given a row index and a view id. The tests rely on seeded members and
 * purchases, chiefly the consumer 987654321 and the business 912345678. Some of them add data:
 * registraCompraPendienteOAvisaError adds a purchase, and miRedEnTresNiveles adds two members
 * through registrar.
 */
package pe.weltanex.weltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import classMySQL.Httppostaux;

import java.time.LocalDate;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class ListasTest extends Apoyo {

    @Test
    public void negociosListaEmpresaYDireccion() {
        ListView l = (ListView) abrir(NegociosActivity.class).findViewById(R.id.listViewNego);
        assertEquals("Bodega Rojas", fila(l, 0, R.id.LblTitulo));
        assertEquals("Av. Peru 123, Lima", fila(l, 0, R.id.LblSubTitulo));
        assertEquals(1, l.getAdapter().getCount());
    }

    @Test
    public void mapaMuestraUnMarcadorPorNegocio() {
        NegociosMapsActivity a = abrir(NegociosMapsActivity.class);
        // The map fragment's view can be cast to TextView only because the maps stub's MapFragment
        // builds one. Its GoogleMap appends each marker as title, " - ", snippet and a newline, so
        // one business gives exactly one line.
        TextView mapa = (TextView) a.getFragmentManager().findFragmentById(R.id.map).getView();
        // The text stays empty until the map callback has added markers, so the test waits for it
        // before reading.
        esperar(() -> mapa.getText().length() > 0);
        assertEquals("Bodega Rojas - Av. Peru 123, Lima\n", mapa.getText().toString());
    }

    @Test
    public void comprasDelSocio() {
        // The key "user" and a number are passed to abrir. This is the same extra the profile
        // screens put on the intent they start.
        ListView l = (ListView) abrir(comprasActivity.class, "user", "987654321").findViewById(R.id.lvCompras);
        assertEquals("Bodega Rojas", fila(l, 0, R.id.LblTitulo));
        assertEquals("Consumo: S/.25.50", fila(l, 0, R.id.LblSubTitulo));
        assertEquals("Pendiente", fila(l, 0, R.id.LblEstado));
        assertEquals("- (2014-11-09)", fila(l, 0, R.id.LblFecha));
        assertEquals(2, l.getAdapter().getCount());
    }

    @Test
    public void ventasDelNegocio() {
        ListView l = (ListView) abrir(VentasActivity.class, "user", "912345678").findViewById(R.id.lvVentas);
        // Only row 1 is read, so at least two sales must be listed for this business.
        assertEquals("Ana Quispe", fila(l, 1, R.id.LblTitulo));
        assertEquals("Consumo: S/.40.00", fila(l, 1, R.id.LblSubTitulo));
        assertEquals("Pendiente", fila(l, 1, R.id.LblEstado));
        assertEquals("- (2014-11-10)", fila(l, 1, R.id.LblFecha));
    }

    @Test
    public void registraCompraPendienteOAvisaError() {
        RegistrosComprasActivity a = abrir(RegistrosComprasActivity.class, "user", "912345678");
        // The amount is left empty, so the first click must be refused with the message asking for
        // both fields.
        escribir(a, R.id.editCliente, "987654321");
        a.findViewById(R.id.btnRegistrarCompra).performClick();
        assertEquals("Error: Ingrese el numero del cliente y el importe", toast());
        // escribir takes id and text pairs, so two fields are set in one call. 900000000 is not a
        // member, and ServidorBilletera answers logstatus 0 for an unknown client.
        escribir(a, R.id.editCliente, "900000000", R.id.editImporte, "12.00");
        a.findViewById(R.id.btnRegistrarCompra).performClick();
        assertEquals("Error: Cliente o importe incorrecto", toast());
        // Only the client is rewritten. The amount still holds "12.00" from the previous step,
        // which is why this third try succeeds with that amount.
        escribir(a, R.id.editCliente, "987654321");
        a.findViewById(R.id.btnRegistrarCompra).performClick();
        assertEquals("Registro Exitoso..", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // The new purchase is read at index 2, after the two pending ones this business already
        // has. Its date is today's because ServidorBilletera stamps new purchases with
        // LocalDate.now().
        ListView l = (ListView) abrir(PendientesActivity.class, "user", "912345678").findViewById(R.id.lvPendientes);
        assertEquals("Consumo: S/.12.00", fila(l, 2, R.id.LblSubTitulo));
        assertEquals("- (" + LocalDate.now() + ")", fila(l, 2, R.id.LblFecha));
    }

    @Test
    public void pendientesSeApruebanOCancelan() {
        ListView l = (ListView) abrir(PendientesActivity.class, "user", "912345678").findViewById(R.id.lvPendientes);
        assertEquals("Ana Quispe", fila(l, 0, R.id.LblTitulo));
        assertEquals(2, l.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row, so its button can be
        // clicked without laying out the list. btnOk approves the first pending purchase.
        l.getAdapter().getView(0, null, l).findViewById(R.id.btnOk).performClick();
        // The row leaves the list only once the change has gone through, so the test waits for the
        // count to drop rather than checking at once.
        esperar(() -> l.getCount() == 1);
        assertEquals("Consumo: S/.40.00", fila(l, 0, R.id.LblSubTitulo));
        // The purchase that moved up to row 0 is now cancelled instead.
        l.getAdapter().getView(0, null, l).findViewById(R.id.btnCancelar).performClick();
        esperar(() -> l.getCount() == 0);
        // The buyer's list shows both outcomes, the approved purchase first and the cancelled one
        // second.
        ListView compras = (ListView) abrir(comprasActivity.class, "user", "987654321").findViewById(R.id.lvCompras);
        assertEquals("Aprobado", fila(compras, 0, R.id.LblEstado));
        assertEquals("Cancelado", fila(compras, 1, R.id.LblEstado));
    }

    static void registrar(String usuario, String nombres, String refe) {
        ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();
        // Keys and values alternate, and the loop steps by two. The array must therefore keep an
        // even length: 14 entries give 7 pairs.
        String[] campos = {"usuario", usuario, "password", "x", "nombres", nombres, "apellidos", "Diaz",
                "email", usuario + "@correo.example", "country", "Peru", "refe", refe};
        for (int k = 0; k < campos.length; k += 2) {
            p.add(new BasicNameValuePair(campos[k], campos[k + 1]));
        }
        // The answer is not read. ServidorBilletera adds a level-1 member only when usuario is new
        // and refe is an existing member. Otherwise it answers logstatus 2 or 0, nothing is added,
        // and later assertions fail.
        new Httppostaux().getserverdata(p, "http://app-server.example/appMovil/newconsu.php");
    }

    @Test
    public void miRedEnTresNiveles() {
        // Builds a chain below the business: 955000333 is referred by 912345678, and 955000444 by
        // 955000333.
        registrar("955000333", "Luis", "912345678");
        registrar("955000444", "Rosa", "955000333");
        MiRedActivity a = abrir(MiRedActivity.class, "user", "987654321", "NombreCo", "Ana Quispe", "Nivel", "1");
        ListView l = (ListView) a.findViewById(R.id.lvMiRed);
        assertEquals("Carlos Rojas", fila(l, 0, R.id.LblTitulo));
        assertEquals("912345678", fila(l, 0, R.id.LblSubTitulo));
        assertEquals("1", fila(l, 0, R.id.LblNumCount));
        assertEquals("Asociados - Primer Nivel (1 )", texto(a, R.id.textMiRed));
        // The intent from the first click is taken and dropped, so the assertions below check the
        // intent from a second click on the same row.
        l.getAdapter().getView(0, null, l).findViewById(R.id.btnOk).performClick();
        shadowOf(a).getNextStartedActivity();
        l.getAdapter().getView(0, null, l).findViewById(R.id.btnOk).performClick();
        Intent segundo = shadowOf(a).getNextStartedActivity();
        // Going down a level raises Nivel by one and puts the clicked member's number in user.
        assertEquals("2", segundo.getStringExtra("Nivel"));
        assertEquals("912345678", segundo.getStringExtra("user"));
        // abrir also accepts a whole Intent, so the next level opens with exactly the extras the
        // click set.
        MiRedActivity b = abrir(MiRedActivity.class, segundo);
        ListView l2 = (ListView) b.findViewById(R.id.lvMiRed);
        assertEquals("Luis Diaz", fila(l2, 0, R.id.LblTitulo));
        assertEquals("Asociados - Segundo Nivel (1 )", texto(b, R.id.textMiRed));
        l2.getAdapter().getView(0, null, l2).findViewById(R.id.btnOk).performClick();
        MiRedActivity c = abrir(MiRedActivity.class, shadowOf(b).getNextStartedActivity());
        ListView l3 = (ListView) c.findViewById(R.id.lvMiRed);
        assertEquals("Rosa Diaz", fila(l3, 0, R.id.LblTitulo));
        assertEquals("Asociados - Tercer Nivel (1 )", texto(c, R.id.textMiRed));
        // At the third level the row button is hidden, so the network cannot be followed any
        // further down.
        assertEquals(View.INVISIBLE, l3.getAdapter().getView(0, null, l3).findViewById(R.id.btnOk).getVisibility());
    }
}
