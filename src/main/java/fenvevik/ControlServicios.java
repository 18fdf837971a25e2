package fenvevik;

public class ControlServicios {
    // Servicios web a los que llama la app
    public enum Servicios {
        /**
         * The only service. EntornoOvt passes it to every ServiceDevice.
         */
        ServicioOvt(1);
        public int code;
        Servicios(int codigo) {
            code = codigo;
        }
    }
}
