/*
 * Static Swing helpers: two modal choosers that return the chosen absolute path, or null when the
 * user does not approve, and an information dialog for user messages.
 */
package es.allalia.ceres.st.gui;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class UtilesGUI {
	
	public static String seleccionarDirectorio(){
		String directorio = null;
		JFileChooser selectorArchivo = new JFileChooser();
		selectorArchivo.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		// Blocks until the dialog closes; "Seleccionar..." replaces the text of the approve
		// button.
		int resultado = selectorArchivo.showDialog(null,"Seleccionar...");
		if ( resultado == JFileChooser.APPROVE_OPTION ) {
		    directorio = selectorArchivo.getSelectedFile().getAbsolutePath();
		}
		return directorio;
	}
	
	public static String seleccionarFichero(){
		String directorio = null;
		JFileChooser selectorArchivo = new JFileChooser();
		selectorArchivo.setFileSelectionMode( JFileChooser.FILES_ONLY );
		int resultado = selectorArchivo.showDialog(null,"Seleccionar...");
		if ( resultado == JFileChooser.APPROVE_OPTION ) {
		    directorio = selectorArchivo.getSelectedFile().getAbsolutePath();
		}
		return directorio;
	}
	
	public static void mostrarMensaje(final String mensaje){
		// Always an information-type dialog titled "Información", used for both success and error
		// messages.
		JOptionPane.showMessageDialog(null, mensaje, "Información", JOptionPane.INFORMATION_MESSAGE);
	}

}
