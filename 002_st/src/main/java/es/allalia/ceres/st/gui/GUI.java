/*
 * Builds a fixed-size Swing window for converting a .p12 certificate with Transformador. The user
 * fills the path field, either by typing or through the file chooser button, then enters the
 * password and presses the transform button. That button passes both values to
 * Transformador.transformar and shows a message for the result code it returns. After every
 * outcome both fields are cleared, so each conversion starts from empty input.
 */
package es.allalia.ceres.st.gui;

import es.allalia.ceres.st.aplicaciones.Transformador;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class GUI {

	/**
	 * Read directly by main to make the window visible once initialize has built it.
	 */
	private JFrame frmAplicacionTransformacionCertificados;
	private JTextField textField;
	private JPasswordField passwordField;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Swing components must be created and shown on the event dispatch thread, so construction
		// is queued there instead of running on the main thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					GUI window = new GUI();
					window.frmAplicacionTransformacionCertificados.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public GUI() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmAplicacionTransformacionCertificados = new JFrame();
		frmAplicacionTransformacionCertificados.setResizable(false);
		frmAplicacionTransformacionCertificados.setTitle("Aplicación transformación certificados Firefox-Internet Explorer v 1.0");
		frmAplicacionTransformacionCertificados.setBounds(100, 100, 700, 150);
		// Closing the window ends the whole JVM, not just this frame.
		frmAplicacionTransformacionCertificados.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JPanel panel = new JPanel();
		frmAplicacionTransformacionCertificados.getContentPane().add(panel, BorderLayout.CENTER);
		
		JLabel lblCertificado = new JLabel("Certificado:");
		
		textField = new JTextField();
		textField.setColumns(10);
		
		JButton btnSeleccionarCertificado = new JButton("Seleccionar Certificado");
		btnSeleccionarCertificado.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A cancelled chooser returns null, and setText(null) empties the field rather
				// than keeping the previous path.
				textField.setText(UtilesGUI.seleccionarFichero());
			}
		});
		
		JLabel lblContrasena = new JLabel("Contrase\u00F1a:");
		
		JButton btnTransformar = new JButton("Trasnformar");
		btnTransformar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// passwordField is only assigned further down, but this listener runs on a click,
				// after initialize has finished, so the field is set by then.
				int resultado = Transformador.transformar(textField.getText(), passwordField.getPassword());
				// Code 1 means the exception message contained "incorrect". Any other non-zero
				// code, in practice 2, falls to the generic error.
				switch (resultado) {
				// The success message recomputes the output path from the field, which still holds
				// the input path because clearing happens only afterwards.
				case 0:
					// el fichero se ha tranformado correctamente se informara al usuario de donde hay que coger el fichero el mismo que el original
					UtilesGUI.mostrarMensaje("Se ha realizado la transformación correctamente podrá encontrar el nuevo fichero en : " + Transformador.rutaSalida(textField.getText()));
					break;
				case 1:
					UtilesGUI.mostrarMensaje("La contraseña introducida no es correcta.");
					break;
				default:
					UtilesGUI.mostrarMensaje("Se ha producido un error no controlado.");
				}
				// Runs for failures too, so a wrong password forces the user to select the file
				// again.
				textField.setText("");
				passwordField.setText("");
			}
		});
		
		passwordField = new JPasswordField();
		GroupLayout gl_panel = new GroupLayout(panel);
		// Labels form one column and the fields a second, stretchable column starting at 463
		// pixels, with the chooser button beside them. The transform button spans the full width
		// underneath.
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel.createSequentialGroup()
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addComponent(lblCertificado)
								.addComponent(lblContrasena))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
								.addComponent(passwordField, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE)
								.addComponent(textField, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnSeleccionarCertificado))
						.addComponent(btnTransformar, GroupLayout.DEFAULT_SIZE, 674, Short.MAX_VALUE))
					.addContainerGap())
		);
		// Two baseline-aligned rows (label, field and button), then the transform button, with at
		// least 27 pixels below it.
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblCertificado)
						.addComponent(btnSeleccionarCertificado)
						.addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblContrasena)
						.addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(btnTransformar)
					.addContainerGap(27, Short.MAX_VALUE))
		);
		// The GroupLayout was built for this panel, so it must be installed on that same panel.
		panel.setLayout(gl_panel);
	}
}
