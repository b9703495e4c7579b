package es.allalia.ceres.st.aplicaciones;

import es.allalia.ceres.st.utiles.Utiles;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Combines the downloaded certificate with the private key from stage 1 and writes a PKCS12 file
 * next to the key.
 */
public class GenerarCertificado {
	
	public static void genCertificado(final String cPublica, final String cPrivada, final String password) throws Exception{
				
		KeyStore store = KeyStore.getInstance("PKCS12");
		// Loading with null initialises an empty keystore. Without this call, setKeyEntry and
		// store throw because the keystore is not loaded.
		store.load(null, null);
		
		// 1.- Leo el fichero que contiene el certificado.
		byte[] bDatos = Utiles.leerFichero(cPublica);
		
		// 2.- Si el fichero es binario, lo codifico en Base64 pero si no lo es, se qeda como está.
		String sCertificado = null;
		// Binary certificate bytes are turned into Base64 text. After the boundaries are checked,
		// the factory below then always parses the same text form.
		if(Utiles.isBinary(bDatos)) {
			Base64.Encoder encoder = Base64.getMimeEncoder();
			sCertificado = encoder.encodeToString(Utiles.leerFichero(cPublica));
		} else {
			sCertificado = new String(bDatos);
		}
		
		// 3.- Compruebo si tiene BEGIN y END
		sCertificado = Utiles.verifyBeginEndBoundaries(sCertificado);
		
		// 4.- Obtengo la cadena de certificados a partir del certificado original.
		ByteArrayInputStream bais = new ByteArrayInputStream(sCertificado.getBytes());
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

		Certificate[] chain = new Certificate[0];
		// Every certificate in the file goes into the chain, in the order it appears in the file.
		chain = certificateFactory.generateCertificates(bais).toArray(chain);		
		bais.close();
		
		// 5.- Obtengo la clave privada codificada
		byte[] encodedKey = Utiles.leerFichero(cPrivada);
		
        // 6.- KeyFactory para generar la clave privada de forma externa y pasarla al KeyStore
        KeyFactory keyFactory = KeyFactory.getInstance("EC");
        // The key file must hold the PKCS#8 encoding of an EC key. This is the form the GUI writes
        // with convertirPKCS8 in stage 1.
        PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
           
        // 7.- Añadimos al Keystore las anteriores entradas
        store.setKeyEntry("Certificado Componente", privateKey,password.toCharArray(), chain);
		
		// 8.- Guardamos en disco duro
		String nP12 = Utiles.rutaP12(cPrivada);
		FileOutputStream fOut = new FileOutputStream(nP12);
		// The finally block closes the output file even when store fails.
		try {
			store.store(fOut, password.toCharArray());
		} finally {
			fOut.close();
		}
	}

}
