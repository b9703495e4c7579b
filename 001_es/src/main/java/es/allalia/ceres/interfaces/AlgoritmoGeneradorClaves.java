/*
 * Contract for one key algorithm. An implementation generates a key pair and builds a signed
 * PKCS#10 request for a subject from that pair. It also supplies the matching KeyFactory, the
 * Signature and a short acronym, so generarKeyPair runs before generarPKCS10.
 */
package es.allalia.ceres.interfaces;

import es.allalia.ceres.excepciones.ExcepcionGeneradorClaves;
import es.allalia.ceres.excepciones.ExcepcionGenerarPKCS10;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.Signature;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public interface AlgoritmoGeneradorClaves {
	public KeyPair generarKeyPair() throws ExcepcionGeneradorClaves;
	public PKCS10CertificationRequest generarPKCS10(X500Name subject, KeyPair keyPair) throws ExcepcionGenerarPKCS10; 
	public KeyFactory obtenerKeyFactory() throws Exception;
	public Signature obtenerSignature() throws Exception;
	public String obtenerAcronimoAlgoritmo();
}
