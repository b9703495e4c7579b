package gccc;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Interfaz de usuario.
 */

public class GeneradorClavesUI extends Application {

	/**
	 * Loaded once, when the class initialises, before launch or start runs.
	 */
	public static final Image ICONO = new Image(GeneradorClavesUI.class.getResourceAsStream("/ceres32.png"));
	private final static Logger logger = LogManager.getLogger(GeneradorClavesUI.class);

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage primaryStage) throws Exception {
		
		// The shared static icon is added to the main window.
		primaryStage.getIcons().add(ICONO);

		// Cargar el archivo FXML de la primera escena
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/gccc/selectorFase.fxml"));
        // load() throws IOException if the FXML is missing or invalid. start declares it, so
        // JavaFX reports the failure instead of showing the window.
        Parent root = loader.load();
        
        // Crea la escena.
        Scene firstScene = new Scene(root);
        
        // Establece el titulo de la ventana.
        primaryStage.setTitle("Generador de Claves");
        primaryStage.setScene(firstScene);

        // Muestra la ventana.
        primaryStage.show();
	}
}
