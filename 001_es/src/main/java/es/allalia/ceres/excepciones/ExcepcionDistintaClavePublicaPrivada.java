/*
 * Checked exception that carries only the message given to its constructor.
 */
package es.allalia.ceres.excepciones;

public class ExcepcionDistintaClavePublicaPrivada extends Exception{
	
	public ExcepcionDistintaClavePublicaPrivada(String mensaje){
		super(mensaje);
	}

}
