/*
 * Holds a title and a subtitle that are set once; no setter changes them.
 */
package entidades;

public class DTOTitular {
	private String titulo;
	private String subtitulo;
	public DTOTitular(String tit, String sub) {
		titulo = tit;
		subtitulo = sub;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getSubtitulo() {
		return subtitulo;
	}
}
