/*
 * Checks that the option codes read from recursos/opcionesalgoritmo.json, as Controlador reads
 * them, and those of GestorOpcionesAlgoritmo are all among the four codes the listener assigns.
 */
package gccc.interfazgrafica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import es.allalia.ceres.beans.BeanOpciones;
import es.allalia.ceres.negocio.GestorOpcionesAlgoritmo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class OpcionesAlgoritmoTest {

	// Los códigos que asigna el listener de Controlador
	private static final Set<String> CODIGOS = Set.of("RSA", "RSA3072", "EC", "EC256");

	@Test
	void cadaOpcionTieneUnCodigoQueElListenerAsigna() throws Exception {
		// Como Controlador.agregarControlDinamicoDesdeJson
		ObjectMapper objectMapper = new ObjectMapper();
		List<GrupoOpciones> grupos = objectMapper.readValue(new File("recursos/opcionesalgoritmo.json"),
				objectMapper.getTypeFactory().constructCollectionType(List.class, GrupoOpciones.class));
		List<String> codigos = new ArrayList<>();
		for (GrupoOpciones grupo : grupos)
			for (OpcionRadioButton opcion : grupo.getOpciones())
				codigos.add(opcion.getAlgoritmo());
		// Set equality proves each code is present; the size check rules out duplicates. For
		// example, "RSA", "RSA3072", "EC", "EC256" and another "EC" give the same set but five
		// codes, not four.
		assertEquals(CODIGOS, Set.copyOf(codigos));
		assertEquals(CODIGOS.size(), codigos.size());

		// Las opciones de gcccUI
		for (BeanOpciones opcion : GestorOpcionesAlgoritmo.obtenerOpciones())
			assertTrue(CODIGOS.contains(opcion.getAlgoritmo()), opcion.getAlgoritmo());
	}
}
