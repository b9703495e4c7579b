package es.allalia.ceres.st.aplicaciones;

import es.allalia.ceres.st.utiles.PKCS10;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;

import org.apache.log4j.Logger;

import sun.security.x509.X500Name;

public class GenerarCSR {
	// Logger
	private static Logger logger = Logger.getLogger(GenerarCSR.class);

	// PublicKey
	private PublicKey publicKey = null;

	// PrivateKey
	private PrivateKey privateKey = null;

	// Generador de claves
	private KeyPairGenerator keyGen = null;

	/**
	 * Constructor <br/>
	 * Genera el par de claves
	 * 
	 * @param longClave
	 */
	public GenerarCSR(final String longClave) {
		// Each instance generates its key pair once, here. Every CSR built from it therefore
		// carries the same public key, and getPrivateKey returns the matching private key.
		try {
			logger.debug("Iniciamos la generación del CSR.");
			this.keyGen = KeyPairGenerator.getInstance("RSA");

			logger.debug("Fin de la generación de las claves.");
		} catch (final Exception e) {
			logger.error("__________ BEGIN GenerarCSR ERROR__________");
			logger.error(new StringBuilder("MENSAJE: ").append(e.toString())
					.toString());
			logger.error(new StringBuilder("DESCRIPCIÓN: ").append(
					e.getMessage()).toString(), e);
			logger.error("__________ END GenerarCSR ERROR__________");
		}
		// longClave is the RSA key size in bits as text, such as "2048" from the GUI list. A value
		// that is not an integer throws NumberFormatException out of the constructor.
		this.keyGen.initialize(Integer.parseInt(longClave), new SecureRandom());

		// Generamos el par de claves
		final KeyPair keypair = this.keyGen.generateKeyPair();

		// Guardamos las claves generadas
		this.publicKey = keypair.getPublic();
		this.privateKey = keypair.getPrivate();
	}

	/**
	 * Devuelve la petición (CSR)
	 *
	 * @param cn
	 * @return String con el CSR generado
	 * @throws Exception
	 */
	public String getCSR(final String cn) throws Exception {
		// The argument is used verbatim as the CN value. The OU, O, L, S and C values are always
		// the fixed ones given here.
		return this.generarPKCS10(cn, "Ceres", "FNMT-RCM", "Madrid", "Madrid",
				"ES");
	}

	/**
	 * Genera PKCS#10
	 * 
	 * @param CN
	 *            Common Name
	 * @param OU
	 *            Organizational Unit
	 * @param O
	 *            Organization
	 * @param L
	 *            Locality
	 * @param S
	 *            State
	 * @param C
	 *            Country
	 * */
	private String generarPKCS10(final String CN, final String OU,
			final String O, final String L, final String S, final String C)
			throws Exception {
		// PKCS#10
		String sPKCS10 = null;
		ByteArrayOutputStream bs = null;
		PrintStream ps = null;
		try {
			// The signature algorithm is RSA-based, so it fits the RSA key pair generated in the
			// constructor.
			logger.debug("Iniciamos la generación del PKCS#10.");
			// Algoritmo de firmado
			final String sigAlg = "SHA1WithRSA";
			logger.debug(new StringBuilder("Algoritmo de firma :: ").append(
					sigAlg).toString());
			// Generamos el PKCS#10
			final PKCS10 pkcs10 = new PKCS10(this.publicKey);
			logger.debug(new StringBuilder("PKCS#10 :: ").append(
					pkcs10.toString()).toString());

			// Creamos contexto de firmado
			final Signature signature = Signature.getInstance(sigAlg);
			// The request is signed with the private key that matches the public key it carries.
			// This lets the receiver check that the requester holds that key.
			signature.initSign(this.privateKey);
			// Creamos el x500Name
			final X500Name x500Name = new X500Name(CN, OU, O, L, S, C);
			logger.debug(new StringBuilder("x500Name :: ").append(
					x500Name.toString()).toString());
			// Codificamos y firmamos el PKCS#10
			pkcs10.encodeAndSign(x500Name, signature);
			logger.debug("PKCS#10 codificado");
			// Copiamos el resultado a un ByteArrayOutputStream
			bs = new ByteArrayOutputStream();
			ps = new PrintStream(bs);
			pkcs10.print(ps);
			logger.debug("PKCS#10 copiado al ByteArrayOutputStream");
			// Formamos el PKCS#10 final
			final byte[] c = bs.toByteArray();
			logger.debug("PKCS#10 copiado al ByteArrayOutputStream");
			// PKCS#10
			sPKCS10 = new String(c);
			// The printed request is a header line, Base64 lines and a footer line. Removing both
			// markers and all line breaks leaves a single Base64 line. For example, "-----BEGIN
			// NEW CERTIFICATE REQUEST-----\nMIIB\nAQAB\n-----END NEW CERTIFICATE REQUEST-----\n"
			// becomes "MIIBAQAB".
			sPKCS10 = sPKCS10.replace("-----BEGIN NEW CERTIFICATE REQUEST-----",
					"");
			sPKCS10 = sPKCS10.replace("\n", "").replace("\r", "");
			sPKCS10 = sPKCS10
					.replace("-----END NEW CERTIFICATE REQUEST-----", "");
			logger.debug("Finalizada la generación del PKCS#10.");
			if (ps != null) {
				ps.close();
			}
			if (bs != null) {
				bs.close();
			}
		} catch (final Exception e) {
			logger.error("__________ BEGIN generarPKCS10 ERROR__________");
			logger.error(new StringBuilder("MENSAJE: ").append(e.toString())
					.toString());
			logger.error(new StringBuilder("DESCRIPCIÓN: ").append(
					e.getMessage()).toString(), e);
			logger.error("__________ END generarPKCS10 ERROR__________");
			// The exception is rethrown after logging, so the caller gets the failure instead of a
			// null CSR.
			throw e;
		}
		return sPKCS10;
	}

	/**
	 * Devuelve la clave pública
	 * 
	 * @return clave pública
	 */
	public PublicKey getPublicKey() {
		return this.publicKey;
	}

	/**
	 * Devuelve la clave privada
	 * 
	 * @return clave privada
	 */
	public PrivateKey getPrivateKey() {
		return this.privateKey;
	}
}
