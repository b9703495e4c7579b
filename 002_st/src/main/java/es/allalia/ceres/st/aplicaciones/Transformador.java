package es.allalia.ceres.st.aplicaciones;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;

public class Transformador {

	public static int transformar(String certificado, char[] password) {
		int resultado = 0;
		try {
			// el fichero de salida es el mismo que el de entrada pero con el prefijo OK_ y se escribe en el mismo directorio que el original
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (FileInputStream fis = new FileInputStream(certificado)) {
				keyStore.load(fis, password);
			}
			String ruta = certificado;
			int ind = ruta.lastIndexOf(File.separator);
			if (ind >= 0)
				ruta = new StringBuilder(ruta).replace(ind, ind + 1, File.separator + "OK_").toString();
			else
				ruta = "OK_" + ruta;
			FileOutputStream fos = new FileOutputStream(ruta);
			keyStore.store(fos, password);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			if (String.valueOf(e.getMessage()).contains("incorrect"))
				return 1;
			return 2;
		}
		return resultado;
	}

}
