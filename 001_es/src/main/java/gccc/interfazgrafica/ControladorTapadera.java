/*
 * Handles clicks on an overlay node, keeping no state. Each click opens a modal warning with the
 * application icon, and it blocks until the warning is closed.
 */
package gccc.interfazgrafica;

import gccc.GeneradorClavesUI;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

/**
 * Muestra un aviso al pulsar sobre el formulario indicando que hay que seleccionar el tipo de certificado
 */
public class ControladorTapadera implements Initializable{

	@Override
	public void initialize(URL location, ResourceBundle resources) {}
	
	@FXML
	public void onMouseClickTapadera(MouseEvent e) {
		// Nothing is remembered between clicks, so every click builds and shows a new alert.
		mostrarAviso();
	}
	
	private void mostrarAviso() {
		Alert alert = new Alert(Alert.AlertType.WARNING);
		alert.setTitle("Aviso");
		alert.setHeaderText(null);
		// Añadir el ícono a la alerta
		Stage stageAlerta = (Stage) alert.getDialogPane().getScene().getWindow();
		stageAlerta.getIcons().add(GeneradorClavesUI.ICONO);
        alert.getDialogPane().setContent(componerMensajeAviso());
        alert.showAndWait();
    }
	
	/**
	 * Wrapping the sentence in a TextFlow lets the long text break across lines inside the dialog
	 * pane instead of using setContentText.
	 */
	private Node componerMensajeAviso() {
		TextFlow textFlow = new TextFlow();
		// Texto normal
        Text normalText1 = new Text("Para poder acceder al formulario. Es necesario que selecciones el tipo de certificado que estás solicitando."); 
      
        textFlow.getChildren().addAll(normalText1);
        return textFlow;
	}
}
