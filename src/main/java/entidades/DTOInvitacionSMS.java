package entidades;

/**
 * Clase que define un lista para mapear los datos de la agenda de los celulares
 */
public class DTOInvitacionSMS {
	boolean selected=false;
	private String nombres;
	private String id;
	private String numero;
	public DTOInvitacionSMS( String id, String nom, String num, boolean selected) {
		nombres = nom;
		this.id = id;
		this.numero = num;
		this.selected = selected;
	}
	public String getNombres(){
		return nombres;
	}
	public String getId() {
		return id;
	}
	public String getNumero() {
		return numero;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
