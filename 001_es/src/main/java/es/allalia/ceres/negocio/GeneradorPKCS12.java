package es.allalia.ceres.negocio;

import es.allalia.ceres.excepciones.ExcepcionDistintaClavePublicaPrivada;
import es.allalia.ceres.interfaces.AlgoritmoGeneradorClaves;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Une la clave privada (.key) y el certificado emitido para ella (.cer/.crt) en un PKCS#12 (Fase 2).
 */
public class GeneradorPKCS12 {

	private static final Logger logger = LogManager.getLogger(GeneradorPKCS12.class);

	private static final String ALIAS = "Certificado Componente";
	private static final byte[] MUESTRA = "Comprobación de la clave privada con el certificado".getBytes(StandardCharsets.UTF_8);

	static {
		// Los algoritmos piden el proveedor "BC"
		Security.addProvider(new BouncyCastleProvider());
	}

	private AlgoritmoGeneradorClaves algoritmo;

	public GeneradorPKCS12(AlgoritmoGeneradorClaves algoritmo) {
		this.algoritmo = algoritmo;
	}

	/**
	 * Genera el .p12 en rutaP12 con la clave privada PKCS#8 de rutaKey y el certificado (PEM o DER) de rutaCertificado.
	 */
	public void generarPKCS12(String rutaKey, String rutaCertificado, String password, String rutaP12) throws ExcepcionDistintaClavePublicaPrivada, Exception {
		PrivateKey clavePrivada = algoritmo.obtenerKeyFactory().generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(Paths.get(rutaKey))));
		Certificate[] cadena;
		try (InputStream entrada = new FileInputStream(rutaCertificado)) {
			cadena = CertificateFactory.getInstance("X.509").generateCertificates(entrada).toArray(new Certificate[0]);
		}

		// La clave privada ha de corresponderse con la clave pública del certificado
		Signature firma = algoritmo.obtenerSignature();
		firma.initSign(clavePrivada);
		firma.update(MUESTRA);
		byte[] muestraFirmada = firma.sign();
		boolean seCorresponden;
		try {
			firma.initVerify(cadena[0].getPublicKey());
			firma.update(MUESTRA);
			seCorresponden = firma.verify(muestraFirmada);
		} catch (InvalidKeyException | SignatureException e) {
			// La clave pública de otro tamaño o de otro tipo no admite la firma: tampoco se corresponde
			seCorresponden = false;
		}
		if (!seCorresponden) {
			logger.error("El fichero .key " + rutaKey + " no se corresponde con el certificado " + rutaCertificado);
			throw new ExcepcionDistintaClavePublicaPrivada("El fichero .key no se corresponde con el fichero .cer suministrado.");
		}

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(null, null);
		keyStore.setKeyEntry(ALIAS, clavePrivada, password.toCharArray(), cadena);
		try (OutputStream salida = new FileOutputStream(rutaP12)) {
			keyStore.store(salida, password.toCharArray());
		}
	}
}
