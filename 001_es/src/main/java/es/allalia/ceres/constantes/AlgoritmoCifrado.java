/*
 * Exposes one eagerly created instance of each of the four key-generation classes as a public
 * static final constant, so callers share these instances instead of constructing new ones.
 */
package es.allalia.ceres.constantes;

import es.allalia.ceres.negocio.AlgoritmoEC;
import es.allalia.ceres.negocio.AlgoritmoEC256;
import es.allalia.ceres.negocio.AlgoritmoRSA;
import es.allalia.ceres.negocio.AlgoritmoRSA3072;

public class AlgoritmoCifrado {
	
	public static final AlgoritmoRSA ALGORITMO_RSA = new AlgoritmoRSA();
	public static final AlgoritmoEC ALGORITMO_EC = new AlgoritmoEC();
	public static final AlgoritmoEC256 ALGORITMO_EC_256 = new AlgoritmoEC256();
	public static final AlgoritmoRSA3072 ALGORITMO_RSA_3072 = new AlgoritmoRSA3072();

}
