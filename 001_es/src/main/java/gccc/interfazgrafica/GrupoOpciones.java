/*
 * Bean pairing a group label with its list of OpcionRadioButton entries; the setters store values
 * as given and the getters return them, so an unset list stays null.
 */
package gccc.interfazgrafica;

import java.util.List;

/**
 * Grupo de opciones del menú de la izquierda (recursos/opcionesalgoritmo.json).
 */
public class GrupoOpciones {

	private String descripcion;
	private List<OpcionRadioButton> opciones;

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public List<OpcionRadioButton> getOpciones() {
		return opciones;
	}

	public void setOpciones(List<OpcionRadioButton> opciones) {
		this.opciones = opciones;
	}
}
