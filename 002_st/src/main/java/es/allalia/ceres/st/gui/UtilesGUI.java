package es.allalia.ceres.st.gui;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class UtilesGUI {

	/**
	 * Muestra un DialogBox para seleccionar un directorio
	 * 
	 * @return String path del directorio seleccionado
	 */
	public static String seleccionarDirectorio() {
		String directorio = null;
		final JFileChooser selectorArchivo = new JFileChooser();
		selectorArchivo.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (selectorArchivo.showDialog(null, "Seleccionar...") == JFileChooser.APPROVE_OPTION)
			directorio = selectorArchivo.getSelectedFile().getAbsolutePath();
		return directorio;
	}

	/**
	 * Muestra un DialogBox para seleccionar un fichero .p12
	 * 
	 * @return String path del fichero seleccionado
	 */
	public static String seleccionarFichero() {
		String directorio = null;
		final JFileChooser selectorArchivo = new JFileChooser();
		selectorArchivo.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// The filter only limits what the dialog lists to the p12 extension, ignoring case. The
		// chooser keeps its "all files" option, so other files can still be picked.
		final FileNameExtensionFilter filtro = new FileNameExtensionFilter("*.P12", "p12");
		selectorArchivo.setFileFilter(filtro);
		// Returns null when the dialog is cancelled or closed.
		if (selectorArchivo.showDialog(null, "Seleccionar...") == JFileChooser.APPROVE_OPTION)
			directorio = selectorArchivo.getSelectedFile().getAbsolutePath();
		return directorio;
	}

	/**
	 * Muestra un JOptionPane MessageDialog con el mensaje recibido
	 * 
	 * @param mensaje
	 */
	public static void mostrarMensaje(String mensaje) {
		// The dialog is modal with no parent, so it is centred on the screen and the caller waits
		// until it is dismissed.
		JOptionPane.showMessageDialog(null, mensaje, "Información", JOptionPane.INFORMATION_MESSAGE);
	}

}
