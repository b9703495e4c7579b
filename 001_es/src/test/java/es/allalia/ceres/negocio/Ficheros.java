/*
 * Reads what Phase 1 writes, a PEM PKCS#10 request and a raw PKCS#8 private key, and issues a
 * self-signed certificate for that pair so tests can feed Phase 2. certificar takes the public key
 * from the request, loads the .key with that key's algorithm name and signs with the algorithm
 * firma picks, so the key type drives every step. seCorresponden checks a pair by signing and
 * verifying a fixed sample.
 */
package es.allalia.ceres.negocio;

import java.io.FileWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

/**
 * Lectura de los ficheros .key y .p10 de la Fase 1 y emisión de un certificado para ellos.
 */
class Ficheros {

	static JcaPKCS10CertificationRequest leerPKCS10(Path p10) throws Exception {
		try (PEMParser parser = new PEMParser(Files.newBufferedReader(p10))) {
			// The cast assumes the first PEM object in the file is a certification request.
			return new JcaPKCS10CertificationRequest((PKCS10CertificationRequest) parser.readObject());
		}
	}

	static PrivateKey leerKey(Path key, String algoritmo) throws Exception {
		// The file must hold DER PKCS#8 bytes, not PEM text; the name, "RSA" or "EC", picks the
		// KeyFactory.
		return KeyFactory.getInstance(algoritmo).generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(key)));
	}

	private static String firma(String algoritmo) {
		// Only "EC" gets ECDSA and any other name gets SHA256withRSA, so P-256 and P-384 keys both
		// sign with SHA-256.
		return "EC".equals(algoritmo) ? "SHA256withECDSA" : "SHA256withRSA";
	}

	static boolean seCorresponden(PrivateKey clavePrivada, PublicKey clavePublica) throws Exception {
		// True only when the sample signed with the private key verifies under the public key;
		// initVerify resets the same Signature object, so one instance serves both steps.
		Signature firma = Signature.getInstance(firma(clavePublica.getAlgorithm()));
		firma.initSign(clavePrivada);
		firma.update(new byte[] { 1, 2, 3 });
		byte[] firmado = firma.sign();
		firma.initVerify(clavePublica);
		firma.update(new byte[] { 1, 2, 3 });
		return firma.verify(firmado);
	}

	/**
	 * Emite (autofirmado) el certificado de <nombre>.key y <nombre>.p10 en <nombre>.cer, en PEM o en DER.
	 */
	static X509Certificate certificar(Path directorio, String nombre, boolean pem) throws Exception {
		PublicKey clavePublica = leerPKCS10(directorio.resolve(nombre + ".p10")).getPublicKey();
		PrivateKey clavePrivada = leerKey(directorio.resolve(nombre + ".key"), clavePublica.getAlgorithm());
		// The same name as subject and issuer makes the certificate self-signed; it has serial 1
		// and is valid for 86400000 ms, that is 24 hours.
		X500Name sujeto = new X500Name("CN=" + nombre);
		X509Certificate certificado = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(sujeto,
				BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L), sujeto, clavePublica)
				.build(new JcaContentSignerBuilder(firma(clavePublica.getAlgorithm())).build(clavePrivada)));
		Path cer = directorio.resolve(nombre + ".cer");
		if (pem) {
			try (JcaPEMWriter escritor = new JcaPEMWriter(new FileWriter(cer.toFile()))) {
				escritor.writeObject(certificado);
			}
		} else {
			Files.write(cer, certificado.getEncoded());
		}
		return certificado;
	}
}
