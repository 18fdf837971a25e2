package elrito;

/**
 * Holds only a static flag, so it is never instantiated for use.
 */
public class OVirtual_OpcionBase {
    // Set by the login when the option or more-info screen asked for it
    public static boolean LoginSucess = false;
}
