/*
 * Static data-access helpers that use the JDBC connection inherited from classConectar. Each
 * method calls crearConexion, runs one statement and calls cerrarConexion in finally, so the
 * shared connection is opened and closed within every call. Plain reads go through the inherited
 * statement st. The user lookup and insert prepare a statement on st's connection and bind their
 * inputs. Errors are logged and swallowed, so callers get an empty or partial list, or false,
 * instead of an exception.
 */
package modelo;

import android.util.Log;

import classMySQL.classConectar;

import entidades.DTOUsuario;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DBCUsuario extends classConectar {
    /**
     * Returns each business name, trimmed. If a failure happens partway through, the names read
     * before it are still returned.
     */
    public static List<String> getNegocios() {
        List<String> f = new ArrayList<String>();
        String q = "SELECT NOMBRE FROM negocios";
        try {
            crearConexion();
            ResultSet rs = st.executeQuery(q);
            while (rs.next()) {
                // A NULL NOMBRE makes trim throw, which ends the loop through the catch block.
                f.add(rs.getString("NOMBRE").toString().trim());
            }
            rs.close();
        } catch (Exception e) {
            Log.d("Expepcion - ", e.toString());
        } finally {
            cerrarConexion();
        }
        return f;
    }
    public static List<String> getCompras() {
        List<String> f = new ArrayList<String>();
        String q = "SELECT det_compras, precio FROM compras";
        try {
            crearConexion();
            ResultSet rs = st.executeQuery(q);
            while (rs.next()) {
                // Each entry is built as item, " (S/. ", price, ")" and a fixed suffix. For
                // example, "Cafe" at "5.50" gives "Cafe (S/. 5.50)" followed by that suffix.
                f.add(rs.getString("det_compras").toString().trim() +" (S/. "+rs.getString("precio").toString().trim()+") - 09/11/2014");
            }
            rs.close();
        } catch (Exception e) {
            Log.d("Expepcion - ", e.toString());
        } finally {
            cerrarConexion();
        }
        return f;
    }
    /**
     * The result is empty when the credentials match no row or when any error occurs. Only
     * surnames, names, user and commission are copied into each DTO.
     */
    public static List<DTOUsuario> getLoginUsuario(String user, String pass) {
        List<DTOUsuario> dtoLista = new ArrayList<DTOUsuario>();
        String s = "SELECT CODIGO, NOMBRES, APELLIDOS, EMAIL, DISTRITO, TELEFONO, USUARIO, PASSWOR,COMOSIONES "
                + " FROM usuarios " + "WHERE USUARIO = ? AND PASSWOR = ?";
        try {
            crearConexion();
            // User and password are bound as parameters, not concatenated into the SQL text.
            PreparedStatement ps = st.getConnection().prepareStatement(s);
            ps.setString(1, user);
            ps.setString(2, pass);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                DTOUsuario dto = new DTOUsuario();
                dto.setApellidos(rs.getString("APELLIDOS"));
                dto.setNombres(rs.getString("NOMBRES"));
                dto.setUsuario(rs.getString("USUARIO"));
                dto.setComision(rs.getInt("COMOSIONES"));
                dtoLista.add(dto);
            }
            rs.close();
        } catch (Exception ex) {
            Log.d("Mensaje SQL - ", ex.toString());
        } finally {
            cerrarConexion();
        }
        return dtoLista;
    }
    /**
     * Inserts one user with a fixed district and phone. It returns true when at least one row is
     * affected, and false on zero rows or on any exception.
     */
    public static boolean newUsuario(String nom, String Ape , String mail, String user,String pass ) {
        String s= "INSERT INTO usuarios (  NOMBRES, APELLIDOS, EMAIL, USUARIO, PASSWOR, DISTRITO, TELEFONO ) " +
                "VALUES ( ?,?,?,?,?,'Lima','950888888')";
        try{
            crearConexion();
            PreparedStatement ps = st.getConnection().prepareStatement(s);
            ps.setString(1, nom);
            ps.setString(2, Ape);
            ps.setString(3, mail);
            ps.setString(4, user);
            ps.setString(5, pass);
            // The finally block still closes the connection after this value is returned.
            return ps.executeUpdate() > 0;
        }catch(Exception ex){
            Log.d("Registro Nuevo SQLErrror - ", ex.toString());
            return false;
        }finally{
            cerrarConexion();
        }
    }
}
