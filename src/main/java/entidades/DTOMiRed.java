/*
 * Immutable record for one entry of a user network list. The constructor sets title, subtitle,
 * code, email and a count in that argument order, and the getters only read them back.
 */
package entidades;

public class DTOMiRed {
    private String estado;
    private String titulo;
	private String subtitulo;
	private String codigo;
	private String correo;
	private int numCount;
	public DTOMiRed(String tit, String sub, String codi, String mail, int count) {
		titulo = tit;
		subtitulo = sub;
		codigo = codi;
		correo = mail;
		numCount = count;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getSubtitulo() {
		return subtitulo;
	}
    public String getEstado() {
        return estado;
    }
    public String getCodigo() {
        return codigo;
    }
    public String getCorreo() {
        return correo;
    }
    public int getNumCount() {
		return numCount;
	}
}
