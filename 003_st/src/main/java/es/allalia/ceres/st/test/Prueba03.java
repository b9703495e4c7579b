/*
 * Loads a PKCS12 keystore from a local file, takes the key stored under its first alias, passes it
 * through Utiles.convertirPKCS8 and saves the result with Utiles.guardarFichero.
 */
package es.allalia.ceres.st.test;

import es.allalia.ceres.st.utiles.Utiles;

import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;

public class Prueba03 {
	
	public static void main(String[] args) {
	
		try {
			KeyStore caKs = KeyStore.getInstance("PKCS12");
			caKs.load(new FileInputStream(new File("c://tmp/prueba20101222.p12")), "CHANGE_ME".toCharArray());
			// An empty keystore makes nextElement throw NoSuchElementException, which ends in the
			// catch below.
			Key key = caKs.getKey(caKs.aliases().nextElement(), "CHANGE_ME".toCharArray());
			if(key == null) {
				throw new RuntimeException("Got null key from keystore!");
			}
				PrivateKey privateKey = (PrivateKey) key;
				
			
			
			Utiles.guardarFichero("C://tmp/private.org.key", Utiles.convertirPKCS8(privateKey));
			
			System.out.println("END");
				
			} catch (Exception e) {
			// Any failure is only printed, so main returns normally.
			e.printStackTrace();
		}
			
	}
}
