/*
 * Entry point whose main method accepts arguments but runs no statements.
 */
package es.allalia.ceres.st.test;

public class Prueba04 {

	public static void main(String[] args) {

	}
}
