/*
 * Controller for the main screen, loaded from FXML. initialize loads three sub-views from FXML
 * files beside this class: the phase 1 form, the phase 2 form and an overlay named tapadera. It
 * stacks them in containerform and shows phase 1. It also builds the left-hand selector from
 * recursos/opcionesalgoritmo.json: a bold label for each group, then a radio button for each
 * option, all in one ToggleGroup. Picking an option sends the matching AlgoritmoCifrado and the
 * option's label to both form controllers, then hides the overlay. btnFase1 reloads
 * selectorFase.fxml into the same window, and its hover handlers switch between two inline styles.
 */
package gccc.interfazgrafica;

import com.fasterxml.jackson.databind.ObjectMapper;

import es.allalia.ceres.constantes.AlgoritmoCifrado;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Controlador implements Initializable {

    private static final String FASE1 = "Fase 1";
    private static final String FASE2 = "Fase 2";
    
    private final static Logger logger = LogManager.getLogger(Controlador.class);

    /**
     * Records which form activarFase1 or activarFase2 last made visible. It starts as FASE1 to
     * match the call at the end of initialize.
     */
    private String formularioActivo = FASE1;
    
    /**
     * Inline styles for btnFase1. The mouse handlers switch between the resting style (transparent
     * background, default cursor) and the hover style (filled background, hand cursor).
     */
    private final static String estiloInicialBoton = "-fx-text-base-color: white; -fx-background-color: transparent; -fx-border-color: #fdfefe; -fx-border-radius: 5px; -fx-background-radius: 5px; -fx-cursor: default;";
	private final static String estiloInicialConPuntero = "-fx-text-base-color: white; -fx-background-color: #82ACCD; -fx-border-color: #fdfefe; -fx-border-radius: 5px; -fx-background-radius: 5px; -fx-cursor: hand;";
	private final static String estiloSeleccionado = "-fx-text-base-color: #333333; -fx-background-color: white; -fx-border-color: #fdfefe; -fx-border-radius: 5px; -fx-background-radius: 5px; -fx-text-fill: #507A9B;";
    
    @FXML
    private Button btnFase1;

    
    @FXML
    private StackPane containerform;
    
    @FXML
    private VBox vBoxDinamico;

    /**
     * Root nodes of the loaded sub-views, assigned in initialize. activarFase1 and activarFase2
     * use them, so neither may be called before initialize has loaded them.
     */
    private VBox fase1Form;
    private VBox fase2Form;
    private VBox tapadera;

	@FXML
	public void botonFase1Event(ActionEvent e) {
		btnFase1.setStyle(estiloInicialBoton);
		
	    FXMLLoader loader;
		try {
			loader = new FXMLLoader(getClass().getResource("/gccc/selectorFase.fxml"));
			Parent root = loader.load();
	        Scene nuevaEscena = new Scene(root);
	        // The stage is taken from the clicked node's window, so the new scene replaces this
	        // one in place instead of opening a new window. Any failure, including a missing FXML,
	        // is logged and shown through GestorErrores.
	        Stage stage = (Stage) ((javafx.scene.Node) e.getSource()).getScene().getWindow();
	        stage.setScene(nuevaEscena);
	        stage.show();
		} catch (Exception e1) {
			logger.error("Se ha producido un error al volver al inicio. Mensaje: " + e1.getMessage(), e1);
			GestorErrores.mostrarError("- Se ha producido un error al volver al inicio.");
		}
			
	}
	
	  @FXML
	    public void onMouseEnteredFase1(MouseEvent e) {
	    	
				btnFase1.setStyle(estiloInicialConPuntero);
	    	
	    }
	    
	    @FXML
	    public void onMouseExitedFase1(MouseEvent e) {
	 
				btnFase1.setStyle(estiloInicialBoton);
    		
	    }
    
    @Override
    public void initialize(URL location, ResourceBundle resources) {
    	
    	// Creacion de la vistas dinamicas principales y selector de algoritmos.
        try {
            // Cargar los tres formularios
            FXMLLoader loaderFase1 = new FXMLLoader(getClass().getResource("formulario1.fxml"));
            // Each load creates its own controller instance. The two phase controllers are kept so
            // the selector listener can update them. These relative resource names resolve against
            // this class's package.
            fase1Form = loaderFase1.load();
            ControladorFase1 formulario1Controller = loaderFase1.getController();

            FXMLLoader loaderFase2 = new FXMLLoader(getClass().getResource("formulario2.fxml"));
            fase2Form = loaderFase2.load();
            ControladorFase2 formulario2Controller = loaderFase2.getController();
            
            FXMLLoader loaderTapadera = new FXMLLoader(getClass().getResource("tapadera.fxml"));
            tapadera = loaderTapadera.load();
            
            // Cargar dinamicamente el selector de algoritmos.
            agregarControlDinamicoDesdeJson(formulario1Controller,formulario2Controller);
            
            
        } catch (IOException e) {
        	logger.error("Se ha producido un error al arrancar la interfaz. Mensaje: " + e.getMessage());
        	// Sin los formularios no se puede componer la pantalla: la carga de interfaz.fxml falla con esta causa
        	throw new UncheckedIOException(e);
        }
        
        // In a StackPane later children draw on top, so tapadera covers both forms while it is
        // visible. agregarControlDinamicoDesdeJson catches its own failures, so this line still
        // runs after a JSON error, keeping whatever selector controls were added before it.
        containerform.getChildren().addAll(fase1Form, fase2Form, tapadera);

        // Establecer el formulario inicial como activo
        activarFase1();
        
    }
    
    public void agregarControlDinamicoDesdeJson(ControladorFase1 formulario1Controller,ControladorFase2 formulario2Controller) throws IOException {

		try {
	    	
			// Obtener los datos de las opciones.
			ObjectMapper objectMapper = new ObjectMapper();
	        // The path is relative, so it resolves against the process's working directory and not
	        // the classpath. The JSON must be an array of GrupoOpciones, each holding a list of
	        // OpcionRadioButton.
	        List<GrupoOpciones> grupos = objectMapper.readValue(new File("recursos/opcionesalgoritmo.json"), 
	                                objectMapper.getTypeFactory().constructCollectionType(List.class, GrupoOpciones.class));
	        ToggleGroup grupoOpciones = new ToggleGroup();
	
	        // Generar los grupos de opciones.
	        for (GrupoOpciones grupo : grupos) {
	
	        	// Añadir un nuevo Label al VBox
	        	Label nuevoLabel = new Label(grupo.getDescripcion());
	        	nuevoLabel.setWrapText(true); // Ajustar el texto al ancho del contenedor
	        	  String estilo = "-fx-font-weight: bold; " +
	                      "-fx-text-fill: white; " +
	                      "-fx-padding: 10 0 0 0;"; // Añadir un padding en la parte superior
       
	        	nuevoLabel.setStyle(estilo);
	        	
	        	vBoxDinamico.getChildren().add(nuevoLabel);
	        	
	            for (OpcionRadioButton opcion : grupo.getOpciones()) {
	                RadioButton radioButton = new RadioButton(opcion.getDescripcion());
	                // Only the algorithm string is stored; the listener below maps it to an
	                // AlgoritmoCifrado constant.
	                radioButton.setUserData(opcion.getAlgoritmo());
	                radioButton.setToggleGroup(grupoOpciones);
	                radioButton.setWrapText(true); // Ajustar el texto al ancho del contenedor
	                radioButton.setStyle("-fx-text-fill: white;"); // Establecer el color de fuente a blanco
	                vBoxDinamico.getChildren().add(radioButton);
	            }
	        }
	
	        // Example: choosing an option whose algorithm string is RSA3072 sets
	        // ALGORITMO_RSA_3072 on both controllers and passes the button's label as the
	        // certificate type. The comparison is exact and case-sensitive. A string matching none
	        // of EC, RSA, EC256 or RSA3072 leaves the previous algorithm in place but still
	        // updates the type and hides the overlay.
	        grupoOpciones.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
	            if (newValue != null) {
	            	RadioButton selectedRadioButton = (RadioButton) newValue;
	                if (selectedRadioButton.getUserData().equals("EC")) {
	                	formulario1Controller.setAlgoritmo(AlgoritmoCifrado.ALGORITMO_EC);
	                	formulario2Controller.setAlgoritmo(AlgoritmoCifrado.ALGORITMO_EC);
	                }
	                else if (selectedRadioButton.getUserData().equals("RSA")) {
                		formulario1Controller.setAlgoritmo(AlgoritmoCifrado.ALGORITMO_RSA);
                		formulario2Controller.setAlgoritmo(AlgoritmoCifrado.ALGORITMO_RSA);
	                }
	                else if (selectedRadioButton.getUserData().equals("EC256")) {
	                	formulario1Controller.setAlgoritmo(AlgoritmoCifrado.ALGORITMO_EC_256);
	                	formulario2Controller.setAlgoritmo(AlgoritmoCifrado.ALGORITMO_EC_256);
	                }
	                else if (selectedRadioButton.getUserData().equals("RSA3072")) {
                		formulario1Controller.setAlgoritmo(AlgoritmoCifrado.ALGORITMO_RSA_3072);
                		formulario2Controller.setAlgoritmo(AlgoritmoCifrado.ALGORITMO_RSA_3072);
	                }
	                
	                formulario1Controller.setTipoCertificado(selectedRadioButton.getText());
	                formulario2Controller.setTipoCertificado(selectedRadioButton.getText());
	                
	                tapadera.setVisible(false);
	                
	            }
	        });
        
		} catch(Exception e) {
			logger.error("Se ha producido un error al componer los componentes del menu de la izquierda. Mensaje: " + e.getMessage());
			GestorErrores.mostrarError("- No se han podido cargar los tipos de certificado de recursos/opcionesalgoritmo.json.");
		}

	}

    /**
     * Only visibility changes. Both forms stay in the StackPane and keep whatever the user has
     * entered.
     */
    public void activarFase1() {
        formularioActivo = FASE1;
        fase1Form.setVisible(true);
        fase2Form.setVisible(false);
    }

    public void activarFase2() {
        formularioActivo = FASE2;
        fase1Form.setVisible(false);
        fase2Form.setVisible(true);
    }
}
