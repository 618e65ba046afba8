package entidades;

/**
 * Mutable user record filled one field at a time through setters. The login query in DBCUsuario
 * sets only apellidos, nombres, usuario and comisiones, so codigo stays 0 and the other String
 * fields stay null.
 */
public class DTOUsuario {
    private int codigo;
    private String nombres;
    private String apellidos;
    private String email;
    private String distrito;
    private String telefono;
    private String usuario;
    private String password;
    /**
     * This field is read and written through setComision and getComision, whose names do not match
     * the field's name.
     */
    private int comisiones;
    public void setCodigo(int codi){
        codigo=codi;
    }
    public int getCodigo(){
        return codigo;
    }
    public void setNombres(String nom){
        nombres=nom;
    }
    public String getNombres(){
        return nombres;
    }     
    public void setApellidos(String ape){
        apellidos=ape;
    }
    public String getApellidos(){
        return apellidos;
    } 
    public void setEmail(String mail){
        email=mail;
    }
    public String getEmail(){
        return email;
    }
    public void setComision(int comi){
        comisiones=comi;
    }
    public int getComision(){
       return comisiones;
    }
    public void setUsuario(String user){
        usuario=user;
    }
    public String getUsuario(){
        return usuario;
    }  
    public void setPassword(String pass){
        password=pass;
    }
    public String getPassword(){
       return password;
    }           
}
