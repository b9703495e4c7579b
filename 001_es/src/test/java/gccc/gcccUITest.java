/*
 * Drives gcccUI the way a user would, on a headless JavaFX platform started once for the class. It
 * picks the first algorithm option, presses the last button, fills the Phase 1 folder and name
 * with a folder that doesn't exist, fires the Phase 1 button, then polls the open windows for the
 * error dialog, checks its text and closes it. Every UI access goes through enJavaFX, which runs
 * the code on the FX thread and waits for the result.
 */
package gccc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class gcccUITest {

	@BeforeAll
	static void arrancarJavaFX() throws Exception {
		// Sin pantalla
		System.setProperty("glass.platform", "Monocle");
		// These properties must be set before Platform.startup, which can run only once per JVM;
		// the latch blocks until the FX thread is ready.
		System.setProperty("monocle.platform", "Headless");
		System.setProperty("prism.order", "sw");
		CountDownLatch arrancado = new CountDownLatch(1);
		Platform.startup(arrancado::countDown);
		arrancado.await();
	}

	@Test
	void fase1SinGenerarLosFicherosMuestraElError(@TempDir Path directorio) throws Exception {
		// Como el usuario: una opción, "Aceptar", una carpeta que no existe y "Ejecutar Fase 1"
		Button ejecutarFase1 = enJavaFX(() -> {
			Stage stage = new Stage();
			new gcccUI().start(stage);
			// The child indexes follow the layout gcccUI builds: radio buttons first and the
			// accept button last, then a new root whose TitledPane holds the folder field at 0,
			// the name field at 2 and the button at 3.
			VBox opciones = (VBox) stage.getScene().getRoot();
			((RadioButton) opciones.getChildren().get(0)).setSelected(true);
			((Button) opciones.getChildren().get(opciones.getChildren().size() - 1)).fire();
			VBox fase1 = (VBox) ((TitledPane) ((VBox) stage.getScene().getRoot()).getChildren().get(0)).getContent();
			((TextField) fase1.getChildren().get(0)).setText(directorio.resolve("no-existe").toString());
			((TextField) fase1.getChildren().get(2)).setText("componente");
			return (Button) fase1.getChildren().get(3);
		});
		// Fired with runLater rather than enJavaFX because the error Alert blocks in showAndWait
		// until it is closed, so waiting on it would stall until the 30 s timeout.
		Platform.runLater(ejecutarFase1::fire);

		DialogPane aviso = null;
		// Polls up to 100 times every 100 ms, about 10 s, for a window whose root is the Alert's
		// DialogPane.
		for (int i = 0; aviso == null && i < 100; i++) {
			Thread.sleep(100);
			aviso = enJavaFX(() -> Window.getWindows().stream().map(ventana -> ventana.getScene().getRoot())
					.filter(DialogPane.class::isInstance).map(DialogPane.class::cast).findFirst().orElse(null));
		}
		assertNotNull(aviso, "No se muestra ningún aviso");
		assertEquals("Se ha producido un error generando los ficheros.", aviso.getContentText());
		DialogPane avisoMostrado = aviso;
		// Pressing OK closes the Alert so its showAndWait returns.
		enJavaFX(() -> {
			((Button) avisoMostrado.lookupButton(ButtonType.OK)).fire();
			return null;
		});
	}

	/**
	 * The task runs on the FX thread; get waits up to 30 s and rethrows a failure inside an
	 * ExecutionException.
	 */
	private static <T> T enJavaFX(Callable<T> tarea) throws Exception {
		FutureTask<T> futura = new FutureTask<>(tarea);
		Platform.runLater(futura);
		return futura.get(30, TimeUnit.SECONDS);
	}
}
