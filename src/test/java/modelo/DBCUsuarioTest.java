/*
 * Integration tests of DBCUsuario against a live database reached through classConectar's system
 * properties. One test creates a user with a unique name and checks login with the right and the
 * wrong password, then checks that creation fails when the database cannot be reached. The other
 * inserts a business and a purchase directly and checks that they appear in the lists DBCUsuario
 * returns.
 */
package modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import classMySQL.classConectar;

import entidades.DTOUsuario;

import java.sql.PreparedStatement;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Against the MariaDB that .ci/run starts, with the schema of src/main/sql/billetera.sql. */
@RunWith(RobolectricTestRunner.class)
public class DBCUsuarioTest {

    /**
     * Opens the shared static connection for each call and always closes it in finally, so
     * classConectar.st is null afterwards.
     */
    private static void insertar(String sql, String... valores) throws Exception {
        classConectar.crearConexion();
        try (PreparedStatement ps = classConectar.st.getConnection().prepareStatement(sql)) {
            for (int k = 0; k < valores.length; k++) {
                // JDBC parameter indexes start at 1, so valores[0] fills the first question mark.
                ps.setString(k + 1, valores[k]);
            }
            ps.executeUpdate();
        } finally {
            classConectar.cerrarConexion();
        }
    }

    @Test
    public void nuevoUsuarioEntraSoloConSuClave() {
        // The remainder gives at most nine digits and changes between runs, so repeated runs do
        // not reuse a name.
        String usuario = String.valueOf(System.nanoTime() % 1000000000L);
        assertTrue(DBCUsuario.newUsuario("Ana", "Quispe", "ana@correo.example", usuario, "clave123"));
        List<DTOUsuario> encontrados = DBCUsuario.getLoginUsuario(usuario, "clave123");
        assertEquals(1, encontrados.size());
        assertEquals("Ana", encontrados.get(0).getNombres());
        assertEquals("Quispe", encontrados.get(0).getApellidos());
        assertEquals(usuario, encontrados.get(0).getUsuario());
        assertTrue(DBCUsuario.getLoginUsuario(usuario, "otra").isEmpty());
        // Port 1 on loopback refuses the connection, so newUsuario must return false.
        System.setProperty("mysql.url", "jdbc:mysql://127.0.0.1:1/billetera");
        try {
            assertFalse(DBCUsuario.newUsuario("Ana", "Quispe", "ana@correo.example", usuario, "clave123"));
        } finally {
            // Cleared in finally so later tests connect to the default URL again.
            System.clearProperty("mysql.url");
        }
    }

    @Test
    public void negociosYComprasDeLaBase() throws Exception {
        // nanoTime gives the rows a suffix that differs between runs, so the contains checks find
        // this run's rows.
        String marca = String.valueOf(System.nanoTime());
        insertar("INSERT INTO negocios (NOMBRE) VALUES (?)", "Bodega " + marca);
        insertar("INSERT INTO compras (det_compras, precio) VALUES (?, ?)", "Arroz " + marca, "12.50");
        assertTrue(DBCUsuario.getNegocios().contains("Bodega " + marca));
        // Purchases are listed as detail, price in "(S/. …)" and a date after " - ".
        assertTrue(DBCUsuario.getCompras().contains("Arroz " + marca + " (S/. 12.50) - 09/11/2014"));
    }
}
