/*
 * Drives the Login activity under Robolectric against the ServidorOvt that PruebaConServicio
 * starts, covering password login, the password reminder, account creation, Facebook sign-in and
 * their warning toasts. Each test opens Login through Abrir with a PantallaLogin extra, fills
 * fields and clicks buttons through Rellenar and Pulsar, then checks whether the activity
 * finishes, the stored token, EntornoOvt.UserContected and the three static LoginSucess flags.
 * These statics and the Facebook profile outlive any one activity, so Limpiar resets them around
 * every test.
 */
package com.ovtbase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import elrito.OVirtual_MasInfoBase;
import elrito.OVirtual_MenuBase;
import elrito.OVirtual_OpcionBase;
import fenvevik.EntornoOvt;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PruebaConServicio {
    /**
     * Account the tests expect the server to know, logging in with "clave123" and failing with any
     * other password.
     */
    static final String ANA = "ana@oficina.example";
    /**
     * Controller of the activity Abrir opened last; Limpiar pauses and stops it, so one Login at
     * most stays alive.
     */
    ActivityController<Login> control;

    /**
     * Runs both before and after each test, and LoginDesdeMasInfoOInicioMarcaSusPantallas also
     * calls it mid-test to start a second login from cleared state.
     */
    @Before
    @After
    public void Limpiar() {
        // The controller is null before the first Abrir and after a previous cleanup, so there is
        // nothing to stop then.
        if (control != null) control.pause().stop();
        control = null;
        Profile.setCurrentProfile(null);
        EntornoOvt.UserContected = null;
        OVirtual_MenuBase.LoginSucess = false;
        OVirtual_OpcionBase.LoginSucess = false;
        OVirtual_MasInfoBase.LoginSucess = false;
    }

    /**
     * setup() creates, starts and resumes the activity, with region 1 and the given screen. In
     * these tests screen 0 sets only the menu flag, screen 1 the menu and option flags, and screen
     * 2 the option and more-info flags as well.
     */
    Login Abrir(int Pantalla) {
        control = Robolectric.buildActivity(Login.class, new Intent().putExtra("Id_Region", 1).putExtra("PantallaLogin", Pantalla)).setup();
        return control.get();
    }

    /**
     * Draining the main looper runs the work the click posted, so toasts and dialog dismissals
     * exist before the caller asserts.
     */
    static void Pulsar(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call reads only the newest toast, which lets one test check two warnings in a row; it
     * throws when no toast has been shown, failing the test.
     */
    static String Aviso() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * The empty default makes a missing token show up as isEmpty().
     */
    static String Token(Login login) {
        return login.getSharedPreferences("ovt", Context.MODE_PRIVATE).getString("TokenUsuario", "");
    }

    /**
     * ids must hold one entry more than textos: text i goes into ids[i] and the view at
     * ids[textos.length] is clicked. Example: two texts and three ids fill user and password, then
     * click Bt_Continuar.
     */
    static void Rellenar(View raiz, int[] ids, String... textos) {
        for (int i = 0; i < textos.length; i++) ((EditText) raiz.findViewById(ids[i])).setText(textos[i]);
        Pulsar(raiz.findViewById(ids[textos.length]));
    }

    void Entrar(Login login, String usuario, String pass) {
        // Looking up through the activity's decor view finds the login fields, not those of any
        // open dialog.
        Rellenar(login.getWindow().getDecorView(), new int[]{R.id.Ed_LoginName, R.id.Ed_LoginPass, R.id.Bt_Continuar}, usuario, pass);
    }

    /**
     * Assumes the click opened a dialog; otherwise the result is whatever dialog Robolectric saw
     * last.
     */
    Dialog Dialogo(Login login, int boton) {
        Pulsar(login.findViewById(boton));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returning the dialog lets callers check isShowing: it is closed after a sent reminder and
     * still open after a rejected e-mail.
     */
    Dialog Recordar(Login login, String email) {
        Dialog d = Dialogo(login, R.id.lbOlvidadaPass);
        Rellenar(d.getWindow().getDecorView(), new int[]{R.id.Ed_Email, R.id.Bt_Finalizar}, email);
        return d;
    }

    /**
     * datos must come in the order name, surname, e-mail, password. The checkbox is set before
     * Rellenar clicks Bt_Finalizar so the click sees it.
     */
    Dialog CrearCuenta(Login login, boolean acepto, String... datos) {
        Dialog d = Dialogo(login, R.id.Bt_CrearCuenta);
        ((CheckBox) d.findViewById(R.id.ChkAceptoCondiciones)).setChecked(acepto);
        Rellenar(d.getWindow().getDecorView(), new int[]{R.id.Ed_Nombre, R.id.Ed_Apellidos, R.id.Ed_Email, R.id.Ed_Pass, R.id.Bt_Finalizar}, datos);
        return d;
    }

    @Test
    public void LoginCorrectoGuardaTokenYCierra() {
        Login login = Abrir(1);
        Entrar(login, ANA, "clave123");
        assertTrue(login.isFinishing());
        assertFalse(Token(login).isEmpty());
        assertEquals("Ana", EntornoOvt.UserContected.Nombre);
        assertTrue(OVirtual_MenuBase.LoginSucess && OVirtual_OpcionBase.LoginSucess);
        assertFalse(OVirtual_MasInfoBase.LoginSucess);
    }

    @Test
    public void RecordarPassEnviaEmailYCierraDialogo() {
        // A dismissed dialog means the reminder was accepted; the server's record is then found by
        // its EMail key.
        assertFalse(Recordar(Abrir(0), ANA).isShowing());
        assertTrue(servidor.RecordatoriosPass.stream().anyMatch(r -> ANA.equals(r.get("EMail"))));
    }

    @Test
    public void CrearCuentaGrabaUsuarioYPermiteEntrar() {
        Login login = Abrir(0);
        assertFalse(CrearCuenta(login, true, "Brais", "Pena", "brais@correo.example", "pass1").isShowing());
        // The analytics entry with code NuevaCuenta marks the new account; logging in with it on
        // the same activity shows the account can be used at once.
        assertTrue(servidor.Analytics.stream().anyMatch(a -> "NuevaCuenta".equals(a.get("Codigo"))));
        Entrar(login, "brais@correo.example", "pass1");
        assertTrue(login.isFinishing());
        assertEquals("Brais", EntornoOvt.UserContected.Nombre);
    }

    @Test
    public void FacebookConPerfilIniciaSesion() {
        // The profile is set before the activity opens so it already exists when the result
        // arrives.
        Profile.setCurrentProfile(new Profile("fb-501", "Xoan", "Lopez", "Xoan Lopez"));
        Login login = Abrir(2);
        // onActivityResult is called directly, with no Intent data.
        login.onActivityResult(64206, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertFalse(Token(login).isEmpty());
        assertEquals("Xoan", EntornoOvt.UserContected.Nombre);
        // Screen 2 sets all three flags after a Facebook login.
        assertTrue(OVirtual_MenuBase.LoginSucess && OVirtual_OpcionBase.LoginSucess && OVirtual_MasInfoBase.LoginSucess);
    }

    @Test
    public void LoginSinDatosOClaveErroneaAvisa() {
        Login login = Abrir(1);
        // Empty fields and a wrong password each give their own toast, and neither finishes the
        // activity, sets a user or sets a flag.
        Entrar(login, "", "");
        assertEquals(login.getString(R.string.RelleneUserPass), Aviso());
        Entrar(login, ANA, "otra");
        assertEquals(login.getString(R.string.ErrorLogin), Aviso());
        assertFalse(login.isFinishing());
        assertNull(EntornoOvt.UserContected);
        assertFalse(OVirtual_MenuBase.LoginSucess);
    }

    @Test
    public void LoginDesdeMasInfoOInicioMarcaSusPantallas() {
        Entrar(Abrir(2), ANA, "clave123");
        assertTrue(OVirtual_OpcionBase.LoginSucess && OVirtual_MasInfoBase.LoginSucess);
        // Closes the first activity and clears the flags so the second login's flags are checked
        // from false.
        Limpiar();
        Entrar(Abrir(0), ANA, "clave123");
        assertTrue(OVirtual_MenuBase.LoginSucess);
        assertFalse(OVirtual_OpcionBase.LoginSucess || OVirtual_MasInfoBase.LoginSucess);
    }

    @Test
    public void RecordarPassSinEmailAvisa() {
        Login login = Abrir(0);
        // Counting first keeps the check valid whatever earlier tests added to the server's shared
        // list.
        int enviados = servidor.RecordatoriosPass.size();
        assertTrue(Recordar(login, "").isShowing());
        assertEquals(login.getString(R.string.MailNotValid), Aviso());
        assertEquals(enviados, servidor.RecordatoriosPass.size());
    }

    @Test
    public void CrearCuentaAvisaDeDatosQueFaltanOYaRegistrados() {
        Login login = Abrir(0);
        // With all fields filled, unaccepted conditions alone keep the dialog open.
        assertTrue(CrearCuenta(login, false, "Eva", "Rey", "eva@correo.example", "x").isShowing());
        assertEquals(login.getString(R.string.ErrorAceptacionCondicionUso), Aviso());
        // Blanks each field in turn (i = 0 name, 1 surname, 2 e-mail, 3 password) and expects the
        // same warning each time.
        for (int i = 0; i < 4; i++) {
            String[] datos = {"Eva", "Rey", "eva@correo.example", "x"};
            datos[i] = "";
            assertTrue(CrearCuenta(login, true, datos).isShowing());
            assertEquals(login.getString(R.string.RelleneTodosLosDatos), Aviso());
        }
        assertTrue(CrearCuenta(login, true, "Ana", "Souto", ANA, "x").isShowing());
        assertEquals(login.getString(R.string.EmailYaResgitrado), Aviso());
    }

    @Test
    public void CondicionesDeUsoAbrenLaPrivacidad() {
        Login login = Abrir(0);
        // Robolectric records the started activity instead of opening it, so the Intent can be
        // read back.
        Pulsar(Dialogo(login, R.id.Bt_CrearCuenta).findViewById(R.id.lbCondicionesUso));
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://policies.example/privacidad/privacidad.htm", intent.getDataString());
    }

    @Test
    public void FacebookSinPerfilEsperaAlTrackerDeLaPagina() {
        Login login = Abrir(1);
        // The page's EntornoOvt holds the profile and access-token trackers, which are tracking
        // once the activity is set up.
        EntornoOvt entorno = login.Pagina.Entorno;
        assertTrue(entorno.profileTracker.isTracking() && entorno.accessTokenTracker.isTracking());
        // With no current profile the result alone does not finish the activity; setting the
        // profile afterwards fires the tracker, which completes the login without further calls.
        login.onActivityResult(64206, Activity.RESULT_OK, null);
        assertFalse(login.isFinishing());
        Profile.setCurrentProfile(new Profile("fb-502", "Uxia", "Vidal", "Uxia Vidal"));
        assertTrue(login.isFinishing());
        assertEquals("Uxia", EntornoOvt.UserContected.Nombre);
        assertTrue(OVirtual_OpcionBase.LoginSucess);
        assertFalse(OVirtual_MasInfoBase.LoginSucess);
        control.pause().stop();
        // Stopping the activity also stops both trackers.
        assertFalse(entorno.profileTracker.isTracking() || entorno.accessTokenTracker.isTracking());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void FacebookErrorMuestraAviso() throws Exception {
        Login login = Abrir(0);
        // Reaches the callback manager's private callbacks list to call onError on its first
        // registered callback, as if the SDK had failed.
        Field f = login.Pagina.Entorno.callbackManager.getClass().getDeclaredField("callbacks");
        f.setAccessible(true);
        ((List<FacebookCallback<?>>) f.get(login.Pagina.Entorno.callbackManager)).get(0).onError(new FacebookException("sin red"));
        // The toast shows the exception's toString().
        assertEquals(new FacebookException("sin red").toString(), Aviso());
        assertFalse(login.isFinishing());
    }
}
