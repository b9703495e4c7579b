/*
 * The same stage 1 test as for RSA, here with an EC key on the curve "secp384r1": the request and
 * the PKCS#8 key are saved through Utiles and read back.
 */
package es.allalia.ceres.st.aplicaciones;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.allalia.ceres.st.utiles.Utiles;

import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerarCSRTest {

	@Test
	void etapa1GuardaPeticionFirmadaYClavePKCS8(@TempDir final Path directorio) throws Exception {
		// Como el botón "Generar Claves" de la GUI
		final GenerarCSR gcsr = new GenerarCSR("secp384r1");
		final String pkcs10 = directorio.resolve("componente.pkcs10").toString();
		final String key = directorio.resolve("componente.key").toString();
		Utiles.guardarFichero(pkcs10, gcsr.getCSR("cn=Prerregistro componentes, o=CERES, c=ES").getBytes());
		Utiles.guardarFichero(key, Utiles.convertirPKCS8(gcsr.getPrivateKey()));

		// The .pkcs10 file holds Base64 text of the DER request, decoded before parsing.
		final PKCS10CertificationRequest peticion = new PKCS10CertificationRequest(Base64.getDecoder().decode(Utiles.leerFichero(pkcs10)));
		// A valid signature and an identical embedded public key show that the request belongs to
		// this EC key pair.
		assertTrue(peticion.isSignatureValid(new JcaContentVerifierProviderBuilder().build(gcsr.getPublicKey())));
		assertArrayEquals(gcsr.getPublicKey().getEncoded(), peticion.getSubjectPublicKeyInfo().getEncoded());
		// The key file must parse as EC PKCS#8 and give back the same encoding.
		assertArrayEquals(gcsr.getPrivateKey().getEncoded(),
				KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Utiles.leerFichero(key))).getEncoded());
	}
}
