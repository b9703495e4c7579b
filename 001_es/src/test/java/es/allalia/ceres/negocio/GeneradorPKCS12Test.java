/*
 * Tests Phase 2: GeneradorClaves makes the keys, Ficheros.certificar issues a certificate,
 * GeneradorPKCS12 builds the .p12, and comprobarP12 reopens it to compare the key and certificate.
 * Both helpers map base names to <name>.key, .cer and .p12 in the temporary folder with the
 * password "contrasena". Pairs of a key with another key's certificate must throw
 * ExcepcionDistintaClavePublicaPrivada and write no .p12.
 */
package es.allalia.ceres.negocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import es.allalia.ceres.constantes.AlgoritmoCifrado;
import es.allalia.ceres.excepciones.ExcepcionDistintaClavePublicaPrivada;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneradorPKCS12Test {

	@TempDir
	Path directorio;

	/**
	 * Reads only the first alias, so the .p12 is expected to hold a single entry; algoritmo must
	 * match the key type for the .key to parse.
	 */
	private void comprobarP12(String nombre, X509Certificate certificado, String algoritmo) throws Exception {
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		try (FileInputStream entrada = new FileInputStream(directorio.resolve(nombre + ".p12").toFile())) {
			p12.load(entrada, "contrasena".toCharArray());
		}
		String alias = p12.aliases().nextElement();
		assertEquals(Ficheros.leerKey(directorio.resolve(nombre + ".key"), algoritmo), p12.getKey(alias, "contrasena".toCharArray()));
		assertEquals(certificado, p12.getCertificate(alias));
	}

	/**
	 * Separate key and certificate names let a test pair one key with another key's certificate.
	 */
	private void generarPKCS12(GeneradorPKCS12 generador, String key, String cer, String p12) throws Exception {
		generador.generarPKCS12(directorio.resolve(key + ".key").toString(), directorio.resolve(cer + ".cer").toString(), "contrasena",
				directorio.resolve(p12 + ".p12").toString());
	}

	// Como GcccPruebas: claves EC y RSA con el mismo generador, después el .p12 de cada una
	@Test
	void fase1YFase2ConEcYRsa() throws Exception {
		GeneradorClaves generadorClaves = new GeneradorClaves(AlgoritmoCifrado.ALGORITMO_EC);
		generadorClaves.generarFicherosKeyCSR(directorio.toString(), "pruebaEC");
		// One generator is reused after setAlgoritmo, so the second call must follow the new
		// algorithm.
		generadorClaves.setAlgoritmo(AlgoritmoCifrado.ALGORITMO_RSA);
		generadorClaves.generarFicherosKeyCSR(directorio.toString(), "pruebaRSA");

		// The RSA certificate is written as PEM and the EC one (below) as DER, so both inputs
		// GeneradorPKCS12 reads are covered.
		X509Certificate certificadoRSA = Ficheros.certificar(directorio, "pruebaRSA", true);
		generarPKCS12(new GeneradorPKCS12(AlgoritmoCifrado.ALGORITMO_RSA), "pruebaRSA", "pruebaRSA", "pruebaRSA");
		comprobarP12("pruebaRSA", certificadoRSA, "RSA");

		X509Certificate certificadoEC = Ficheros.certificar(directorio, "pruebaEC", false);
		generarPKCS12(new GeneradorPKCS12(AlgoritmoCifrado.ALGORITMO_EC), "pruebaEC", "pruebaEC", "pruebaEC");
		comprobarP12("pruebaEC", certificadoEC, "EC");
	}

	@Test
	void certificadoDeOtraClaveDaExcepcionDistintaClavePublicaPrivada() throws Exception {
		// Both keys are EC P-256, so the check must tell them apart by key, not by type or size.
		GeneradorClaves generadorClaves = new GeneradorClaves(AlgoritmoCifrado.ALGORITMO_EC_256);
		generadorClaves.generarFicherosKeyCSR(directorio.toString(), "una");
		generadorClaves.generarFicherosKeyCSR(directorio.toString(), "otra");
		Ficheros.certificar(directorio, "otra", true);
		assertThrows(ExcepcionDistintaClavePublicaPrivada.class,
				() -> generarPKCS12(new GeneradorPKCS12(AlgoritmoCifrado.ALGORITMO_EC_256), "una", "otra", "una"));

		// Un certificado de otra clave de otro tamaño: RSA 2048 con el certificado de una RSA 3072
		new GeneradorClaves(AlgoritmoCifrado.ALGORITMO_RSA).generarFicherosKeyCSR(directorio.toString(), "rsa2048");
		// A 2048-bit key against a 3072-bit certificate: whether verification returns false or
		// throws, the result must be the same exception.
		new GeneradorClaves(AlgoritmoCifrado.ALGORITMO_RSA_3072).generarFicherosKeyCSR(directorio.toString(), "rsa3072");
		Ficheros.certificar(directorio, "rsa3072", true);
		assertThrows(ExcepcionDistintaClavePublicaPrivada.class,
				() -> generarPKCS12(new GeneradorPKCS12(AlgoritmoCifrado.ALGORITMO_RSA), "rsa2048", "rsa3072", "rsa2048"));
		// GeneradorPKCS12 opens the output only after the check, so a mismatch leaves no file
		// behind.
		assertFalse(Files.exists(directorio.resolve("rsa2048.p12")));
	}
}
