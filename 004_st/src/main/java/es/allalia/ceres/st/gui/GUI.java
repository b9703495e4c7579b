/*
 * Swing window that guides a user through two stages: first creating an EC key pair with a
 * certificate request, then combining the issued certificate with the saved private key into a
 * password-protected PKCS#12 file. Stage one builds a GenerarCSR for the curve chosen in the combo
 * box and writes the request and the PKCS#8 private key as <name>.pkcs10 and <name>.key in the
 * chosen directory. Stage two passes the certificate path, the .key path and the password to
 * GenerarCertificado.genCertificado, then reports the path that Utiles.rutaP12 derives from the
 * .key path. Every handler logs exceptions between BEGIN/END markers and shows a generic dialog
 * pointing to the log file.
 */
package es.allalia.ceres.st.gui;

import es.allalia.ceres.st.aplicaciones.GenerarCSR;
import es.allalia.ceres.st.aplicaciones.GenerarCertificado;
import es.allalia.ceres.st.utiles.Utiles;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class GUI extends JFrame {
	
	/**
	 * Shared by main and all button handlers; full error details go here while the user only sees
	 * a generic dialog.
	 */
	private static Logger logger = Logger.getLogger(GUI.class);
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	/**
	 * Directory from step 1; both stage-one output files are written into it.
	 */
	private JTextField textDirectorio;
	/**
	 * Base file name for stage one; ".pkcs10" and ".key" are appended to it.
	 */
	private JTextField textNombreDesc;
	/**
	 * Path of the private key file for stage two; the PKCS#12 output path is also derived from it.
	 */
	private JTextField textClavePriv;
	/**
	 * Path of the downloaded certificate file from step 5, read in stage two.
	 */
	private JTextField textClavePub;
	/**
	 * Confirmation copy of the password; it must equal passwordField for stage two to run.
	 */
	private JPasswordField passwordFieldRe;
	private JPasswordField passwordField;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the event dispatch thread, as Swing requires; a failure
		// while building is only logged, so no window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					GUI frame = new GUI();
					frame.setVisible(true);
				} catch (Exception e) {
					logger.error("__________ BEGIN main ERROR__________");
					logger.error("MENSAJE: " + e.toString());
					logger.error("DESCRIPCIÓN: " + e.getMessage(), e);
					logger.error("__________ END main ERROR__________");
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public GUI() {
		setResizable(false);
		setTitle("Generador de Claves para Certificados de Componente EC (CERES FNMT-RCM) v1.0");
		// Closing the window ends the whole application.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Only the 100,100 location lasts; pack() at the end of the constructor resizes the frame
		// to the layout's preferred size.
		setBounds(100, 100, 640, 720);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		JLabel lblSeleccioneElDirectorio = new JLabel("1. Seleccione el directorio donde desea almacenar las claves del certificado.");
		
		JButton btnExaminar = new JButton("Examinar...");
		btnExaminar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Puts the absolute path of the chosen directory into the field, which the user
				// may also edit by hand.
				textDirectorio.setText(UtilesGUI.seleccionarDirectorio());
			}
		});
		
		textDirectorio = new JTextField();
		textDirectorio.setColumns(10);
		
		JLabel lblIndiqueUn = new JLabel("2. Indique un nombre descriptivo para la clave.");
		
		textNombreDesc = new JTextField();
		textNombreDesc.setColumns(10);
		
		JLabel lblGenerarClaves = new JLabel("3. Generar claves.");
		
		final JComboBox<String> comboBox = new JComboBox<String>();
		// The only curve offered; its name goes unchanged to the GenerarCSR constructor as the
		// ECGenParameterSpec curve.
		comboBox.setModel(new DefaultComboBoxModel<String>(new String[] {"secp384r1"}));
		
		JButton btnGenerarClaves = new JButton("Generar Claves");
		btnGenerarClaves.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try{
					// The key pair is generated here, before the empty-field checks below, so a
					// missing directory or name is reported only after key generation has run; an
					// invalid curve name goes straight to the catch.
					GenerarCSR gcsr = new GenerarCSR((String)comboBox.getSelectedItem());
					
					// Exact comparison with ""; text made only of spaces passes the check.
					if(textDirectorio.getText().equals("")) UtilesGUI.mostrarMensaje("Debe seleccionar un directorio en el paso 1");
					else if (textNombreDesc.getText().equals("")) UtilesGUI.mostrarMensaje("Debe indicar un nombre descriptivo para el certificado en el paso 2");
					else{
						// Example: directory "/home/u/claves" and name "web" with "/" as separator
						// give "/home/u/claves/web.pkcs10"; the whole fixed string is passed as
						// the common-name argument, and the text is written with the platform
						// default charset.
						Utiles.guardarFichero(textDirectorio.getText() + System.getProperty("file.separator") + textNombreDesc.getText() + ".pkcs10", gcsr.getCSR("cn=Prerregistro componentes, o=CERES, c=ES").getBytes());
						// The key written here is the one that signed the request just saved; step
						// 4 points at this .key file, and genCertificado reads it back as PKCS#8
						// EC key bytes.
						Utiles.guardarFichero(textDirectorio.getText() + System.getProperty("file.separator") + textNombreDesc.getText() + ".key", Utiles.convertirPKCS8(gcsr.getPrivateKey()));
						
						UtilesGUI.mostrarMensaje("Las claves se han generado con éxito en " + textDirectorio.getText());
					}	
				} catch (Exception e2) {
					logger.error("__________ BEGIN GUI ERROR__________");
					logger.error("MENSAJE: " + e2.toString());
					logger.error("DESCRIPCIÓN: " + e2.getMessage(), e2);
					logger.error("__________ END GUI ERROR__________");
					// Message only; the exception details are in the log entry written above.
					UtilesGUI.mostrarMensaje("Se ha producido un error, consulte el fichero de log_gccc.log");
				}
			}
		});
		
		JLabel lblEtapa1 = new JLabel("Etapa 1. Generación de las Claves");
		
		JLabel lblEtapa2 = new JLabel("Etapa 2. Generación del Certificado");
		
		JLabel lblSeleccioneLa = new JLabel("4. Seleccione la clave privada (.key) del certificado solicitado. (Estará en el directorio que indicó en el paso 1)");
		
		JButton btnExaminarClavePriv = new JButton("Examinar...");
		btnExaminarClavePriv.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textClavePriv.setText(UtilesGUI.seleccionarFichero());
			}
		});
		
		textClavePriv = new JTextField();
		textClavePriv.setColumns(10);
		
		JLabel lblSeleccioneEl = new JLabel("5. Seleccione el certificado (clave pública) que ha descargado de nuestra página (.crt/.cer)");
		
		JButton btnExaminarClavePub = new JButton("Examinar...");
		btnExaminarClavePub.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textClavePub.setText(UtilesGUI.seleccionarFichero());
			}
		});
		
		textClavePub = new JTextField();
		textClavePub.setColumns(10);
		
		JLabel lblIntroduzcaLa = new JLabel("6. Introduzca la password para proteger el certificado (opcional)");
		
		JLabel lblConfirmarPassword = new JLabel("7.Confirmar password");
		
		JSeparator separator = new JSeparator();
		
		JLabel lblGenerarCertificado = new JLabel("8. Generar Certificado");
		
		JButton btnGenerarCertificado = new JButton("Generar Certificado");
		btnGenerarCertificado.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Checks run in order: private key path, then certificate path, then password
					// match; the first one that fails shows its message and nothing is written.
					if(!textClavePriv.getText().equals("")){
						if(!textClavePub.getText().equals("")){
							// Two empty fields count as a match, so an empty password is accepted,
							// as the "optional" label in step 6 says.
							if(new String(passwordField.getPassword()).equals(new String(passwordFieldRe.getPassword()))){
								// Argument order is certificate path first, then private key path,
								// as genCertificado's parameters expect.
								GenerarCertificado.genCertificado(textClavePub.getText(), textClavePriv.getText(),new String(passwordField.getPassword()));
								// Reports the same path genCertificado wrote to, since both call
								// Utiles.rutaP12 with the private key path.
								UtilesGUI.mostrarMensaje("El certificado se ha generado con éxito en " + Utiles.rutaP12(textClavePriv.getText()));
							} else {
								UtilesGUI.mostrarMensaje("La contraseña no coincide, por favor, introdúzcala de nuevo en ambos campos habilitados a este efecto.");
							}
						} else {
							UtilesGUI.mostrarMensaje("Debe seleccionar el fichero que contiene la clave pública en el paso 5.");
						}					
					} else {
						UtilesGUI.mostrarMensaje("Debe seleccionar el fichero que contiene la clave privada en el paso 4.");
					}
				} catch (Exception e1) {
					logger.error("__________ BEGIN GUI ERROR__________");
					logger.error("MENSAJE: " + e1.toString());
					logger.error("DESCRIPCIÓN: " + e1.getMessage(), e1);
					logger.error("__________ END GUI ERROR__________");
					UtilesGUI.mostrarMensaje("Se ha producido un error, consulte el fichero de log_gccc.log");
				}
			}
		});
		
		passwordFieldRe = new JPasswordField();
		
		passwordField = new JPasswordField();
		
		JSeparator separator_1 = new JSeparator();
		
		// Read-only note between the two stages; it is disabled, so its text shows in the disabled
		// colour, red on the white background.
		JTextPane txtpnUnaVezObtenidas = new JTextPane();
		txtpnUnaVezObtenidas.setForeground(Color.WHITE);
		txtpnUnaVezObtenidas.setBackground(Color.WHITE);
		txtpnUnaVezObtenidas.setDisabledTextColor(Color.RED);
		txtpnUnaVezObtenidas.setEnabled(false);
		txtpnUnaVezObtenidas.setEditable(false);
		txtpnUnaVezObtenidas.setText("NOTA: Una vez obtenidas las claves, diríjase a la aplicación de pre-registro de componentes adecuada para hacer la solicitud del certificado. Finalizado el proceso de emisión del certificado, descárguelo de nuestra web y siga los pasos indicados en la segunda etapa.");
		// Horizontally, fields, buttons and separators stretch to the content width while labels
		// keep their natural size; separator_1 is fixed at 600 pixels.
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
						.addGroup(Alignment.TRAILING, gl_contentPane.createSequentialGroup()
							.addComponent(btnExaminar)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(textDirectorio, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE))
						.addGroup(Alignment.TRAILING, gl_contentPane.createSequentialGroup()
							.addComponent(btnExaminarClavePriv)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(textClavePriv, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE))
						.addGroup(Alignment.TRAILING, gl_contentPane.createSequentialGroup()
							.addComponent(btnExaminarClavePub)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(textClavePub, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE))
						.addComponent(textNombreDesc, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
						.addComponent(txtpnUnaVezObtenidas, Alignment.TRAILING, 0, 0, Short.MAX_VALUE)
						.addComponent(passwordField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
						.addComponent(passwordFieldRe, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
						.addComponent(btnGenerarCertificado, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
						.addGroup(Alignment.TRAILING, gl_contentPane.createSequentialGroup()
							.addContainerGap()
							.addComponent(separator_1, GroupLayout.PREFERRED_SIZE, 600, GroupLayout.PREFERRED_SIZE))
						.addGroup(Alignment.TRAILING, gl_contentPane.createSequentialGroup()
							.addComponent(lblGenerarClaves)
							.addPreferredGap(ComponentPlacement.RELATED, 487, Short.MAX_VALUE)
							.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addComponent(btnGenerarClaves, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
						.addComponent(separator, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
						.addComponent(lblEtapa1)
						.addComponent(lblSeleccioneElDirectorio)
						.addComponent(lblIndiqueUn)
						.addComponent(lblEtapa2)
						.addComponent(lblSeleccioneLa)
						.addComponent(lblSeleccioneEl)
						.addComponent(lblIntroduzcaLa)
						.addComponent(lblConfirmarPassword)
						.addComponent(lblGenerarCertificado))
					.addContainerGap())
		);
		// Components are stacked in the order of steps 1 to 8; each Examinar button shares a
		// baseline row with its path field, and the final container gap can grow to take up extra
		// height.
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGap(7)
					.addComponent(lblEtapa1)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(lblSeleccioneElDirectorio)
					.addGap(11)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnExaminar)
						.addComponent(textDirectorio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(lblIndiqueUn)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(textNombreDesc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblGenerarClaves))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(btnGenerarClaves)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(11)
					.addComponent(txtpnUnaVezObtenidas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(separator_1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblEtapa2)
					.addGap(16)
					.addComponent(lblSeleccioneLa)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnExaminarClavePriv)
						.addComponent(textClavePriv, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(lblSeleccioneEl)
					.addGap(13)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnExaminarClavePub)
						.addComponent(textClavePub, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(11)
					.addComponent(lblIntroduzcaLa)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(11)
					.addComponent(lblConfirmarPassword)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(passwordFieldRe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(11)
					.addComponent(lblGenerarCertificado)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(btnGenerarCertificado)
					.addContainerGap(78, Short.MAX_VALUE))
		);
		contentPane.setLayout(gl_contentPane);
		// El tamaño de la ventana es el de su contenido
		pack();
	}

}
