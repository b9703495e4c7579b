/*
 * Creates a key pair and a PKCS#10 request for one fixed subject, writing the private key bytes to
 * a .key file and the request as PEM to a .p10 file in the given directory. The algorithm object
 * both generates the keys and signs the request. It is chosen by code or given directly, and can
 * be swapped through the setter. The file names are stored only after both writes succeed, so the
 * getters return null before the first successful call and keep earlier names after a failed one.
 */
package es.allalia.ceres.negocio;

import es.allalia.ceres.constantes.AlgoritmoCifrado;
import es.allalia.ceres.excepciones.ExcepcionGenerarPKCS10;
import es.allalia.ceres.interfaces.AlgoritmoGeneradorClaves;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.Security;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

/**
 * Genera el par de claves y la petición de certificado (Fase 1): el fichero .key y el fichero .p10.
 */
public class GeneradorClaves {

	private static final Logger logger = LogManager.getLogger(GeneradorClaves.class);

	/**
	 * Every request carries this subject, whatever file name is passed.
	 */
	private static final String SUJETO = "CN=Prerregistro componentes, O=CERES, C=ES";

	static {
		// Los algoritmos piden el proveedor "BC"
		Security.addProvider(new BouncyCastleProvider());
	}

	private AlgoritmoGeneradorClaves algoritmo;
	private String nombreFicheroKey;
	private String nombreFicheroPKCS10;

	public GeneradorClaves(AlgoritmoGeneradorClaves algoritmo) {
		this.algoritmo = algoritmo;
	}

	/**
	 * @param algoritmo Código del algoritmo: "RSA", "RSA3072", "EC" o "EC256".
	 */
	public GeneradorClaves(String algoritmo) {
		// An unknown code, such as "RSA4096", leaves the algorithm null, and the failure appears
		// only at generation time as ExcepcionGenerarPKCS10; a null code fails here in the switch.
		this(obtenerAlgoritmo(algoritmo));
	}

	private static AlgoritmoGeneradorClaves obtenerAlgoritmo(String codigo) {
		switch (codigo) {
		case "RSA":
			return AlgoritmoCifrado.ALGORITMO_RSA;
		case "RSA3072":
			return AlgoritmoCifrado.ALGORITMO_RSA_3072;
		case "EC":
			return AlgoritmoCifrado.ALGORITMO_EC;
		case "EC256":
			return AlgoritmoCifrado.ALGORITMO_EC_256;
		default:
			return null;
		}
	}

	/**
	 * Genera <directorio>/<nombre>.key (clave privada PKCS#8 DER) y <directorio>/<nombre>.p10 (petición PKCS#10 en PEM).
	 */
	public void generarFicherosKeyCSR(String directorio, String nombre) throws ExcepcionGenerarPKCS10 {
		try {
			KeyPair keyPair = algoritmo.generarKeyPair();
			PKCS10CertificationRequest pkcs10 = algoritmo.generarPKCS10(new X500Name(SUJETO), keyPair);

			File ficheroKey = new File(directorio, nombre + ".key");
			// Raw encoded key bytes with no PEM wrapping, replacing any existing file; because
			// this is written first, a failure while writing the request can leave a .key without
			// its .p10.
			Files.write(ficheroKey.toPath(), keyPair.getPrivate().getEncoded());

			File ficheroPKCS10 = new File(directorio, nombre + ".p10");
			// Closing the writer flushes the PEM text; without it the .p10 could stay empty.
			try (JcaPEMWriter pemWriter = new JcaPEMWriter(new FileWriter(ficheroPKCS10))) {
				pemWriter.writeObject(pkcs10);
			}
			// Only bare file names are kept, not the directory.
			nombreFicheroKey = ficheroKey.getName();
			nombreFicheroPKCS10 = ficheroPKCS10.getName();
		} catch (Exception e) {
			logger.error("Error generando los ficheros .key y .p10. Mensaje: " + e.getMessage());
			throw new ExcepcionGenerarPKCS10(e.getMessage());
		}
	}

	public void setAlgoritmo(AlgoritmoGeneradorClaves algoritmo) {
		this.algoritmo = algoritmo;
	}

	public String getNombreFicheroKey() {
		return nombreFicheroKey;
	}

	public String getNombreFicheroPKCS10() {
		return nombreFicheroPKCS10;
	}
}
