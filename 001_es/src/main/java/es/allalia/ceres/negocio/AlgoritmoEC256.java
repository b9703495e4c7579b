/*
 * Generates elliptic-curve key pairs on secp256r1 and signs PKCS#10 certification requests with
 * them using SHA256withECDSA. Each call to generarKeyPair returns a new pair. generarPKCS10 embeds
 * that pair's public key with the subject and signs the request with its private key through the
 * BouncyCastle provider. The KeyFactory and Signature it hands out match the EC family and the
 * SHA-256 scheme used for signing. Provider errors in generation and signer creation are logged
 * and rethrown as checked project exceptions, so callers handle a single exception type per
 * operation.
 */
package es.allalia.ceres.negocio;

import es.allalia.ceres.excepciones.ExcepcionGeneradorClaves;
import es.allalia.ceres.excepciones.ExcepcionGenerarPKCS10;
import es.allalia.ceres.interfaces.AlgoritmoGeneradorClaves;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class AlgoritmoEC256 implements AlgoritmoGeneradorClaves{
	
	private static final Logger logger = LogManager.getLogger(AlgoritmoEC256.class);

	@Override
	public KeyPair generarKeyPair() throws ExcepcionGeneradorClaves {
		KeyPair keyPair = null;
		
		try {
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");
			// secp256r1 gives 256-bit keys; if the provider rejects the name,
			// InvalidAlgorithmParameterException is caught below and wrapped.
			ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256r1");	
			keyPairGenerator.initialize(ecSpec);
			keyPair = keyPairGenerator.generateKeyPair();
			return keyPair;
	    } catch (NoSuchAlgorithmException e) {
	    	logger.error("Error generando el keyPair. Mensaje: " + e.getMessage());
	    	throw new ExcepcionGeneradorClaves("Error generando el keyPair con EC. Mensaje: " + e.getMessage()); 
	    } catch (InvalidAlgorithmParameterException e) {
	    	logger.error("Error generando el keyPair. Mensaje: " + e.getMessage());
	    	throw new ExcepcionGeneradorClaves("Error generando el keyPair con EC. Mensaje: " + e.getMessage()); 
	    }
	}

	@Override
	public PKCS10CertificationRequest generarPKCS10(X500Name subject, KeyPair keyPair) throws ExcepcionGenerarPKCS10 {
		// A null keyPair fails here with NullPointerException before any signing. The pair is
		// expected to come from generarKeyPair, so its key matches the SHA256withECDSA signer.
		JcaPKCS10CertificationRequestBuilder csrBuilder = new JcaPKCS10CertificationRequestBuilder(subject, keyPair.getPublic());
		ContentSigner signer;
		try {
			// The signature digest is SHA-256 to pair with the 256-bit curve; "BC" must be a
			// registered provider name, or build throws OperatorCreationException.
			signer = new JcaContentSignerBuilder("SHA256withECDSA").setProvider("BC").build(keyPair.getPrivate());
		} catch (OperatorCreationException e) {
			logger.error("Error generando el PKCS10 con EC-256. Error :" + e.getMessage());
			throw new ExcepcionGenerarPKCS10("Error generando el PKCS10 con EC-256. Mensaje: " + e.getMessage());

		}
		// Only signer creation is inside the try; the build step that signs the request runs after
		// it.
		return csrBuilder.build(signer);
	}

	@Override
	public KeyFactory obtenerKeyFactory() throws Exception {
		return KeyFactory.getInstance("EC");
	}

	@Override
	public Signature obtenerSignature() throws Exception {
		// Uses the same algorithm name as the request signer, so signatures from this object
		// follow the same scheme.
		return Signature.getInstance("SHA256withECDSA");
	}
	
	@Override
	public String obtenerAcronimoAlgoritmo() {
		// "EC256" distinguishes this curve from the P-384 class, which reports "ECC".
		return "EC256";
	}
}
