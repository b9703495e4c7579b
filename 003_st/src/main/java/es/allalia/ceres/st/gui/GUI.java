/*
 * Builds a window that runs a two-stage process. Stage one creates an RSA key pair of the chosen
 * size and writes a base64 certificate request and the private key into a chosen folder. Stage two
 * joins that private key with a downloaded certificate into a password-protected PKCS#12 file.
 * Each button listener reads the text fields only when clicked, checks them in a fixed order and
 * reports the first missing or mismatched value. The key and file work is done by GenerarCSR and
 * GenerarCertificado, and any exception they throw is logged and turned into one generic error
 * message.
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * GUI de la aplicación
 */
public class GUI extends JFrame {

	/**
	 * Logger
	 */
	private static Logger logger = Logger.getLogger(GUI.class);

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	/**
	 * Folder where stage one writes both files; it is filled by the first Examinar button or typed
	 * by hand, and an empty value stops the save.
	 */
	private JTextField textDirectorio;
	/**
	 * Base file name shared by the .pkcs10 and .key files written in stage one.
	 */
	private JTextField textNombreDesc;
	/**
	 * Path of the .key read in stage two; it also fixes where the .p12 goes, because both the
	 * certificate step and the success message pass this text to Utiles.rutaP12.
	 */
	private JTextField textClavePriv;
	/**
	 * Path of the downloaded certificate; genCertificado accepts it either as binary data, which
	 * it re-encodes to base64, or as text.
	 */
	private JTextField textClavePub;
	/**
	 * Confirmation copy of the password; only an exact match with passwordField lets stage two
	 * run.
	 */
	private JPasswordField passwordFieldRe;
	private JPasswordField passwordField;

	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {
		// invokeLater builds and shows the frame on the event dispatch thread, where Swing
		// components are meant to be created and used.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					final GUI frame = new GUI();
					frame.setVisible(true);
				} catch (final Exception e) {
					// When construction fails, the error is logged here and no window is shown.
					logger.error("__________ BEGIN main ERROR__________");
					logger.error(new StringBuilder("MENSAJE: ").append(
							e.toString()).toString());
					logger.error(new StringBuilder("DESCRIPCIÓN: ").append(
							e.getMessage()).toString(), e);
					logger.error("__________ END main ERROR__________");
				}
			}
		});
	}

	/**
	 * Constructor
	 */
	public GUI() {
		this.setResizable(false);
		this.setTitle("Generador de Claves para Certificados de Componente (CERES FNMT-RCM) v1.3");
		// Closing the window ends the JVM.
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// Only the 100,100 position survives from this call; the 630x720 size is replaced when
		// pack runs at the end of the constructor.
		this.setBounds(100, 100, 630, 720);
		this.contentPane = new JPanel();
		this.contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		this.setContentPane(this.contentPane);

		final JLabel lblSeleccioneElDirectorio = new JLabel(
				"1. Seleccione el directorio donde desea almacenar las claves del certificado.");

		final JButton btnExaminar = new JButton("Examinar...");
		// The field's text is replaced with whatever seleccionarDirectorio returns.
		btnExaminar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Permite la elección del directorio donde almacenar las claves
				GUI.this.textDirectorio.setText(UtilesGUI.seleccionarDirectorio());
			}
		});

		this.textDirectorio = new JTextField();
		this.textDirectorio.setColumns(10);

		final JLabel lblIndiqueUn = new JLabel("2. Indique un nombre descriptivo para la clave.");

		this.textNombreDesc = new JTextField();
		this.textNombreDesc.setColumns(10);

		final JLabel lblGenerarClaves = new JLabel("3. Generar claves.");

		final JComboBox comboBox = new JComboBox();
		// Key sizes are kept as strings, with "2048" first and so selected by default; the chosen
		// string goes straight to GenerarCSR, which parses it with Integer.parseInt and
		// initializes the RSA generator with that many bits.
		comboBox.setModel(new DefaultComboBoxModel(new String[] { "2048",
				"1024" }));

		final JButton btnGenerarClaves = new JButton("Generar Claves");
		btnGenerarClaves.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// A new key pair is created on every click, before the checks below, so the
				// request and .key saved by one click always come from the same pair.
				try {
					// Generamos el PKCS#10 y las claves
					final GenerarCSR gcsr=new GenerarCSR((String) comboBox.getSelectedItem());
					// Only an exactly empty text counts as missing; a value made only of spaces
					// passes on to the save step.
					if (GUI.this.textDirectorio.getText().equals("")) {
						UtilesGUI.mostrarMensaje("Debe seleccionar un directorio en el paso 1");

					} else if (GUI.this.textNombreDesc.getText().equals("")) {
						UtilesGUI.mostrarMensaje("Debe indicar un nombre descriptivo para el certificado en el paso 2");

					} else {
						// Guardamos el pkcs#10
						Utiles.guardarFichero(new StringBuilder(
								GUI.this.textDirectorio.getText()).append(System.getProperty("file.separator"))
								.append(GUI.this.textNombreDesc.getText())
								.append(".pkcs10").toString(), gcsr.getCSR("cn=Prerregistro componentes, o=CERES, c=ES").getBytes());

						// The request is saved just above, before this .key, so if that save
						// throws, no key file is written. getCSR receives the whole "cn=...,
						// o=CERES, c=ES" text as its common-name argument, fills the other name
						// parts with fixed values and returns base64 with the PEM header, footer
						// and line breaks removed. Paths are folder + separator + name +
						// extension: folder "/home/u/claves" and name "web" give
						// "/home/u/claves/web.pkcs10" and "/home/u/claves/web.key".
						Utiles.guardarFichero(new StringBuilder(
								GUI.this.textDirectorio.getText()).append(System.getProperty("file.separator"))
								.append(GUI.this.textNombreDesc.getText())
								.append(".key").toString(), Utiles.convertirPKCS8(gcsr.getPrivateKey()));
						// The message names only the folder, not the two file names.
						UtilesGUI.mostrarMensaje(new StringBuilder("Las claves se han generado con éxito en ").append(GUI.this.textDirectorio.getText()).toString());
					}
				} catch (final Exception e1) {
					// Exceptions from key generation, request building or either save land here.
					// They are logged as four lines, with the stack trace on the DESCRIPCIÓN line,
					// and the user sees only the generic message below.
					logger.error("__________ BEGIN GUI ERROR__________");
					logger
							.error(new StringBuilder("MENSAJE: ").append(
									e1.toString()).toString());
					logger
							.error(new StringBuilder("DESCRIPCIÓN: ").append(
									e1.getMessage()).toString(), e1);
					logger.error("__________ END GUI ERROR__________");

					UtilesGUI.mostrarMensaje("Se ha producido un error, consulte el fichero de log_gccc.log");
				}
			}
		});

		final JLabel lblEtapa1 = new JLabel(
				"Etapa 1. Generación de las Claves");

		final JLabel lblEtapa2 = new JLabel("Etapa 2. Generación del Certificado");

		final JLabel lblSeleccioneLa = new JLabel(
				"4. Seleccione la clave privada (.key) del certificado solicitado. (Estará en el directorio que indicó en el paso 1)");

		final JButton btnExaminarClavePriv = new JButton("Examinar...");
		btnExaminarClavePriv.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The chosen file's path replaces the text; stage two expects the .key written in
				// stage one, because genCertificado decodes it as a PKCS#8 RSA key.
				GUI.this.textClavePriv.setText(UtilesGUI.seleccionarFichero());
			}
		});

		this.textClavePriv = new JTextField();
		this.textClavePriv.setColumns(10);

		final JLabel lblSeleccioneEl = new JLabel(
				"5. Seleccione el certificado (clave pública) que ha descargado de nuestra página (.crt/.cer)");

		final JButton btnExaminarClavePub = new JButton("Examinar...");
		btnExaminarClavePub.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The chosen certificate path replaces the text of the field read by step 5.
				GUI.this.textClavePub.setText(UtilesGUI.seleccionarFichero());
			}
		});

		this.textClavePub = new JTextField();
		this.textClavePub.setColumns(10);

		final JLabel lblIntroduzcaLa = new JLabel("6. Introduzca la password para proteger el certificado (opcional)");

		final JLabel lblConfirmarPassword = new JLabel("7.Confirmar password");

		final JSeparator separator = new JSeparator();
		final JLabel lblGenerarCertificado = new JLabel("8. Generar Certificado");

		final JButton btnGenerarCertificado = new JButton("Generar Certificado");
		btnGenerarCertificado.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// Checks run in order (private key path, certificate path, password match),
					// and only the first failing one is reported.
					if (!GUI.this.textClavePriv.getText().equals("")) {
						if (!GUI.this.textClavePub.getText().equals("")) {
							// Both passwords are compared as Strings built from their char arrays.
							// Two empty fields match, so the PKCS#12 store and its key entry then
							// get an empty password, as the "opcional" label allows.
							if (new String(GUI.this.passwordField
									.getPassword())
									.equals(new String(GUI.this.passwordFieldRe
											.getPassword()))) {

								// genCertificado builds the certificate chain from the public
								// file, decodes the private key, stores both under the alias
								// "Certificado Componente" with this password and writes the store
								// to Utiles.rutaP12 of the private key path.
								GenerarCertificado.genCertificado(
										GUI.this.textClavePub.getText(),
										GUI.this.textClavePriv.getText(),
										new String(
												GUI.this.passwordField
														.getPassword()));
								// The same rutaP12 call on the same text is used here, so the
								// message names the file genCertificado just wrote.
								UtilesGUI.mostrarMensaje(new StringBuilder(
										"El certificado se ha generado con éxito en ").append(Utiles.rutaP12(GUI.this.textClavePriv.getText())).toString());
							} else {
								UtilesGUI.mostrarMensaje("La contraseña no coincide, por favor, introdúzcala de nuevo en ambos campos habilitados a este efecto.");
							}
						} else {
							UtilesGUI.mostrarMensaje("Debe seleccionar el fichero que contiene la clave pública en el paso 5.");
						}
					} else {
						UtilesGUI.mostrarMensaje("Debe seleccionar el fichero que contiene la clave privada en el paso 4.");
					}
				} catch (final Exception e1) {
					// Failures reading either file, decoding the key or writing the .p12 are
					// logged and reported the same way as in stage one.
					logger.error("__________ BEGIN GUI ERROR__________");
					logger
							.error(new StringBuilder("MENSAJE: ").append(
									e1.toString()).toString());
					logger
							.error(new StringBuilder("DESCRIPCIÓN: ").append(
									e1.getMessage()).toString(), e1);
					logger.error("__________ END GUI ERROR__________");

					UtilesGUI.mostrarMensaje("Se ha producido un error, consulte el fichero de log_gccc.log");
				}
			}
		});

		// The password fields are created after the listeners that use them are registered; this
		// works because the listeners read the GUI.this fields only at click time, after the
		// constructor has finished.
		this.passwordFieldRe = new JPasswordField();

		this.passwordField = new JPasswordField();

		final JSeparator separator_1 = new JSeparator();

		final JTextPane txtpnUnaVezObtenidas = new JTextPane();
		// White text on a white background is never seen while the pane is disabled; the disabled
		// text colour set below makes the note show in red, and the pane cannot be edited.
		txtpnUnaVezObtenidas.setForeground(Color.WHITE);
		txtpnUnaVezObtenidas.setBackground(Color.WHITE);
		txtpnUnaVezObtenidas.setDisabledTextColor(Color.RED);
		txtpnUnaVezObtenidas.setEnabled(false);
		txtpnUnaVezObtenidas.setEditable(false);
		txtpnUnaVezObtenidas
				.setText("NOTA: Una vez obtenidas las claves, diríjase a la aplicación de pre-registro de componentes adecuada para hacer la solicitud del certificado. Finalizado el proceso de emisión del certificado, descárguelo de nuestra web y siga los pasos indicados en la segunda etapa.");

		// Every component must appear in both the horizontal and the vertical group below, or
		// GroupLayout throws an IllegalStateException when it lays out the panel.
		final GroupLayout gl_contentPane = new GroupLayout(this.contentPane);
		// All rows share one leading column. Text fields beside an Examinar button prefer 509
		// pixels and the full-width rows prefer 604, and all of them stretch up to
		// Short.MAX_VALUE. The note pane gets 0 minimum and preferred width, so its long text
		// takes the width the other rows set instead of widening the column. The gap of preferred
		// 487 in the step 3 row pushes the combo box to the right edge.
		gl_contentPane
				.setHorizontalGroup(gl_contentPane
						.createParallelGroup(Alignment.TRAILING)
						.addGroup(
								gl_contentPane
										.createSequentialGroup()

										.addGroup(
												gl_contentPane
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																Alignment.TRAILING,
																gl_contentPane
																		.createSequentialGroup()
																		.addComponent(
																				btnExaminar)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				this.textDirectorio,
																				GroupLayout.DEFAULT_SIZE,
																				509,
																				Short.MAX_VALUE))
														.addGroup(
																Alignment.TRAILING,
																gl_contentPane
																		.createSequentialGroup()
																		.addComponent(
																				btnExaminarClavePriv)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				this.textClavePriv,
																				GroupLayout.DEFAULT_SIZE,
																				509,
																				Short.MAX_VALUE))
														.addGroup(
																Alignment.TRAILING,
																gl_contentPane
																		.createSequentialGroup()
																		.addComponent(
																				btnExaminarClavePub)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				this.textClavePub,
																				GroupLayout.DEFAULT_SIZE,
																				509,
																				Short.MAX_VALUE))
														.addComponent(
																this.textNombreDesc,
																Alignment.TRAILING,
																GroupLayout.DEFAULT_SIZE,
																604,
																Short.MAX_VALUE)
														.addComponent(
																txtpnUnaVezObtenidas,
																Alignment.TRAILING,
																0,
																0,
																Short.MAX_VALUE)
														.addComponent(
																this.passwordField,
																Alignment.TRAILING,
																GroupLayout.DEFAULT_SIZE,
																604,
																Short.MAX_VALUE)
														.addComponent(
																this.passwordFieldRe,
																Alignment.TRAILING,
																GroupLayout.DEFAULT_SIZE,
																604,
																Short.MAX_VALUE)
														.addComponent(
																btnGenerarCertificado,
																Alignment.TRAILING,
																GroupLayout.DEFAULT_SIZE,
																604,
																Short.MAX_VALUE)
														.addGroup(
																Alignment.TRAILING,
																gl_contentPane
																		.createSequentialGroup()
																		.addContainerGap()
																		.addComponent(
																				separator_1,
																				GroupLayout.PREFERRED_SIZE,
																				600,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																Alignment.TRAILING,
																gl_contentPane
																		.createSequentialGroup()
																		.addComponent(
																				lblGenerarClaves)
																		.addPreferredGap(
																				ComponentPlacement.RELATED,
																				487,
																				Short.MAX_VALUE)
																		.addComponent(
																				comboBox,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.addComponent(
																btnGenerarClaves,
																Alignment.TRAILING,
																GroupLayout.DEFAULT_SIZE,
																604,
																Short.MAX_VALUE)
														.addComponent(
																separator,
																Alignment.TRAILING,
																GroupLayout.DEFAULT_SIZE,
																604,
																Short.MAX_VALUE)
														.addComponent(
																lblEtapa1)
														.addComponent(
																lblSeleccioneElDirectorio)
														.addComponent(
																lblIndiqueUn)
														.addComponent(
																lblEtapa2)
														.addComponent(
																lblSeleccioneLa)
														.addComponent(
																lblSeleccioneEl)
														.addComponent(
																lblIntroduzcaLa)
														.addComponent(lblConfirmarPassword)
														.addComponent(
																lblGenerarCertificado))
										.addContainerGap()));
		// The vertical order follows steps 1 to 8. Each button/field pair and the combo/label pair
		// sit in BASELINE groups so they share one line, and the closing container gap of 78
		// leaves space below the last button.
		gl_contentPane
				.setVerticalGroup(gl_contentPane
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								gl_contentPane
										.createSequentialGroup()
										.addGap(7)
										.addComponent(lblEtapa1)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(
												lblSeleccioneElDirectorio)
										.addGap(11)
										.addGroup(
												gl_contentPane
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																btnExaminar)
														.addComponent(
																this.textDirectorio,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(lblIndiqueUn)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(
												this.textNombreDesc,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addGroup(
												gl_contentPane
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(comboBox,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																lblGenerarClaves))
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(btnGenerarClaves)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(separator,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(11)
										.addComponent(txtpnUnaVezObtenidas,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(separator_1,
												GroupLayout.PREFERRED_SIZE, 20,
												GroupLayout.PREFERRED_SIZE)

										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(lblEtapa2)

										.addGap(16)
										.addComponent(lblSeleccioneLa)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addGroup(
												gl_contentPane
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																btnExaminarClavePriv)
														.addComponent(
																this.textClavePriv,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(lblSeleccioneEl)
										.addGap(13)
										.addGroup(
												gl_contentPane
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																btnExaminarClavePub)
														.addComponent(
																this.textClavePub,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGap(11)
										.addComponent(
												lblIntroduzcaLa)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(this.passwordField,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(11)
										.addComponent(lblConfirmarPassword)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(this.passwordFieldRe,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(11)
										.addComponent(lblGenerarCertificado)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(btnGenerarCertificado)
										.addContainerGap(78, Short.MAX_VALUE)));
		// The layout must be set before pack, because pack takes the window size from the
		// preferred sizes this layout computes.
		this.contentPane.setLayout(gl_contentPane);
		// El tamaño de la ventana es el de su contenido
		this.pack();
	}
}
