/*
 * Tests Phase 1 of GeneradorClaves: for each option code it writes componente.key and
 * componente.p10 into a temporary folder, and Ficheros reads them back to check the request
 * signature, the key size and that the .key belongs to the request. A folder that doesn't exist
 * must end in ExcepcionGenerarPKCS10.
 */
package es.allalia.ceres.negocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.allalia.ceres.excepciones.ExcepcionGenerarPKCS10;

import java.nio.file.Path;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class GeneradorClavesTest {

	@TempDir
	Path directorio;

	// Como gcccUI: el código de la opción elegida
	@ParameterizedTest
	@CsvSource({ "RSA, 2048", "RSA3072, 3072", "EC, 384", "EC256, 256" })
	void escribeKeyYP10ConElAlgoritmoDelCodigo(String codigo, int bits) throws Exception {
		GeneradorClaves generador = new GeneradorClaves(codigo);
		generador.generarFicherosKeyCSR(directorio.toString(), "componente");
		assertEquals("componente.key", generador.getNombreFicheroKey());
		assertEquals("componente.p10", generador.getNombreFicheroPKCS10());

		JcaPKCS10CertificationRequest peticion = Ficheros.leerPKCS10(directorio.resolve("componente.p10"));
		PublicKey clavePublica = peticion.getPublicKey();
		assertTrue(peticion.isSignatureValid(new JcaContentVerifierProviderBuilder().build(clavePublica)));
		// The size comes from the RSA modulus or the EC field, so "RSA3072" must give a 3072-bit
		// modulus and "EC" a 384-bit field, as in the second CSV column.
		assertEquals(bits, clavePublica instanceof RSAPublicKey ? ((RSAPublicKey) clavePublica).getModulus().bitLength()
				: ((ECPublicKey) clavePublica).getParams().getCurve().getField().getFieldSize());
		// La clave privada del .key es la de la petición
		assertTrue(Ficheros.seCorresponden(Ficheros.leerKey(directorio.resolve("componente.key"), clavePublica.getAlgorithm()), clavePublica));
	}

	@Test
	void carpetaQueNoExisteDaExcepcionGenerarPKCS10() {
		// A valid code is used so that only the missing folder can cause the exception.
		GeneradorClaves generador = new GeneradorClaves("EC256");
		assertThrows(ExcepcionGenerarPKCS10.class,
				() -> generador.generarFicherosKeyCSR(directorio.resolve("no-existe").toString(), "componente"));
	}
}
