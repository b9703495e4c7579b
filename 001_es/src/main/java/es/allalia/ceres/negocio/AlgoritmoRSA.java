package es.allalia.ceres.negocio;

import es.allalia.ceres.excepciones.ExcepcionGeneradorClaves;
import es.allalia.ceres.excepciones.ExcepcionGenerarPKCS10;
import es.allalia.ceres.interfaces.AlgoritmoGeneradorClaves;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.RSAPrivateCrtKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * 2048-bit RSA. Keys are generated again until the modulus survives a bounded Fermat factoring
 * attempt and the primes are at least 200 bits apart.
 */
public class AlgoritmoRSA implements AlgoritmoGeneradorClaves{
	
	private static final Logger logger = LogManager.getLogger(AlgoritmoRSA.class);

	@Override
	public KeyPair generarKeyPair() throws ExcepcionGeneradorClaves {
		KeyPair keyPair = null;
		try {
			// Any failure, including a missing BC provider in the checks below, ends up as
			// ExcepcionGeneradorClaves carrying only the message.
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
			keyPairGenerator.initialize(2048);
			// The loop has no attempt limit. It ends only when one key passes both checks, so a
			// check that always failed would loop forever.
			do {
				keyPair = keyPairGenerator.generateKeyPair();
			}while(!superaAtaqueFermat(keyPair) || !comprobarDistanciaPrimos(keyPair));

			return keyPair;
		} catch (Exception e) {
			logger.error("Error generando el keyPair. Mensaje: " + e.getMessage());
			throw new ExcepcionGeneradorClaves("Error generando el keyPair con RSA. Mensaje: " + e.getMessage()); 
	    } 
	}

	@Override
	public PKCS10CertificationRequest generarPKCS10(X500Name subject, KeyPair keyPair) throws ExcepcionGenerarPKCS10 {
		JcaPKCS10CertificationRequestBuilder csrBuilder = new JcaPKCS10CertificationRequestBuilder(subject, keyPair.getPublic());
		ContentSigner signer;
		try {
			// Bouncy Castle must be registered, or build throws OperatorCreationException.
			signer = new JcaContentSignerBuilder("SHA256withRSA").setProvider("BC").build(keyPair.getPrivate());
		} catch (OperatorCreationException e) {
			logger.error("Error generando el PKCS10 con RSA. Error :" + e.getMessage());
			throw new ExcepcionGenerarPKCS10("Error generando el PKCS10 con RSA. Mensaje: " + e.getMessage());

		}
		return csrBuilder.build(signer);
	}

	@Override
	public KeyFactory obtenerKeyFactory() throws Exception {
		return KeyFactory.getInstance("RSA");
	}

	@Override
	public Signature obtenerSignature() throws Exception {
		// Must match the SHA256withRSA signer used for the CSR.
		return Signature.getInstance("SHA256withRSA");
	}
	
	
	
	/**
	 * Funcion que compare si los primos p y q tienen una distancia 
	 * minima entre la correspondencia de bits
	 * 
	 * @param keyPair
	 * 
	 * @return boolean true si no esta proximas, false si esta proximas
	 * 
	 * @throws Exception
	 * 
	 */
	private boolean comprobarDistanciaPrimos(KeyPair keyPair) throws Exception{
    	boolean respuesta = true;
    	int minDifferenceBits = 200;
    	RSAPrivateCrtKeySpec privateKeySpec = getRSAPrivateCrtKeySpec(keyPair);
    	BigInteger p = privateKeySpec.getPrimeP();
    	BigInteger q = privateKeySpec.getPrimeQ();
    	
    	// abs() makes the result independent of which prime is larger.
    	BigInteger difference = p.subtract(q).abs();
    	int bitLengthDifference = difference.bitLength();
    	
    	// bitLength is the position of the highest set bit. A gap of 2^199 has 200 bits and
    	// passes; 2^199 - 1 has 199 bits and is rejected.
    	if (bitLengthDifference < minDifferenceBits) {
    		respuesta = false;
    	}
    	return respuesta;
    	
    }
	
	/**
	 * Funcion que obtiene un privateKeySpec del KeyPair pasado por parametros
	 * 
	 * @param keyPair
	 * 
	 * @return RSAPrivateCrtKeySpec privateKeySpec 
	 * 
	 * @throws Exception
	 * 
	 */
	private static RSAPrivateCrtKeySpec getRSAPrivateCrtKeySpec(KeyPair keyPair) throws Exception {
        // Throws NoSuchProviderException when BC is not registered. That aborts key generation
        // rather than skipping the checks.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
        
        return keyFactory.getKeySpec(keyPair.getPrivate(), RSAPrivateCrtKeySpec.class);
    }
	
