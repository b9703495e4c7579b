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
 * Clase que genera un certificado a partir de las clave privada y pública
 */
public class GenerarCertificado {

	/**
	 * Método que crea un certificado a partir de las claves privada y pública
	 * 
	 * @param cPublica
	 *            nombre del fichero que contiene la clave pública (.crt)
	 * @param cPrivada
	 *            nombre del fichero que contiene la clave privada (.key)
	 * @param password
	 *            contraseña para el certificado
	 * @throws Exception
	 */
	public static void genCertificado(final String cPublica,
			final String cPrivada, final String password) throws Exception {
		// A PKCS12 keystore must be loaded before setKeyEntry accepts entries. Loading with null
		// creates an empty one.
		final KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);

		final byte[] bDatos = Utiles.leerFichero(cPublica);

		String sCertificado = null;
		// A binary certificate is re-encoded as MIME Base64 text. This way both binary and text
		// input reach verifyBeginEndBoundaries as text.
		if (Utiles.isBinary(bDatos)) {
			// Si hemos recibido un fichero binario convertimos los datos a
			// Base64
			final Base64.Encoder encoder = Base64.getMimeEncoder();
			sCertificado = encoder.encodeToString(Utiles.leerFichero(cPublica));
		} else {
			sCertificado = new String(bDatos);
		}
		// Verificamos las cabeceras y las colas de los datos
		sCertificado = Utiles.verifyBeginEndBoundaries(sCertificado);
		final ByteArrayInputStream bais = new ByteArrayInputStream(
				sCertificado.getBytes());
		final CertificateFactory certificateFactory = CertificateFactory
				.getInstance("X.509");
		Certificate[] chain = new Certificate[0];
		// The file may hold several certificates, and all of them become the chain in file order.
		// The zero-length array only gives toArray the element type.
		chain = certificateFactory.generateCertificates(bais).toArray(chain);
		bais.close();

		final byte[] encodedKey = Utiles.leerFichero(cPrivada);

		final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		// The .key file must hold PKCS#8-encoded RSA key bytes. Any other content fails here with
		// InvalidKeySpecException.
		final PrivateKey privateKey = keyFactory
				.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));

		// One password protects both the entry and the file. An empty password from the GUI
		// becomes an empty char array.
		store.setKeyEntry("Certificado Componente", privateKey,
				password.toCharArray(), chain);

		// The .p12 path is derived from the private key path. Any existing file at that path is
		// overwritten.
		final String nP12 = Utiles.rutaP12(cPrivada);
		final FileOutputStream fOut = new FileOutputStream(nP12);
		// The finally block closes the file even when store throws.
		try {
			store.store(fOut, password.toCharArray());
		} finally {
			fOut.close();
		}
	}

}
