package es.allalia.ceres.util;

import java.nio.file.Path;
import java.nio.file.Paths;

public class Utilidades {
	
	/**
	 * Extrae el nombre del fichero de una ruta.
	 * @param path Ruta completa. 
	 * @return Nombre del fichero.
	 */
	public static String extraerNombreFichero(String path) {
        // Only the last element of the path is kept, split using the platform's separators.
        Path filePath = Paths.get(path);
        return filePath.getFileName().toString();
    }
	
}
