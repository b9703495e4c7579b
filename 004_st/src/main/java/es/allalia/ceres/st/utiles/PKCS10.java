package es.allalia.ceres.st.utiles;

public class PKCS10 {
}
