package es.allalia.ceres.negocio;

import es.allalia.ceres.beans.BeanOpciones;

import java.util.ArrayList;
import java.util.List;

/**
 * Opciones de algoritmo que se ofrecen al usuario, con el código de cada una.
 */
public class GestorOpcionesAlgoritmo {

	public static List<BeanOpciones> obtenerOpciones() {
		List<BeanOpciones> opciones = new ArrayList<>();
		opciones.add(new BeanOpciones("RSA 2048", "RSA"));
		opciones.add(new BeanOpciones("RSA 3072", "RSA3072"));
		opciones.add(new BeanOpciones("EC P-384", "EC"));
		opciones.add(new BeanOpciones("EC P-256", "EC256"));
		return opciones;
	}
}
