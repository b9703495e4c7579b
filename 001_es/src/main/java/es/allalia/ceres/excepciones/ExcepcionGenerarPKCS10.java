/*
 * Checked exception raised when the signer for a PKCS#10 request cannot be created.
 */
package es.allalia.ceres.excepciones;

public class ExcepcionGenerarPKCS10 extends Exception {
	
	public ExcepcionGenerarPKCS10(String mensaje){
		super(mensaje);
	}

}
