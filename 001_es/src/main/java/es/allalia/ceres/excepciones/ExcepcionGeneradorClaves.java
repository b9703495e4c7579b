/*
 * Checked exception raised when key-pair generation fails; it carries only a message.
 */
package es.allalia.ceres.excepciones;

public class ExcepcionGeneradorClaves extends Exception{
	
	public ExcepcionGeneradorClaves(String mensaje){
		super(mensaje);
	}

}
