/*
 * Runs the second step of the screen. The user points at a private key file, the matching
 * certificate file, a password typed twice and an output folder. generarCertificadoEvent then asks
 * GeneradorPKCS12 to bundle them into a .p12 file. Validation messages, a key/certificate mismatch
 * and any other exception all go into one GestorErrores, whose state decides between the error
 * dialog and the success dialog. The output name comes from componerNombreP12, which is called
 * once for generation and again for the success text. Both calls therefore depend on the form
 * fields still holding their values.
 */
package gccc.interfazgrafica;

import es.allalia.ceres.excepciones.ExcepcionDistintaClavePublicaPrivada;
import es.allalia.ceres.interfaces.AlgoritmoGeneradorClaves;
import es.allalia.ceres.negocio.GeneradorPKCS12;

import gccc.GeneradorClavesUI;

import java.io.File;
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
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ControladorFase2 implements Initializable{
	private static final Logger logger = LogManager.getLogger(ControladorFase2.class);
	private AlgoritmoGeneradorClaves algoritmo;
	private String tipoCertificado;
	/**
	 * Reused across every click; validation and both catch blocks append to it.
	 */
	private GestorErrores gestorErroresFase2=new GestorErrores();
	private static final String estiloInicialBoton = "-fx-background-color: #507A9B; -fx-border-radius: 5px; -fx-background-radius: 5px; -fx-cursor: default;"; 
	private static final String estiloInicialConPuntero = "-fx-background-color: #82ACCD; -fx-border-radius: 5px; -fx-background-radius: 5px; -fx-cursor: hand;"; 
	/**
	 * Holds the last key chosen in examinarKeyEvent so the output-folder chooser can start beside
	 * it; typing a path by hand does not update it, and reiniciarFormulario leaves it set.
	 */
	private File rutaKey=null;
	
	@FXML
	private TextField txtRutaKey;
	
	@FXML
	private Button buscarKey;
	
	@FXML 
	private TextField txtRutaCer;
	
	@FXML
	private Button buscarCer;

	@FXML
	private TextField txtPassword;
	
	/**
	 * Second password entry; comprobarValidaciones requires it to equal txtPassword.
	 */
	@FXML
	private TextField txtPasswordHidden;

	@FXML
	private TextField txtDirNuevoCer;

	@FXML
	private Button buscarNuevoCer;
	
	@FXML
	private Button btnAceptar;
	
	
	@FXML
	public void onMouseEnteredBtnGenerarCert(MouseEvent e) {
		btnAceptar.setStyle(estiloInicialConPuntero);
	}
	
	@FXML
	public void onMouseExitedBtnGenerarCert(MouseEvent e) {
		btnAceptar.setStyle(estiloInicialBoton);
	}
	
	@FXML
	public void examinarKeyEvent(ActionEvent e) {
		Stage stage = (Stage) ((Button) e.getSource()).getScene().getWindow();
		FileChooser fileChooser = new FileChooser();
		// Configura filtros de extensión si es necesario
		FileChooser.ExtensionFilter extension=new FileChooser.ExtensionFilter("Clave Privada","*.key");
		fileChooser.getExtensionFilters().addAll(extension);
		
		File selectedFile = fileChooser.showOpenDialog(stage);
		if (selectedFile != null) {
			// Almacena el archivo seleccionado
			txtRutaKey.setText(selectedFile.getAbsolutePath());
			// Kept as a File next to the text so examinarNuevoCerEvent can use its parent folder.
			rutaKey=selectedFile;
		}
	}
	
	@FXML
	public void examinarCerEvent(ActionEvent e) {
		Stage stage = (Stage) ((Button) e.getSource()).getScene().getWindow();
		FileChooser fileChooser = new FileChooser();
		// Configura filtros de extensión si es necesario
		FileChooser.ExtensionFilter extension=new FileChooser.ExtensionFilter("Fichero certificado","*.cer","*.crt");
		fileChooser.getExtensionFilters().addAll(extension);
		
		File selectedFile = fileChooser.showOpenDialog(stage);
		if (selectedFile != null) {
			// Almacena el archivo seleccionado
			txtRutaCer.setText(selectedFile.getAbsolutePath());
		}
	}
	
	@FXML
	public void examinarNuevoCerEvent(ActionEvent e) {
		Stage stage = (Stage) ((Button) e.getSource()).getScene().getWindow();
		DirectoryChooser directoryChooser=new DirectoryChooser();
		//Situarse en la carpeta que contiene la clave privada
		if(rutaKey!=null && rutaKey.isFile()) {
			directoryChooser.setInitialDirectory(rutaKey.getParentFile());
		}
		File selectedDirectory = directoryChooser.showDialog(stage);
		//Si ha seleccionado un directorio
		if(selectedDirectory!=null) {
			txtDirNuevoCer.setText(selectedDirectory.getAbsolutePath());
		}
	}
	
	/**
	 * Genera el certificado .p12 a partir de la clave privada y el certificado aportados
	 */
	@FXML
	public void generarCertificadoEvent(ActionEvent e) {
		logger.info("****** Se solicita la generación del certificado en la Fase 2. ******");
		logger.info("Tipo de certificado seleccionado: "+(tipoCertificado!=null?tipoCertificado:"Ninguno"));
		// The null checks keep this logging from failing before validation can report a missing
		// algorithm.
		logger.info("Algoritmo: "+(algoritmo!=null?algoritmo.obtenerAcronimoAlgoritmo():"Ninguno"));
		logger.info("Fichero .key seleccionado: "+txtRutaKey.getText());
		logger.info("Fichero (.cer/.crt) seleccionado: "+txtRutaCer.getText());
		logger.info("Ruta del directorio para almacenar el certificado (.p12): "+txtDirNuevoCer.getText());
		//Instancio el generador de PKCS12 con el tipo de algoritmo
		GeneradorPKCS12 generadorPKCS12=new GeneradorPKCS12(algoritmo);
		try {
			// Generation runs only if validation added nothing, so componerNombreP12 never sees a
			// null algorithm.
			comprobarValidaciones();
			//Si no hay errores en las validaciones
			if(!gestorErroresFase2.hayErrores()) {
				// The output path is built from the folder and the key name; for example, folder
				// C:\out and key C:\temp\prueba1ECC384.key give C:\out\prueba1ECC384.p12 when the
				// algorithm acronym already appears in prueba1ECC384.
				generadorPKCS12.generarPKCS12(txtRutaKey.getText(), txtRutaCer.getText(), txtPassword.getText(), componerNombreP12(txtDirNuevoCer.getText(), txtRutaKey.getText()));
				logger.info("Certificado generado correctamente.");
			}
		}catch (ExcepcionDistintaClavePublicaPrivada e1) {
			logger.error("- El fichero .key no se corresponde con el fichero .cer suministrado. ");
			gestorErroresFase2.anadirError("- El fichero .key no se corresponde con el fichero .cer suministrado. ");
		}catch (Exception e1) {
			logger.error(e1.getMessage());
			logger.error("- Se ha producido un error generando el certificado. ");
			gestorErroresFase2.anadirError("- Se ha producido un error generando el certificado. ");
		}
		
		logger.info("****** Finalizada la generación de claves en la Fase 2. ******");
		//Si hay errores se muestran
		if(gestorErroresFase2.hayErrores())
			gestorErroresFase2.mostrarErrores();
		//Se ha generado de forma correcta
		else {
			// Must run before reiniciarFormulario, because the success text recomputes the .p12
			// path from txtDirNuevoCer and txtRutaKey.
			mostrarMensajeExito();
			//Se reinicia los textbox para realizar la operación nuevamente
			reiniciarFormulario();
		}
	}
	
	
	/**
	 * Every check runs, so several messages can appear together; the match check runs only when
	 * the first password is non-empty, giving one password message at most.
	 */
	private void comprobarValidaciones() {
		if(algoritmo==null)
			gestorErroresFase2.anadirError("- Es obligatorio seleccionar el tipo de certificado que deseas generar.");
		if(txtRutaKey.getText().equals(""))
			gestorErroresFase2.anadirError("- Es obligatorio aportar la clave privada (.key).");
		if(txtRutaCer.getText().equals(""))
			gestorErroresFase2.anadirError("- Es obligatorio aportar el certificado (.crt/.cer) descargado de nuestra web.");
		if(txtPassword.getText().equals("")) {
			gestorErroresFase2.anadirError("- Es obligatorio que rellenes una password.");
		}else if(!txtPassword.getText().equals(txtPasswordHidden.getText())){
			gestorErroresFase2.anadirError("- No coinciden las password.");
		}
		if(txtDirNuevoCer.getText().equals(""))
			gestorErroresFase2.anadirError("- Es obligatorio indicar el directorio donde deseas que depositemos el certificado generado.");
	}
	
	/**
	 * Compone el nombre del P12 a partir de la ruta del .key
	 */
	private String componerNombreP12(String dirNuevoCer,String dirNombreKey) {
		String respuesta=null;
		//C:\temp\prueba1ECC384.key
		//quitar "ruta\prueba1ECC384.key" quedaría "prueba1ECC384.key"
		String nombreFicheroConExtension = new File(dirNombreKey).getName();
		//quitar extension "prueba1ECC384" 
		String nombreFicheroSinExtension= nombreFicheroConExtension.substring(0, nombreFicheroConExtension.lastIndexOf('.'));
		//Si contiene el algoritmo no se adjunta al nombre
		if(nombreFicheroSinExtension.contains(algoritmo.obtenerAcronimoAlgoritmo())) {
			respuesta=dirNuevoCer+File.separator+nombreFicheroSinExtension+".p12";
		}else {//Se adjunta en el nombre el acrónimo del algoritmo
			respuesta=dirNuevoCer+File.separator+nombreFicheroSinExtension+"_"+algoritmo.obtenerAcronimoAlgoritmo()+".p12";
		}
		
		return respuesta;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {}
	
	public void setAlgoritmo(AlgoritmoGeneradorClaves algoritmo) {
		this.algoritmo=algoritmo;
	}
	
	private void mostrarMensajeExito() {

		// Mensaje sencillo.
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("Éxito");
        alert.setHeaderText(null);
		//Añadir el ícono a la alerta
        Stage stageAlerta = (Stage)alert.getDialogPane().getScene().getWindow();
        stageAlerta.getIcons().add(GeneradorClavesUI.ICONO);
        alert.getDialogPane().setContent(componerMensajeExito());
        alert.showAndWait();
	}

	private void mostrarMensajeError(String mensaje) {
		// Crea un Alert de tipo ERROR
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("Error en la validación del formulario.");
        alert.setHeaderText(null);
        alert.setContentText(mensaje);
        // Muestra el alert y espera a que se cierre
        alert.showAndWait();
		
	}
	
	/**
	 * Both password fields are cleared, so a new run needs them typed again; rutaKey keeps its
	 * value for the next folder chooser.
	 */
	private void reiniciarFormulario() {
		txtRutaKey.setText("");
		txtRutaCer.setText("");
		txtPassword.setText("");
		txtPasswordHidden.setText("");
		txtDirNuevoCer.setText("");
	}
	
	private Node componerMensajeExito() {
		TextFlow textFlow = new TextFlow();
		// Texto normal
        Text normalText1 = new Text("Se ha creado correctamente el fichero .p12 "+System.lineSeparator()); 
        
        // Recomputes the name instead of asking the generator, so it reflects the field values and
        // algorithm at the moment the dialog is built.
        Text boldText = new Text(componerNombreP12(txtDirNuevoCer.getText(), txtRutaKey.getText()));
        boldText.setStyle("-fx-font-weight: bold;");

        textFlow.getChildren().addAll(normalText1, boldText);
        return textFlow;
	}
	
	public String getTipoCertificado() {
		return tipoCertificado;
	}
	public void setTipoCertificado(String tipoCertificado) {
		this.tipoCertificado = tipoCertificado;
	}

}
