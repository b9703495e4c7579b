/*
 * Builds a two-scene JavaFX window in code rather than from FXML. The first scene shows one radio
 * button per option from GestorOpcionesAlgoritmo.obtenerOpciones. Pressing Aceptar either warns
 * that nothing is selected or swaps the stage to a second scene built for the chosen option. The
 * second scene has two titled panes. Phase 1 takes a directory and a name and calls
 * generarFicherosKeyCSR with the chosen option's algorithm. Phase 2 gathers a .key file, a .p10
 * file and a password. The mainStage field, set in start, is shared by the scene switch and every
 * file dialog.
 */
package gccc;

import es.allalia.ceres.beans.BeanOpciones;
import es.allalia.ceres.excepciones.ExcepcionGenerarPKCS10;
import es.allalia.ceres.negocio.GeneradorClaves;
import es.allalia.ceres.negocio.GestorOpcionesAlgoritmo;

import java.io.File;
import java.util.List;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

/**
 * Interfaz de usuario.
 */

public class gcccUI extends Application {

	/**
	 * Set in start before any scene is built. The Aceptar handler and all the choosers use it, so
	 * it must not be read before start has run.
	 */
	private Stage mainStage;

	@Override
	public void start(Stage primaryStage) {
		mainStage = primaryStage;

		// Crear la primera escena
		Scene firstScene = createFirstScene();

		// Establece el titulo de la ventana.
		primaryStage.setTitle("Aplicación para generar claves");
		primaryStage.setScene(firstScene);

		// Muestra la ventana.
		primaryStage.show();
	}

	/**
	 * Each call builds a new VBox and ToggleGroup, so the radio buttons exclude each other only
	 * within this scene.
	 */
	private Scene createFirstScene() {
		// Crear un layout vertical
		VBox layout = new VBox(10);

		// Crear un grupo de radio buttons
		ToggleGroup optionsGroup = new ToggleGroup();

		// Obtener la lista de algoritmos posibles.
		List<BeanOpciones> lista = GestorOpcionesAlgoritmo.obtenerOpciones();

		for (BeanOpciones beanOpcion : lista) {

			// Crear un radio button para cada opción
			RadioButton radioButton = new RadioButton(beanOpcion.getDescripcionOpcion());
			// The whole option bean is stored as user data, so the Aceptar handler can get it back
			// by casting instead of looking it up by its description.
			radioButton.setUserData(beanOpcion);
			radioButton.setToggleGroup(optionsGroup);
			layout.getChildren().add(radioButton);
		}

		// Crear un botón para aceptar
		Button acceptButton = new Button("Aceptar");
		acceptButton.setOnAction(e -> {
			Toggle selectedToggle = optionsGroup.getSelectedToggle();
			// No button is preselected, so the selected toggle is null until the user clicks one.
			if (selectedToggle == null) {
				// Mostrar mensaje de advertencia si no hay ninguna opción seleccionada
				Alert alert = new Alert(Alert.AlertType.WARNING);
				alert.setTitle("Advertencia");
				alert.setHeaderText(null);
				alert.setContentText("Por favor, selecciona una opción antes de continuar.");
				alert.showAndWait();
			} else {
				// This cast holds because every toggle in optionsGroup was given a BeanOpciones as
				// user data in the loop above.
				BeanOpciones selectedOption = (BeanOpciones) selectedToggle.getUserData();

				// Cambiar a la segunda escena según la opción seleccionada
				mainStage.setScene(createSecondScene(selectedOption));
			}
		});
		layout.getChildren().add(acceptButton);

		// Crear una escena con el layout
		return new Scene(layout, 400, 300);
	}

