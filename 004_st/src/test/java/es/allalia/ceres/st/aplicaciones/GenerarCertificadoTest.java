/*
 * Tests stage 2 with an EC P-384 key: writes its PKCS#8 key and a self-signed certificate, PEM or
 * DER depending on the parameter, inside a folder named "keys", calls genCertificado and opens the
 * resulting componente.p12 with the same password. The key and certificate under the alias
 * "Certificado Componente" must be the ones written.
 */
package es.allalia.ceres.st.aplicaciones;

import static org.junit.jupiter.api.Assertions.assertEquals;

import es.allalia.ceres.st.utiles.Utiles;

import java.io.FileInputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class GenerarCertificadoTest {

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void etapa2GuardaP12ConLaClaveYElCertificado(final boolean pem, @TempDir final Path directorio) throws Exception {
		// Una carpeta cuyo nombre contiene "key": solo cambia la extensión de la clave
		final Path carpeta = Files.createDirectory(directorio.resolve("keys"));
		final GenerarCSR gcsr = new GenerarCSR("secp384r1");
		final String key = carpeta.resolve("componente.key").toString();
		Utiles.guardarFichero(key, Utiles.convertirPKCS8(gcsr.getPrivateKey()));
		// SHA384withECDSA matches the P-384 key; subject and issuer are the same, serial 1, valid
		// for one day.
		final X509Certificate certificado = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				new X500Name("CN=Componente"), BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L),
				new X500Name("CN=Componente"), gcsr.getPublicKey()).build(new JcaContentSignerBuilder("SHA384withECDSA").build(gcsr.getPrivateKey())));
		final String cer = carpeta.resolve("componente.cer").toString();
		if (pem) {
			final StringWriter texto = new StringWriter();
			try (JcaPEMWriter escritor = new JcaPEMWriter(texto)) {
				escritor.writeObject(certificado);
			}
			Utiles.guardarFichero(cer, texto.toString().getBytes());
		} else {
			Utiles.guardarFichero(cer, certificado.getEncoded());
		}

		// No output path is given; the .p12 must appear in the same folder as the .key and .cer
		// files.
		GenerarCertificado.genCertificado(cer, key, "secreta");

		final KeyStore p12 = KeyStore.getInstance("PKCS12");
		try (FileInputStream fis = new FileInputStream(carpeta.resolve("componente.p12").toFile())) {
			p12.load(fis, "secreta".toCharArray());
		}
		assertEquals(gcsr.getPrivateKey(), p12.getKey("Certificado Componente", "secreta".toCharArray()));
		// X509Certificate equality compares encodings, so the stored certificate must match byte
		// for byte.
		assertEquals(certificado, p12.getCertificate("Certificado Componente"));
	}
}