	/**
	 * 
	 * Método que aplica la técnica de Factorización de Fermat para intentar factorizar el modulus n
	 * de la clave RSA. Si logra factorizar n, returna un false, que es un fallo de seguridad.
	 * 
	 * @param keyPair El par de claves RSA.
	 * @return true si no se puede factorizar n, false si se logra factorizar.
	 * @throws Exception Si hay un error al obtener la clave privada.
	 */
	
    private boolean superaAtaqueFermat(KeyPair keyPair) throws Exception {
    	RSAPrivateCrtKeySpec privateKeySpec = getRSAPrivateCrtKeySpec(keyPair);
    	BigInteger n = privateKeySpec.getModulus();
    	
        // With 100 steps, only primes whose midpoint is within about 100 of ceil(sqrt(n)) are
        // found, so this catches only very close primes.
        int maxTries = 100;
        BigInteger[] factors = fermatFactor(n, maxTries);

        if (factors != null) {
            // Si logramos factorizar, no supera el ataque
            return false;
        } else {
            // Si no logramos factorizar, la clave supera el ataque
            return true;
        }
    }
	
    
    /**
     * 
     * Método que intenta factorizar el modulus n utilizando la técnica de Fermat.
     * 
     * @param n El modulus de la clave RSA.
     * @param maxTries El número máximo de intentos para factorizar.
     * @return Un array con los factores primos de n, o null si no se pudo factorizar.
     */
    
    private BigInteger[] fermatFactor(BigInteger n, int maxTries) {
        // Values of n up to 1 are never factored.
        if (n.compareTo(BigInteger.ONE) <= 0) {
            return null;
        }

        // a starts at floor(sqrt(n)) + 1, so a² > n and b2 starts positive. Example n = 5959: a =
        // 78, b2 = 125.
        BigInteger a = sqrt(n).add(BigInteger.ONE);
        BigInteger b2 = a.pow(2).subtract(n);
        int tries = 0;

        // Continuing the example, a = 79 gives b2 = 282, and a = 80 gives b2 = 441 = 21².
        while (!isPerfectSquare(b2)) {
            a = a.add(BigInteger.ONE);
            b2 = a.pow(2).subtract(n);

            if (b2.signum() < 0) {
                a = a.add(BigInteger.ONE);
            } else if (isPerfectSquare(b2)) {
                break;
            }

            tries++;
            // The attempt counts as a failure once more than maxTries steps have been made.
            if (tries > maxTries) {
                return null;
            }
        }

        BigInteger b = sqrt(b2);
        // This works because n = a² - b² = (a + b)(a - b). In the example that is 101 × 59.
        BigInteger p = a.add(b);
        BigInteger q = a.subtract(b);
        return new BigInteger[]{p, q};
    }

    /**
     * 
     * Método que verifica si un número es un cuadrado perfecto.
     * 
     * @param n El número a verificar.
     * @return true si n es un cuadrado perfecto, false en caso contrario.
     */
    
    private boolean isPerfectSquare(BigInteger n) {
        BigInteger sqrt = sqrt(n);
        // Exact only if sqrt returns the integer root: floor(sqrt(n))² equals n only for perfect
        // squares.
        return sqrt.pow(2).equals(n);
    }

    /**
     * 
     * Método que calcula la raíz cuadrada entera de un BigInteger utilizando el método de Newton.
     * 
     * @param n El número del cual se desea calcular la raíz cuadrada.
     * @return La raíz cuadrada de n.
     */
    
    private BigInteger sqrt(BigInteger n) {
        if (n.compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("La raíz cuadrada de un número negativo no es válida.");
        } else if (n.equals(BigInteger.ZERO) || n.equals(BigInteger.ONE)) {
            return n;
        } else {
            // Newton's method starting from n/2, which is at or above the root when n ≥ 2.
            BigInteger guess = n.divide(BigInteger.TWO);
            while (true) {
                BigInteger nextGuess = (guess.add(n.divide(guess))).divide(BigInteger.TWO);
                // The loop stops when the estimate repeats, or sits one below the next estimate,
                // which ends a swing between two neighbouring values. Example n = 8: 4, 3, 2, then
                // next is 3, so it returns 2.
                if (guess.equals(nextGuess) || guess.equals(nextGuess.subtract(BigInteger.ONE))) {
                    return guess;
                } else {
                    guess = nextGuess;
                }
            }
        }
    }

	@Override
	public String obtenerAcronimoAlgoritmo() {
		return "RSA2048";
	}
}