	private Scene createSecondScene(BeanOpciones beanOpcion) {
		// Crear un layout vertical
		VBox layout = new VBox(20);

		// Crear TitledPane para Fase 1
		TitledPane fase1Pane = new TitledPane();
		fase1Pane.setText("Fase 1");
		VBox fase1Layout = new VBox(10);

		TextField pathField = new TextField();
		pathField.setPromptText("Seleccionar Path");

		TextField nameField = new TextField();
		nameField.setPromptText("Indicar Nombre");

		Button selectPathButton = new Button("Seleccionar Path");
		selectPathButton.setOnAction(e -> {
			DirectoryChooser directoryChooser = new DirectoryChooser();
	        // showDialog returns null when the dialog is cancelled; the path field then keeps its
	        // previous text.
	        File selectedDirectory = directoryChooser.showDialog(mainStage);
			if (selectedDirectory != null) {
				pathField.setText(selectedDirectory.getAbsolutePath());
			}
		});

		Button executePhase1Button = new Button("Ejecutar Fase 1");
		executePhase1Button.setOnAction(e -> {

			boolean error = false;

			// A new generator is built on every click, using the algorithm of the option captured
			// from the first scene.
			GeneradorClaves generadorClaves = new GeneradorClaves(beanOpcion.getAlgoritmo());

			try {
				// Both fields are passed as typed, with no trimming or empty check. Only
				// ExcepcionGenerarPKCS10 is caught and turned into the error alert, and nothing is
				// shown on success.
				generadorClaves.generarFicherosKeyCSR(pathField.getText(), nameField.getText());

			} catch (ExcepcionGenerarPKCS10 e1) {

				error = true;

			}

			if (error) {
				// Mostrar mensaje de error si no se han podido generar los ficheros
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Error");
				alert.setHeaderText(null);
				alert.setContentText("Se ha producido un error generando los ficheros.");
				alert.showAndWait();
			}

		});

		// Child order sets what appears on screen, top to bottom: path field, its chooser button,
		// name field, then the run button.
		fase1Layout.getChildren().addAll(pathField, selectPathButton, nameField, executePhase1Button);
		fase1Pane.setContent(fase1Layout);

		// Crear TitledPane para Fase 2
		TitledPane fase2Pane = new TitledPane();
		fase2Pane.setText("Fase 2");
		VBox fase2Layout = new VBox(10);

		TextField keyFileField = new TextField();
		keyFileField.setPromptText("Seleccionar fichero .key");

		TextField p10FileField = new TextField();
		p10FileField.setPromptText("Seleccionar fichero .p10");

		PasswordField passwordField = new PasswordField();
		passwordField.setPromptText("Indicar contraseña");

		Button selectKeyFileButton = new Button("Seleccionar Fichero .key");
		selectKeyFileButton.setOnAction(e -> {
			FileChooser fileChooser = new FileChooser();
			// The extension filter only narrows what the dialog lists; the text field can still be
			// edited by hand.
			fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Archivos .key", "*.key"));
			File selectedFile = fileChooser.showOpenDialog(mainStage);
			if (selectedFile != null) {
				keyFileField.setText(selectedFile.getAbsolutePath());
			}
		});

		Button selectP10FileButton = new Button("Seleccionar Fichero .p10");
		selectP10FileButton.setOnAction(e -> {
			FileChooser fileChooser = new FileChooser();
			fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Archivos .p10", "*.p10"));
			File selectedFile = fileChooser.showOpenDialog(mainStage);
			if (selectedFile != null) {
				p10FileField.setText(selectedFile.getAbsolutePath());
			}
		});

		Button executePhase2Button = new Button("Ejecutar Fase 2");
		executePhase2Button.setOnAction(e -> {
		});

		fase2Layout.getChildren().addAll(keyFileField, selectKeyFileButton, p10FileField, selectP10FileButton, passwordField,
				executePhase2Button);
		fase2Pane.setContent(fase2Layout);

		// Añadir los TitledPane al layout principal
		layout.getChildren().addAll(fase1Pane, fase2Pane);

		// Crear una escena con el layout
		return new Scene(layout, 600, 400);
	}

	/**
	 * launch creates an instance of this class on the JavaFX thread and calls start on it.
	 */
	public static void main(String[] args) {
		launch(args);
	}
}
