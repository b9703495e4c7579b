/*
 * Checks the return codes of Transformador.transformar on a real PKCS#12 made with the JDK
 * keytool: 0 with the right password, with a copy named OK_ plus the input name that opens with
 * the same password; 1 with a wrong password; 2 for files that are not PKCS#12.
 */
package es.allalia.ceres.st.aplicaciones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransformadorTest {

	private static final String PASSWORD = "secreta";

	@TempDir
	Path directorio;

	// Un .p12 con clave y certificado, hecho con el keytool del JDK
	private String crearP12() throws Exception {
		final String p12 = directorio.resolve("certificado.p12").toString();
		// Using the keytool under java.home keeps the store format that of the running JDK;
		// inheritIO shows its output, and the test requires exit code 0.
		final Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
				"-genkeypair", "-keystore", p12, "-storetype", "PKCS12", "-storepass", PASSWORD, "-keyalg", "EC", "-alias", "clave",
				"-dname", "CN=Prueba").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		return p12;
	}

	@Test
	void guardaOkP12QueAbreConLaMismaPassword() throws Exception {
		assertEquals(0, Transformador.transformar(crearP12(), PASSWORD.toCharArray()));
		final KeyStore copia = KeyStore.getInstance("PKCS12");
		// The copy is expected next to the input, with "OK_" before its name.
		try (FileInputStream fis = new FileInputStream(directorio.resolve("OK_certificado.p12").toFile())) {
			copia.load(fis, PASSWORD.toCharArray());
		}
		assertNotNull(copia.getKey("clave", PASSWORD.toCharArray()));
	}

	@Test
	void passwordIncorrectaYFicheroQueNoEsP12() throws Exception {
		assertEquals(1, Transformador.transformar(crearP12(), "otra".toCharArray()));
		// Un fichero corto da una excepción sin mensaje
		assertEquals(2, Transformador.transformar(Files.writeString(directorio.resolve("nombre.p12"), "servidor\n").toString(), PASSWORD.toCharArray()));
		// Longer text that is still not a PKCS#12 must also give 2.
		assertEquals(2, Transformador.transformar(Files.writeString(directorio.resolve("texto.p12"), "no es un almacén PKCS#12").toString(), PASSWORD.toCharArray()));
	}
}
