package entidades;

/**
 * Read-only row for a pending item: title, subtitle, status, a code and a date, all fixed in the
 * constructor and read through getters. Every field, the date included, is plain text.
 */
public class DTOTitutularPendientes {
	private String titulo;
	private String subtitulo;
    private String estado;
    private String codigo;
	private String fecha;
	public DTOTitutularPendientes(String tit, String sub, String est, String codi, String fec) {
		titulo = tit;
		subtitulo = sub;
        estado = est;
        codigo = codi;
        fecha = fec;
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
	public String getFecha() {
		return fecha;
	}
}
