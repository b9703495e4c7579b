/*
 * Runs a fixed sequence of key-generation and PKCS#12-bundling calls against files in a local test
 * directory. Each call sits in its own try block, so a failure only prints its stack trace and the
 * next step still runs. One GeneradorClaves first writes a .key and .p10 pair for EC. It is then
 * switched to RSA with setAlgoritmo and reused. After that, five separate GeneradorPKCS12
 * instances each combine a key file and a certificate file with a password into a .p12 file,
 * reading from folders ejem1 to ejem5 and writing the output into the same folder.
 */
package gccc;

import es.allalia.ceres.constantes.AlgoritmoCifrado;
import es.allalia.ceres.excepciones.ExcepcionGenerarPKCS10;
import es.allalia.ceres.negocio.GeneradorClaves;
import es.allalia.ceres.negocio.GeneradorPKCS12;

/**
 * Pruebas de generación de claves y de ficheros PKCS#12.
 */

public class GcccPruebas {
	
    public static void main(String[] args) {
    	
		// Generación de ficheros .key y .p10 para algoritmo EC.
        GeneradorClaves generadorClaves = new GeneradorClaves(AlgoritmoCifrado.ALGORITMO_EC);
        try {
			generadorClaves.generarFicherosKeyCSR("C:/prueba/generador", "pruebaEC");
		} catch (ExcepcionGenerarPKCS10 e) {
			e.printStackTrace();
		}
        
        //  Generación de ficheros .key y .p10 para algoritmo RSA.
        generadorClaves.setAlgoritmo(AlgoritmoCifrado.ALGORITMO_RSA);
        // The same generator is reused here, so this pair is produced with the algorithm set just
        // above rather than the one given to the constructor.
        try {
			generadorClaves.generarFicherosKeyCSR("C:/prueba/generador", "pruebaRSA");
		} catch (ExcepcionGenerarPKCS10 e) {
			e.printStackTrace();
		}

        // EJEMPLO CERTIFICADO RSA.
        GeneradorPKCS12 generadorPKCS12 = new GeneradorPKCS12(AlgoritmoCifrado.ALGORITMO_RSA);
        // Arguments go in this order: key file, certificate file, password, output path. Unlike
        // the key-generation blocks, this catch takes any Exception, so whatever fails here is
        // printed and the next example still runs.
        try {
        	generadorPKCS12.generarPKCS12("C:\\prueba\\certificados\\ejem1\\wildcard2022-AC.key", "C:\\prueba\\certificados\\ejem1\\AC_Componentes_Informáticos_1719121539.cer", "contasella", "C:\\prueba\\certificados\\ejem1\\pruebaejem1.p12");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // EJEMPLO CERTIFICADO RSA.
        GeneradorPKCS12 generadorPKCS12ejem2 = new GeneradorPKCS12(AlgoritmoCifrado.ALGORITMO_RSA);
        try {
        	generadorPKCS12ejem2.generarPKCS12("C:\\prueba\\certificados\\ejem2\\titular.key", "C:\\prueba\\certificados\\ejem2\\AC_Sector_Público_910367392.cer", "contasella", "C:\\prueba\\certificados\\ejem2\\pruebaejem2.p12");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // EJEMPLO CERTIFICADO RSA.
        GeneradorPKCS12 generadorPKCS12ejem3 = new GeneradorPKCS12(AlgoritmoCifrado.ALGORITMO_RSA);
        try {
        	generadorPKCS12ejem3.generarPKCS12("C:\\prueba\\certificados\\ejem3\\titular.key", "C:\\prueba\\certificados\\ejem3\\AC_Componentes_Informáticos_1719121539.cer", "contasella", "C:\\prueba\\certificados\\ejem3\\pruebaejem3.p12");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // EJEMPLO CERTIFICADO EC.
        GeneradorPKCS12 generadorPKCS12ejem4 = new GeneradorPKCS12(AlgoritmoCifrado.ALGORITMO_EC);
        try {
        	generadorPKCS12ejem4.generarPKCS12("C:\\prueba\\certificados\\ejem4\\pruebaEC.key", "C:\\prueba\\certificados\\ejem4\\AC_Componentes_Informáticos_1719121539.cer", "contasella", "C:\\prueba\\certificados\\ejem4\\pruebaejem4.p12");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // EJEMPLO CERTIFICADO EC.
        GeneradorPKCS12 generadorPKCS12ejem5 = new GeneradorPKCS12(AlgoritmoCifrado.ALGORITMO_EC);
        try {
        	generadorPKCS12ejem5.generarPKCS12("C:\\prueba\\certificados\\ejem5\\organismo_sede.key", "C:\\prueba\\certificados\\ejem5\\AC_SERVIDORES_SEGUROS_TIPO1_348205186.cer", "contasella", "C:\\prueba\\certificados\\ejem5\\pruebaejem5.p12");
		} catch (Exception e) {
			e.printStackTrace();
		}

        
	}
}
