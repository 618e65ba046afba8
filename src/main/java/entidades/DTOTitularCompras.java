/*
 * Read-only row for a purchase listing: title, subtitle, status and date, all fixed by the
 * constructor. The date is kept as text and never parsed.
 */
package entidades;

public class DTOTitularCompras {
	private String titulo;
	private String subtitulo;
	private String estado;
	private String fecha;
	public DTOTitularCompras(String tit, String sub, String est, String fec) {
		titulo = tit;
		subtitulo = sub;
		estado = est;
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
	public String getFecha() {
		return fecha;
	}
}
