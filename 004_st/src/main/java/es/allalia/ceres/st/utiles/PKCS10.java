package es.allalia.ceres.st.utiles;

import java.io.PrintStream;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

import sun.security.x509.X500Name;

/**
 * Petición de certificado PKCS#10 de los generadores de claves
 */
public class PKCS10 {
	private static Logger logger = Logger.getLogger(PKCS10.class);
	private static final String BEGIN_REQUEST_BOUNDARY_TAG = "-----BEGIN NEW CERTIFICATE REQUEST-----";
	private static final String END_REQUEST_BOUNDARY_TAG = "-----END NEW CERTIFICATE REQUEST-----";

	// Clave pública de la petición
	private final PublicKey publicKey;

	// Petición firmada codificada en DER
	private byte[] encoded = null;

	public PKCS10(final PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * Codifica la petición (versión 0, sujeto, clave pública y sin atributos) y la firma con la firma ya iniciada
	 */
	public void encodeAndSign(final X500Name subject, final Signature signature) throws Exception {
		// An empty set is written as the attributes, so the request carries none.
		final CertificationRequestInfo info = new CertificationRequestInfo(
				org.bouncycastle.asn1.x500.X500Name.getInstance(subject.asX500Principal().getEncoded()),
				SubjectPublicKeyInfo.getInstance(this.publicKey.getEncoded()), new DERSet());
		// The signature must already be initialised for signing. It signs exactly the DER bytes of
		// the request info that is embedded below.
		signature.update(info.getEncoded(ASN1Encoding.DER));
		// The algorithm identifier comes from the signature's algorithm name, so it always matches
		// the key that signed. A name the finder does not know throws.
		final AlgorithmIdentifier algoritmoFirma = new DefaultSignatureAlgorithmIdentifierFinder().find(signature.getAlgorithm());
		this.encoded = new CertificationRequest(info, algoritmoFirma, new DERBitString(signature.sign())).getEncoded(ASN1Encoding.DER);
		logger.debug("PKCS#10 firmado con " + signature.getAlgorithm());
	}

	/**
	 * Escribe la petición en Base64 entre las marcas BEGIN/END NEW CERTIFICATE REQUEST
	 */
	public void print(final PrintStream out) {
		out.println(BEGIN_REQUEST_BOUNDARY_TAG);
		// This needs encodeAndSign to run first, because encoded is null until then. The MIME
		// encoder splits the Base64 text into lines of 76 characters separated by CRLF.
		out.println(Base64.getMimeEncoder().encodeToString(this.encoded));
		out.println(END_REQUEST_BOUNDARY_TAG);
	}
}
