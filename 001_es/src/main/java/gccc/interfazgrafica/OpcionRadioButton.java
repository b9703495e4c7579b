package gccc.interfazgrafica;

/**
 * Opción del menú de la izquierda: su texto y el código del algoritmo.
 */
public class OpcionRadioButton {

	private String descripcion;
	private String algoritmo;

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getAlgoritmo() {
		return algoritmo;
	}

	public void setAlgoritmo(String algoritmo) {
		this.algoritmo = algoritmo;
	}
}
