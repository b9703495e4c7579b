package es.allalia.ceres.st.aplicaciones;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;

public class Transformador {

	/**
	 * Returns 0 on success, 1 when the failure message contains "incorrect" (taken as a wrong
	 * password), and 2 for any other failure.
	 */
	public static int transformar(String certificado, char[] password) {
		int resultado = 0;
		try {
			// el fichero de salida es el mismo que el de entrada pero con el prefijo OK_ y se escribe en el mismo directorio que el original
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (FileInputStream fis = new FileInputStream(certificado)) {
				keyStore.load(fis, password);
			}
			// The copy is stored with the same password, so it opens with the original one.
			FileOutputStream fos = new FileOutputStream(rutaSalida(certificado));
			keyStore.store(fos, password);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			// String.valueOf turns a null message into "null", so an exception without a message
			// maps to 2.
			if (String.valueOf(e.getMessage()).contains("incorrect"))
				return 1;
			return 2;
		}
		return resultado;
	}

	/**
	 * Ruta del fichero de salida: la del certificado con el prefijo OK_ en el nombre del fichero
	 */
	public static String rutaSalida(String certificado) {
		String ruta = certificado;
		// With "/" as separator, "/home/u/a.p12" becomes "/home/u/OK_a.p12", and a bare "a.p12"
		// becomes "OK_a.p12".
		int ind = ruta.lastIndexOf(File.separator);
		if (ind >= 0)
			ruta = new StringBuilder(ruta).replace(ind, ind + 1, File.separator + "OK_").toString();
		else
			ruta = "OK_" + ruta;
		return ruta;
	}

}
