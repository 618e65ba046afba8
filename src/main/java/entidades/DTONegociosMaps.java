package entidades;

public class DTONegociosMaps {
	private String titulo;
	private String subtitulo;
	/**
	 * Coordinates are plain doubles, stored exactly as given with no range check.
	 */
	private double latitud;
	private double longitud;
	public DTONegociosMaps(String tit, String sub, double lati, double longi) {
		titulo = tit;
		subtitulo = sub;
		latitud = lati;
		longitud = longi;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getSubtitulo() {
		return subtitulo;
	}
	public double getLatitud() {
		return latitud;
	}
	public double getLongitud() {
		return longitud;
	}
}
