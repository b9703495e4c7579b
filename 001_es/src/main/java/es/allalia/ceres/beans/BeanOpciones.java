/*
 * Holds two strings, an option description and an algorithm value. The constructor sets both
 * together, and each can be replaced later through its own setter.
 */
package es.allalia.ceres.beans;

public class BeanOpciones {

	String descripcionOpcion;
	String algoritmo;
	
	
	public BeanOpciones(String descripcionOpcion, String algoritmo) {
		super();
		this.descripcionOpcion = descripcionOpcion;
		this.algoritmo = algoritmo;
	}
	
	public String getDescripcionOpcion() {
		return descripcionOpcion;
	}
	public void setDescripcionOpcion(String descripcionOpcion) {
		this.descripcionOpcion = descripcionOpcion;
	}
	public String getAlgoritmo() {
		return algoritmo;
	}
	public void setAlgoritmo(String algoritmo) {
		this.algoritmo = algoritmo;
	}
	
	
}
