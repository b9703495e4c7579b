package es.allalia.ceres.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gestión del fichero de propiedades interno de la aplicación.
 */

public class PropiedadesUtil {
	
	/**
	 * Used only to log when the internal properties cannot be read.
	 */
	private final static Logger logger = LogManager.getLogger(PropiedadesUtil.class);
	
	public static final String RUTA_PROPERTIES = "config.properties";
	
	private Properties properties = new Properties();
	
	/**
	 * Constructor que carga las propiedades desde un fichero interno.
	 */
	public PropiedadesUtil () {
		
		ClassLoader classloader = PropiedadesUtil.class.getClassLoader(); 

	    // The file is looked up on the classpath, not the file system. On an IOException the error
	    // is only logged, so the object is still built and every lookup returns null.
	    try (InputStream input = classloader.getResourceAsStream(RUTA_PROPERTIES)) {
	    	// Carga el fichero de properties.
	    	properties.load(input);
	    	
	    } catch (IOException e) {
	    	logger.error("Se ha producido un error cargando las properties internas. Mensaje: " + e.getMessage());
	    }
    	
	}	
	
	/**
	 * Obtiene el valor de la propiedad a partir de su clave.
	 * @param clave Clave.
	 * @return Valor de la propiedad, o nulo si no se encuentra dicha propiedad.
	 */
	public String getProperty(String clave) {
		// Returns null for keys that are absent from config.properties.
		return properties.getProperty(clave);
	}
	
}
