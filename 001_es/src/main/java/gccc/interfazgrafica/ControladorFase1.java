/*
 * Runs the first step of the key generation screen. It takes an output folder and a key name from
 * the form and checks them together with the algorithm set through setAlgoritmo. If they pass, it
 * asks GeneradorClaves to write the key file and the PKCS#10 request file. Validation messages and
 * ExcepcionGenerarPKCS10 failures all go into one GestorErrores, whose state decides between the
 * error dialog and a success dialog. The success dialog lists the created files and is followed by
 * clearing the form. The hover handlers only swap the generate button's style.
 */
package gccc.interfazgrafica;

import es.allalia.ceres.excepciones.ExcepcionGenerarPKCS10;
import es.allalia.ceres.interfaces.AlgoritmoGeneradorClaves;
import es.allalia.ceres.negocio.GeneradorClaves;
import es.allalia.ceres.util.PropiedadesUtil;

import gccc.GeneradorClavesUI;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ControladorFase1 implements Initializable{
	private static final Logger logger = LogManager.getLogger(ControladorFase1.class);
	private AlgoritmoGeneradorClaves algoritmo;
	private String tipoCertificado;
	/**
	 * One collector is reused by every click of generarEvent; validation and the generation catch
	 * both append to it, and its hayErrores result picks which dialog appears.
	 */
	private GestorErrores gestorErroresFase1=new GestorErrores();
	/**
	 * Resting style of the generate button; estiloInicialConPuntero is the lighter hover variant
	 * with a hand cursor, and the mouse enter/exit handlers swap between the two.
	 */
	private static final String estiloInicialBoton = "-fx-background-color: #507A9B; -fx-border-radius: 5px; -fx-background-radius: 5px; -fx-cursor: default;"; 
	private static final String estiloInicialConPuntero = "-fx-background-color: #82ACCD; -fx-border-radius: 5px; -fx-background-radius: 5px; -fx-cursor: hand;"; 
	
	@FXML
	private TextField txtPath;
	
	@FXML
	private Button buscarPath;
	
	@FXML
	private TextField txtNombreKey;

	@FXML
	private Button btnAceptar;
	
	
	@FXML
	public void onMouseEnteredBtnGenerarClaves(MouseEvent e) {
		btnAceptar.setStyle(estiloInicialConPuntero);
	}
	
	@FXML
	public void onMouseExitedBtnGenerarClaves(MouseEvent e) {
		btnAceptar.setStyle(estiloInicialBoton);
	}
	
	@FXML
	public void examinarEvent(ActionEvent e) {
		// The owner window comes from the button that fired the event, so the chooser opens over
		// it; the cast assumes the handler is wired only to a Button.
		Stage stage = (Stage) ((Button) e.getSource()).getScene().getWindow();
		DirectoryChooser directoryChooser=new DirectoryChooser();
		File selectedDirectory = directoryChooser.showDialog(stage);
		//Si ha seleccionado un directorio
		if(selectedDirectory!=null) {
			txtPath.setText(selectedDirectory.getAbsolutePath());
		}
	}
	
	@FXML
	public void pulsarEnlace(ActionEvent e) {
		PropiedadesUtil propiedadesUtil=new PropiedadesUtil();
		//Fuera del hilo de JavaFX: la llamada de AWT a GTK lo bloquearía
		new Thread(() -> {
		try {
			//Abrir en el navegador del sistema
			if (Desktop.isDesktopSupported()) {
	            // If the desktop API is unavailable nothing opens and nothing is reported; a
	            // malformed URL from the properties or a browser failure lands in the catch and is
	            // only logged.
	            Desktop.getDesktop().browse(new URI(propiedadesUtil.getProperty("urlcertificadoscomponentes")));
	        }
		}catch (Exception e1) {
			logger.error("Se ha producido un error al pinchar sobre el enlace. "+e1.getMessage());
		}
		}).start();
	}
	
	/**
	 * Genera las claves dada la ruta y el nombre establecidos
	 */
	@FXML
	public void generarEvent(ActionEvent e) {
		logger.info("****** Se solicita la generación de claves en la Fase 1. ******");
		// The null checks keep this logging from failing before comprobarValidaciones has a chance
		// to report a missing selection.
		logger.info("Tipo de certificado seleccionado: "+(tipoCertificado!=null?tipoCertificado:"Ninguno"));
		logger.info("Algoritmo: "+(algoritmo!=null?algoritmo.obtenerAcronimoAlgoritmo():"Ninguno"));
		logger.info("Directorio seleccionado: "+txtPath.getText());
		logger.info("Nombre: "+txtNombreKey.getText());
		//Instancio el generador de claves con el tipo de algoritmo
		GeneradorClaves generadorClaves=new GeneradorClaves(algoritmo);
		try {
			// Validation only appends messages; generation is attempted only when the collector is
			// still empty, so a null algorithm never reaches generarFicherosKeyCSR.
			comprobarValidaciones();
			//Si no hay errores en las validaciones
			if(!gestorErroresFase1.hayErrores()) {
				logger.info("Se cumplen todas las validaciones de la Fase 1.");
				generadorClaves.generarFicherosKeyCSR(txtPath.getText(), txtNombreKey.getText());
				logger.info("Se han generado correctamente.");
			}
		}catch (ExcepcionGenerarPKCS10 e1) {
			// Only ExcepcionGenerarPKCS10 is turned into a dialog message; unchecked exceptions
			// propagate out of the handler.
			gestorErroresFase1.anadirError("- Se ha producido un error generando los ficheros. ");
		}
		//Si hay errores se muestran
		if(gestorErroresFase1.hayErrores())
			gestorErroresFase1.mostrarErrores();
		//Se ha generado de forma correcta
		else {
			// The success text reads txtPath and the generator's file names, so it has to be shown
			// before reiniciarFormulario clears the fields; showAndWait blocks until the dialog is
			// closed.
			mostrarMensajeExito(generadorClaves);
			//Se reinicia los textbox para realizar la operación nuevamente
			reiniciarFormulario();
		}
			
		logger.info("****** Finalizada la generación de claves en la Fase 1. ******");
	}
	
	private void reiniciarFormulario() {
		txtPath.setText("");
		txtNombreKey.setText("");
	}
	
	private void comprobarValidaciones() {
		// Each check is independent, so every missing field is reported in one dialog; equals("")
		// counts whitespace-only text as filled.
		if(algoritmo==null)
			gestorErroresFase1.anadirError("- Es obligatorio seleccionar el tipo de certificado que deseas generar.");
		if(txtPath.getText().equals(""))
			gestorErroresFase1.anadirError("- Es obligatorio indicar el directorio donde se almacenarán los resultados.");
		if(txtNombreKey.getText().equals(""))
			gestorErroresFase1.anadirError("- Es obligatorio indicar un nombre para la clave.");
	}
	
	private void mostrarMensajeExito(GeneradorClaves generador) {

		// Mensaje sencillo.
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("Éxito");
        alert.setHeaderText(null);
		//Añadir el ícono a la alerta
        Stage stageAlerta = (Stage)alert.getDialogPane().getScene().getWindow();
        // Takes the static icon from GeneradorClavesUI so the alert window shows the application
        // icon.
        stageAlerta.getIcons().add(GeneradorClavesUI.ICONO);
        alert.getDialogPane().setContent(componerMensajeExito(generador));
        alert.showAndWait();
	}
	
	/**
	 * A TextFlow lets the folder and file names be bold while the surrounding sentence stays
	 * plain; line breaks come from System.lineSeparator inside the Text nodes.
	 */
	private Node componerMensajeExito(GeneradorClaves generador) {
		TextFlow textFlow = new TextFlow();
		// Texto normal
        Text normalText1 = new Text("En el directorio seleccionado "); 
        // Texto en negrita
        Text boldText = new Text(txtPath.getText()+System.lineSeparator());
        boldText.setStyle("-fx-font-weight: bold;");
		// Texto normal
        Text normalText2 = new Text("Se han creado los siguientes ficheros: "+System.lineSeparator());
        // Texto negrita
        Text fichkey = new Text(generador.getNombreFicheroKey()+System.lineSeparator());
        fichkey.setStyle("-fx-font-weight: bold;");
        // Texto negrita
        Text fichp10 = new Text(generador.getNombreFicheroPKCS10());
        fichp10.setStyle("-fx-font-weight: bold;");

        textFlow.getChildren().addAll(normalText1, boldText,normalText2,fichkey,fichp10);
        return textFlow;
	}
	
	private String componerMensajeExitokk() {
		StringBuffer respuesta=new StringBuffer();
		respuesta.append("En el directorio seleccionado ");
		respuesta.append(System.lineSeparator());
		
		return respuesta.toString();
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {}
	
	/**
	 * While this stays null, comprobarValidaciones reports the missing certificate type and no
	 * files are generated.
	 */
	public void setAlgoritmo(AlgoritmoGeneradorClaves algoritmo) {
		this.algoritmo=algoritmo;
	}
	public String getTipoCertificado() {
		return tipoCertificado;
	}
	/**
	 * Only read for the log line in generarEvent; validation checks algoritmo, not this value.
	 */
	public void setTipoCertificado(String tipoCertificado) {
		this.tipoCertificado = tipoCertificado;
	}
	
}
