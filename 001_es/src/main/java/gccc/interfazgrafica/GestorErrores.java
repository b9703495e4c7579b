package gccc.interfazgrafica;

import gccc.GeneradorClavesUI;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.stage.Stage;

/**
 * Reúne los errores de un formulario y los muestra juntos en un aviso.
 */
public class GestorErrores {

	private final List<String> errores = new ArrayList<>();

	public void anadirError(String error) {
		errores.add(error);
	}

	public boolean hayErrores() {
		return !errores.isEmpty();
	}

	/**
	 * Muestra los errores, uno por línea, y vacía la lista para el siguiente intento.
	 */
	public void mostrarErrores() {
		Alert alert = new Alert(Alert.AlertType.ERROR);
		alert.setTitle("Error");
		alert.setHeaderText(null);
		// Añadir el ícono a la alerta
		Stage stageAlerta = (Stage) alert.getDialogPane().getScene().getWindow();
		stageAlerta.getIcons().add(GeneradorClavesUI.ICONO);
		alert.setContentText(String.join(System.lineSeparator(), errores));
		// The list is emptied before the modal wait, so the next attempt starts clean even while
		// this alert is still open.
		errores.clear();
		alert.showAndWait();
	}

	/**
	 * Muestra un solo error en un aviso.
	 */
	public static void mostrarError(String error) {
		// A separate instance, so a single error never mixes with errors pending in another form's
		// list.
		GestorErrores gestorErrores = new GestorErrores();
		gestorErrores.anadirError(error);
		gestorErrores.mostrarErrores();
	}
}
