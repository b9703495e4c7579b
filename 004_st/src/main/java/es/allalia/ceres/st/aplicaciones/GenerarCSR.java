/*
 * Creates an elliptic-curve key pair for a named curve and produces a signed PKCS#10 certificate
 * request for it, returned as a single line of text. The constructor generates the pair once and
 * keeps both halves in fields. getCSR signs with that same private key, so getPrivateKey
 * afterwards returns the key that matches the request. Any failure is logged between BEGIN/END
 * error markers and then rethrown to the caller.
 */
package es.allalia.ceres.st.aplicaciones;

import es.allalia.ceres.st.utiles.PKCS10;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

import org.apache.log4j.Logger;

import sun.security.x509.X500Name;

public class GenerarCSR {
	
	private static Logger logger = Logger.getLogger(GenerarCSR.class);
	private PublicKey publicKey = null;
	private PrivateKey privateKey = null;
	/**
	 * Kept only so the constructor can initialise it with the curve before the pair is generated.
	 */
	private KeyPairGenerator keyGen = null;
	
	/**
	 * longClave is a standard curve name such as "secp384r1", handed to ECGenParameterSpec; an
	 * unknown name makes initialize throw, which is logged and rethrown before any key exists.
	 */
	public GenerarCSR(final String longClave) throws Exception {
		try {
		logger.debug("Iniciamos la generación del CSR.");
		keyGen = KeyPairGenerator.getInstance("EC");
		ECGenParameterSpec ecSpec = new ECGenParameterSpec(longClave);
		keyGen.initialize(ecSpec);
		logger.debug("Fin de la generación de las claves.");
		} catch (Exception e) {
			logger.error("__________ BEGIN GenerarCSR ERROR__________");
			logger.error("MENSAJE: " + e.toString());
			logger.error("DESCRIPCIÓN: " + e.getMessage(), e);
			logger.error("__________ END GenerarCSR ERROR__________");
			throw e;
		}
		// Genera el par de claves para el futuro CSR
		KeyPair keypair = keyGen.generateKeyPair();
		publicKey = keypair.getPublic();
		privateKey = keypair.getPrivate();
	}
	
	/**
	 * Only the common name varies; the rest of the subject is fixed here, so every request carries
	 * OU Ceres, O FNMT-RCM, L and S Madrid, and C ES.
	 */
	public String getCSR(final String cn) throws Exception{
		return generarPKCS10(cn, "Ceres", "FNMT-RCM", "Madrid", "Madrid", "ES");
	}
	
	private String generarPKCS10(final String CN,final  String OU, final  String O, final  String L, final  String S, final  String C) throws Exception{
		PrintStream ps = null;
		ByteArrayOutputStream bs = null;
		String sPKCS10 = null;
		try {
			logger.debug("Iniciamos la generación del PKCS#10.");
			// 1.- Creación del objeto PKCS10, que requiere como referencia la clave pública del certificado
			String sigAlg = "SHA384withECDSA";
			logger.debug ("Algoritmo de firma :: " + sigAlg);
			
			PKCS10 pkcs10 = new PKCS10(publicKey);
			logger.debug("PKCS#10 :: " + pkcs10.toString());
			// 2.- Construcción de la firma.
			Signature signature = Signature.getInstance(sigAlg);
			signature.initSign(privateKey);
			// 3.- Construyo el Identidicativo del Sujeto con los parámetros recibidos.
			X500Name x500Name = new X500Name(CN, OU, O, L, S, C);
			logger.debug("x500Name :: " + x500Name.toString());
			// 4.- Tras realizar todas las operaciones previas, es momento de construir el PKCS#10, firmándolo
			pkcs10.encodeAndSign(x500Name, signature);
			logger.debug("PKCS#10 codificado");
			bs = new ByteArrayOutputStream();
			ps = new PrintStream(bs);
			pkcs10.print(ps);
			logger.debug("PKCS#10 copiado al ByteArrayOutputStream");
			byte c[] = bs.toByteArray();
			logger.debug("PKCS#10 copiado al ByteArrayOutputStream");
			sPKCS10 = new String(c);
			// Removes the request's BEGIN and END marker lines and every CR and LF from the
			// printed text, so the caller gets one unbroken string it can save as is.
			sPKCS10 = sPKCS10.replace("-----BEGIN NEW CERTIFICATE REQUEST-----", "");
			sPKCS10 = sPKCS10.replace("\n", "");
			sPKCS10 = sPKCS10.replace("\r", "");
			sPKCS10 = sPKCS10.replace("-----END NEW CERTIFICATE REQUEST-----", "");
			logger.debug("Finalizada la generación del PKCS#10.");
			
			if(ps != null) ps.close();
			if(bs != null) bs.close();
		} catch (Exception e) {
			logger.error("__________ BEGIN generarPKCS10 ERROR__________");
			logger.error("MENSAJE: " + e.toString());
			logger.error("DESCRIPCIÓN: " + e.getMessage(), e);
			logger.error("__________ END generarPKCS10 ERROR__________");
			throw e;
		}
		return sPKCS10;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}
	

}
