package classMySQL;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Conexion a MySQL. URL, usuario y clave salen de las propiedades del sistema mysql.url,
 * mysql.usuario y mysql.clave.
 */
public class classConectar {
    public static Statement st;

    public static void crearConexion() throws SQLException {
        st = DriverManager.getConnection(
                System.getProperty("mysql.url", "jdbc:mysql://127.0.0.1:3306/billetera"),
                System.getProperty("mysql.usuario", "billetera"),
                System.getProperty("mysql.clave", "billetera")).createStatement();
    }

    public static void cerrarConexion() {
        try {
            if (st != null) {
                st.getConnection().close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        st = null;
    }
}
