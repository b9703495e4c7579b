package es.allalia.ceres.st.utiles;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Utiles {
	private static final String BEGIN_CERTIFICATE_BOUNDARY_TAG = "-----BEGIN CERTIFICATE-----";
	private static final String END_CERTIFICATE_BOUNDARY_TAG = "-----END CERTIFICATE-----";
	private static final String LINE_SEPARATOR = "\r\n";


	/**
	 * Leer un fichero
	 */
	public static byte[] leerFichero(final String fichero) throws Exception {

		final FileInputStream fis = new FileInputStream(fichero);

		final BufferedInputStream bufin = new BufferedInputStream(fis);

		try {
			// The buffer size is the count that available() reports when the file is opened.
			// Reading stops when the buffer is full or when nothing more is available.
			final byte[] buffer = new byte[fis.available()];

			// Cada lectura continúa donde acabó la anterior
			int leidos = 0;
			while (bufin.available() != 0 && leidos < buffer.length) {
				leidos += bufin.read(buffer, leidos, buffer.length - leidos);
			}
			return buffer;
		} finally {
			bufin.close();
			fis.close();
		}
	}

	/**
	 * Guardar un fichero
	 */
	public static boolean guardarFichero(final String fichero,
			final byte[] contenido) throws Exception {
		final FileOutputStream fos = new FileOutputStream(fichero);
		try {
			fos.write(contenido);
		} finally {
			fos.close();
		}
		// This always returns true. Write errors surface only as exceptions.
		return true;
	}

	/**
	 * Ruta del .p12 de una clave privada: solo se sustituye la extensión .key
	 * del fichero de la clave privada; sin ella, se añade .p12
	 */
	public static String rutaP12(final String cPrivada) {
		// For "clave.key", only "key" is dropped, giving "clave.p12". For "clave.pem", ".p12" is
		// appended, giving "clave.pem.p12".
		return cPrivada.endsWith(".key") ? cPrivada.substring(0,
				cPrivada.length() - 3) + "p12" : cPrivada + ".p12";
	}

	/**
	 * Convierte la clave privada a PKCS#8
	 */
	public static byte[] convertirPKCS8(final PrivateKey privateKey) {
		final PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(
				privateKey.getEncoded());
		return pkcs8EncodedKeySpec.getEncoded();
	}

	/**
	 * Convierte la clave pública a X.509
	 */
	public static byte[] convertirPublicKey(final PublicKey publicKey) {
		final X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(
				publicKey.getEncoded());
		return x509EncodedKeySpec.getEncoded();
	}

	/**
	 * Añade las marcas BEGIN/END CERTIFICATE si faltan
	 */
	public static String verifyBeginEndBoundaries(final String certificate) {

		// nos aseguramos que exista los BEGIN END CERTIFICATE
		// boundaries
		final StringBuilder certBuilder = new StringBuilder();
		if (!certificate.startsWith(BEGIN_CERTIFICATE_BOUNDARY_TAG)) {
			certBuilder.append(BEGIN_CERTIFICATE_BOUNDARY_TAG);
			certBuilder.append(LINE_SEPARATOR);
		}

		certBuilder.append(certificate);

		// Trailing whitespace is ignored when looking for END, so a final newline does not cause a
		// second END marker.
		if (!certificate.trim().endsWith(END_CERTIFICATE_BOUNDARY_TAG)) {
			certBuilder.append(LINE_SEPARATOR);
			certBuilder.append(END_CERTIFICATE_BOUNDARY_TAG);
		}

		return certBuilder.toString();
	}

	/**
	 * Nos indica si un certificado es binario o no
	 */
	public static boolean isBinary(final byte[] bValue) {
		// The bytes are decoded with the platform default charset.
		final String value = new String(bValue);
		final CharsetEncoder enc = Charset.forName("ISO-8859-1").newEncoder();
		// Text is any content that ISO-8859-1 can encode in full. A single character outside it,
		// such as a replacement for undecodable bytes, makes the content binary.
		if (enc.canEncode(value)) {
			return false;
		} else {
			// Binarios
			return true;
		}
	}
}
