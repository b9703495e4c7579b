/*
 * Controls the start screen where the user picks one of two steps. Both click handlers load the
 * same interfaz.fxml layout and get its Controlador. They call activarFase1 or activarFase2 on it
 * and then replace the current window's scene, so each click builds a fresh form. initialize shows
 * the version from the properties in a label. Another handler opens the manual URL in the system
 * browser on a background thread, and the hover handlers toggle the style of the two step areas.
 */
package gccc.interfazgrafica;

import es.allalia.ceres.util.PropiedadesUtil;

import java.awt.Desktop;
import java.net.URI;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ControladorSelector implements Initializable{
	/**
	 * Resting style of each step area: transparent background inside a rounded border;
	 * estiloInicialFasePuntero differs only in its background colour and hand cursor.
	 */
	private static final String estiloInicialFase = "-fx-text-base-color: white"
			+ "; -fx-background-color: transparent"
			+ "; -fx-border-color: #507A9B"
			+ "; -fx-border-width: 2"
			+ "; -fx-border-radius: 10"
			+ "; -fx-background-radius: 10"
			+ "; -fx-cursor: default;";

	private static final String estiloInicialFasePuntero = "-fx-text-base-color: white"
			+ "; -fx-background-color: #D9E7F0"
			+ ";-fx-border-color: #507A9B"
			+ "; -fx-border-width: 2"
			+ "; -fx-border-radius: 10"
			+ "; -fx-background-radius: 10"
			+ "; -fx-cursor: hand;"; 

	private static final Logger logger = LogManager.getLogger(ControladorSelector.class);
			
	@FXML
	private VBox areaFase1;

	@FXML
	private VBox areaFase2;
	
	@FXML
	private Label versionLabel;

	
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		PropiedadesUtil propiedadesUtil=new PropiedadesUtil();
		versionLabel.setText("v"+propiedadesUtil.getProperty("version"));
		logger.info("Se está ejecutando la versión : " + propiedadesUtil.getProperty("version"));
	}

	@FXML
	public void clickedBotonFase1(MouseEvent e) {
		try {
			// Cast to Node, not Button, so the handler works on any clicked node, such as the VBox
			// areas.
			Stage stage = (Stage) ((Node) e.getSource()).getScene().getWindow();
			// Cargar la siguiente escena
			 FXMLLoader loader = new FXMLLoader(getClass().getResource("/gccc/interfaz.fxml"));
			 Parent root  = loader.load();

			Scene nuevaEscena = new Scene(root);

			// Obtener el controlador de la escena cargada
			Controlador controlador = loader.getController();
			//Activamos la fase 1
			controlador.activarFase1();

			// Cambiar a la escena actual
			stage.setScene(nuevaEscena);
		} catch (Exception e1) {
			logger.error("Se ha producido un error al abrir la Fase 1. Mensaje: " + e1.getMessage(), e1);
			GestorErrores.mostrarError("- Se ha producido un error al abrir la Fase 1.");
		}
	}

	@FXML
	public void onMouseEnteredFase1(MouseEvent e) {
		areaFase1.setStyle(estiloInicialFasePuntero);
	}

	@FXML
	public void onMouseExitedFase1(MouseEvent e) {
		areaFase1.setStyle(estiloInicialFase);
	}

	@FXML
	public void clickedBotonFase2(MouseEvent e) {
		try {
			Stage stage = (Stage) ((Node) e.getSource()).getScene().getWindow();
			// Cargar la siguiente escena
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/gccc/interfaz.fxml"));
			Parent root = loader.load();

			// Crear una nueva escena
			Scene nuevaEscena = new Scene(root);

			// Obtener el controlador de la escena cargada
			Controlador controlador = loader.getController();
			//Activamos la fase 2
			controlador.activarFase2();

			// Cambiar a la escena actual
			stage.setScene(nuevaEscena);
		} catch (Exception e1) {
			logger.error("Se ha producido un error al abrir la Fase 2. Mensaje: " + e1.getMessage(), e1);
			GestorErrores.mostrarError("- Se ha producido un error al abrir la Fase 2.");
		}
	}
	
	@FXML
	public void pulsarManual(ActionEvent e) {
		PropiedadesUtil propiedadesUtil=new PropiedadesUtil();
		//Fuera del hilo de JavaFX: la llamada de AWT a GTK lo bloquearía
		new Thread(() -> {
		try {
			//Abrir en el navegador del sistema
			if (Desktop.isDesktopSupported()) {
	            // Opens the URL in the manual property; an unsupported desktop does nothing, and
	            // other failures are only logged.
	            Desktop.getDesktop().browse(new URI(propiedadesUtil.getProperty("manual")));
	        }
		}catch (Exception e1) {
			logger.error("Se ha producido un error al pinchar sobre el enlace al manual. "+e1.getMessage());
		}
		}).start();
	}

	@FXML
	public void onMouseEnteredFase2(MouseEvent e) {
		areaFase2.setStyle(estiloInicialFasePuntero);
	}

	@FXML
	public void onMouseExitedFase2(MouseEvent e) {
		areaFase2.setStyle(estiloInicialFase);
	}
}
