/*
 * Runs the login screen: username and password login, Facebook login, a create-account dialog and
 * a forgotten-password dialog. The constructor reads the region, the POI id and a PantallaLogin
 * code naming the screen that asked for the login. MontarLogin must run after the layout is set,
 * because it looks up each widget and attaches its listener. A successful username login stores
 * the token and user in Entorno, raises static LoginSucess flags and finishes the activity. The
 * activity must forward onStart, onStop and onActivityResult so the Facebook trackers and callback
 * manager work.
 */
package elrito;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fenvevik.ControlClasesGenerales;
import fenvevik.EntornoOvt;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

public class OVirtual_LoginBase {
    private Toolbar toolbar;
    public EntornoOvt Entorno = null;
    int ID_Poi;
    int ID_RegionSelected;
    /**
     * A PantallaIntentoLogin code. It decides which LoginSucess flags a login raises, and it is
     * passed on with the Facebook profile.
     */
    int PantallaLogin;
    public AppCompatActivity actividad;
    public Class<?> clase;

    private TextView OlvidadaCuenta;
    private Dialog dialogCrearCuenta;
    private Button CrearCuenta;
    private Button LoginUsuario;

    private LoginButton loginButton;
    private SignInButton signinButton;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OVirtual_LoginBase(EntornoOvt Entorno, AppCompatActivity thisActivity, Class<?> AppClase, Bundle ParamGen) {
        this.Entorno = Entorno;
        this.actividad = thisActivity;
        this.clase = AppClase;

        this.ID_RegionSelected = ParamGen.getInt("Id_Region");
        this.ID_Poi = ParamGen.getInt("ID_Poi");
        this.PantallaLogin = ParamGen.getInt("PantallaLogin");


        // If Entorno.DarkBackColorApp is not a valid colour, the empty catch swallows the error
        // and the status bar keeps its colour.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                thisActivity.getWindow().setStatusBarColor(Color.parseColor(Entorno.DarkBackColorApp));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the toolbar, then the create-account button, then the other listeners, and logs the
     * analytics event last, once the screen is wired.
     */
    public void MontarLogin() {
        toolbar = actividad.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        // Habilitar botón Up en barra (si se especifica un padre en AndroidManifest.xml)
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actividad.getSupportActionBar().setTitle(R.string.Registrate);
        //Opciones mostrar crear cuenta
        MontarOpcionesCrearCuenta();
        MontarOpcionesGenerales();
        EnviarTrackAnalitycs();
    }

    /**
     * Logs a "Login" Firebase event with the app name and office id. It sends the event through
     * Entorno only when the office has AnalyticsATM set to Si. Any failure is swallowed.
     */
    private void EnviarTrackAnalitycs() {
        try {
            //Generico Firebase
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(actividad);
            Bundle bundle = new Bundle();
            bundle.putString("App", actividad.getString(R.string.app_name));
            bundle.putString("Id_Oficina", String.valueOf(Entorno.ID_Oficina));
            mFirebaseAnalytics.logEvent("Login", bundle);

            //Generico APP
            if (EntornoOvt.oficina != null && EntornoOvt.oficina.AnalyticsATM == ControlClasesGenerales.SiNo.Si.code) {
                Entorno.EnviarAnalyticsATM(Entorno.ID_Oficina, ControlClasesGenerales.TipoAnalitycs.Oficina, ControlClasesGenerales.EstadoAnalitycs.Abierto, "Login", 0, "");
            }
        } catch (Exception e) {
        }
    }

    private void MontarOpcionesGenerales() {
        OlvidadaCuenta = actividad.findViewById(R.id.lbOlvidadaPass);
        OlvidadaCuenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so its email field always starts empty.
                final Dialog dialogrecuerdaPass = new Dialog(actividad);
                dialogrecuerdaPass.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogrecuerdaPass.setContentView(R.layout.dialog_recordarcuenta);
                Button FinalizarUsuario;
                TextView lbTitle;
                FinalizarUsuario = dialogrecuerdaPass.findViewById(R.id.Bt_Finalizar);
                lbTitle = dialogrecuerdaPass.findViewById(R.id.Lb_Title);
                lbTitle.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
                FinalizarUsuario.setBackgroundColor(Color.parseColor(Entorno.SecundarioColorApp));
                FinalizarUsuario.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText EmailUsuario = dialogrecuerdaPass.findViewById(R.id.Ed_Email);
                        // Only checks that the address is not empty. The result of
                        // RecordarPassUsuario is not used, and the dialog closes as soon as a
                        // non-empty address has been sent.
                        if (!EmailUsuario.getText().toString().isEmpty()) {
                            Entorno.ServicioOvt().RecordarPassUsuario(EmailUsuario.getText().toString());
                            dialogrecuerdaPass.dismiss();
                        } else {
                            Snackbar.make(FinalizarUsuario, actividad.getString(R.string.MailNotValid), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
                dialogrecuerdaPass.show();
            }
        });
        final InputMethodManager imm = (InputMethodManager) actividad.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Opciones Boton Login
        LoginUsuario = actividad.findViewById(R.id.Bt_Continuar);
        LoginUsuario.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        LoginUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edt = actividad.findViewById(R.id.Ed_LoginName);
                EditText edt2 = actividad.findViewById(R.id.Ed_LoginPass);
                // Si usuario y contraseña están vacíos
                if (edt.getText() != null && edt2.getText() != null && edt.getText().toString().isEmpty() == true && edt2.getText().toString().isEmpty() == true) {
                    Snackbar.make(LoginUsuario, actividad.getString(R.string.RelleneUserPass), Snackbar.LENGTH_LONG).show();
                } else {
                    // The reply decides the outcome: an empty string means the login failed, "-1"
                    // means data is missing, and any other value is the session token.
                    String TokenUser = Entorno.ServicioOvt().LoginUsuario(edt.getText().toString(), edt2.getText().toString());
                    if (TokenUser.isEmpty() == true) {
                        Snackbar.make(LoginUsuario, actividad.getString(R.string.ErrorLogin), Snackbar.LENGTH_LONG).show();
                    } else if (TokenUser.equals("-1") == true) {
                        Snackbar.make(LoginUsuario, actividad.getString(R.string.RelleneUserPass), Snackbar.LENGTH_LONG).show();
                    } else {
                        // The token is stored first, and the same token is then used to fetch the
                        // user's details.
                        Entorno.setUsuarioToken(TokenUser);
                        //Usuario Loguedo, mostrar el menu
                        EntornoOvt.UserContected = Entorno.ServicioOvt().GetInfoUsuario(TokenUser);
                        // The menu flag is raised on every success. The option flag is also raised
                        // for PantallaOpcion and PantallaMasInfo, and the MasInfo flag only for
                        // PantallaMasInfo. A login started from MasInfo therefore raises all
                        // three. Being static, these flags outlive this activity.
                        OVirtual_MenuBase.LoginSucess = true;
                        if (PantallaLogin == ControlClasesGenerales.PantallaIntentoLogin.PantallaOpcion.code || PantallaLogin == ControlClasesGenerales.PantallaIntentoLogin.PantallaMasInfo.code) {
                            OVirtual_OpcionBase.LoginSucess = true;
                        }
                        if (PantallaLogin == ControlClasesGenerales.PantallaIntentoLogin.PantallaMasInfo.code) {
                            OVirtual_MasInfoBase.LoginSucess = true;
                        }
                        actividad.finish();
                    }
                }
                // getCurrentFocus returns null when no view has focus. The empty catch stops that
                // from breaking the click, so the keyboard hide is attempted on every path.
                try {
                    imm.hideSoftInputFromWindow(actividad.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }

            }
        });
        // Login con Facebook
        loginButton = actividad.findViewById(R.id.login_button);
        // Only the email read permission is requested.
        loginButton.setReadPermissions("email");
        // Callback registration
        loginButton.registerCallback(Entorno.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The current profile can still be null right after login. In that case the
                // profile tracker is started instead of reading the profile. Otherwise the profile
                // goes to Entorno together with PantallaLogin.
                if (Profile.getCurrentProfile() == null) {
                    Entorno.profileTracker.startTracking();
                } else {
                    Profile profile = Profile.getCurrentProfile();
                    Entorno.getProfileInformationFacebook(profile, true, PantallaLogin);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                // Shows the raw exception text. Cancelling does nothing and leaves the screen as
                // it is.
                Toast.makeText(actividad, exception.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only the button listener is set here. The dialog and its views are created again on each
     * tap, and dialogCrearCuenta holds the newest dialog.
     */
    public void MontarOpcionesCrearCuenta() {
        // Montaje inicial del boton de la aplicacion
        CrearCuenta = actividad.findViewById(R.id.Bt_CrearCuenta);

        // Clic sobre crear cuenta, mostramos dialog con datos para crear
        CrearCuenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCrearCuenta = new Dialog(actividad);
                dialogCrearCuenta.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCrearCuenta.setContentView(R.layout.dialog_crearcuenta);
                // Assign buttons
                final CheckBox ChkAceptoCondiciones = dialogCrearCuenta.findViewById(R.id.ChkAceptoCondiciones);
                final TextView lb_CondicionesUso = dialogCrearCuenta.findViewById(R.id.lbCondicionesUso);
                Button FinalizarUsuario = dialogCrearCuenta.findViewById(R.id.Bt_Finalizar);
                FinalizarUsuario.setBackgroundColor(Color.parseColor(Entorno.SecundarioColorApp));
                TextView lbTitle = dialogCrearCuenta.findViewById(R.id.Lb_Title);
                lbTitle.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
                // Aceptar condciones uso
                SpannableString content = new SpannableString(actividad.getString(R.string.AceptoCondicionesUso));
                // Underlines the whole text, from index 0 to its length.
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                lb_CondicionesUso.setText(content);
                lb_CondicionesUso.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the terms label opens the privacy policy page with an
                        // ACTION_VIEW intent through ShowGenerica.
                        Entorno.ControlMetodos.ShowGenerica(actividad, Intent.ACTION_VIEW, Uri.parse("http://policies.example/privacidad/privacidad.htm"));
                    }
                });

                FinalizarUsuario.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText Nombre = dialogCrearCuenta.findViewById(R.id.Ed_Nombre);
                        EditText Apellido = dialogCrearCuenta.findViewById(R.id.Ed_Apellidos);
                        EditText Usuario = dialogCrearCuenta.findViewById(R.id.Ed_Email);
                        EditText Pass = dialogCrearCuenta.findViewById(R.id.Ed_Pass);
                        // The terms checkbox is checked before any field is, so an unticked box
                        // hides the empty-field message.
                        if (ChkAceptoCondiciones.isChecked() == false) {

                            Snackbar.make(FinalizarUsuario, actividad.getString(R.string.ErrorAceptacionCondicionUso), Snackbar.LENGTH_LONG).show();
                        } else {
                            // All four fields must be non-empty. The address entered is stored as
                            // both the user name and the email.
                            if (Nombre.getText().toString().isEmpty() == false && Apellido.getText().toString().isEmpty() == false && Usuario.getText().toString().isEmpty() == false && Pass.getText().toString().isEmpty() == false) {
                                ControlClasesGenerales.Usuarios uss = new ControlClasesGenerales.Usuarios();
                                uss.Nombre = Nombre.getText().toString();
                                uss.Apellido = Apellido.getText().toString();
                                uss.Usuario = Usuario.getText().toString();
                                uss.EMail = Usuario.getText().toString();
                                uss.Pass = Pass.getText().toString();
                                // A negative result is a connection error, zero means the email is
                                // already registered, and a positive value is success. On either
                                // error the dialog stays open with the data entered. On success
                                // only, a NuevaCuenta event is sent and the dialog closes; unlike
                                // EnviarTrackAnalitycs, this send does not check AnalyticsATM.
                                int Res = Entorno.ServicioOvt().GrabarUsuarioApp(Entorno.TokenConexion, uss);

                                if (Res < 0) {
                                    Snackbar.make(FinalizarUsuario, actividad.getString(R.string.ErrorConexion), Snackbar.LENGTH_LONG).show();
                                } else if (Res == 0) {
                                    Snackbar.make(FinalizarUsuario, actividad.getString(R.string.EmailYaResgitrado), Snackbar.LENGTH_LONG).show();
                                } else {
                                    // Solo habrá analitcaz cuando sea una cuenta nueva.
                                    Entorno.EnviarAnalyticsATM(Entorno.ID_Oficina, ControlClasesGenerales.TipoAnalitycs.NuevaCuenta, ControlClasesGenerales.EstadoAnalitycs.Abierto, "NuevaCuenta", 0, "");
                                    dialogCrearCuenta.dismiss();
                                }
                            } else {
                                Snackbar.make(FinalizarUsuario, actividad.getString(R.string.RelleneTodosLosDatos), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                dialogCrearCuenta.show();
            }
        });
    }

    /**
     * Stops both Facebook trackers. onStart restarts them, so the two calls must stay paired.
     */
    public void onStop() {
        Entorno.accessTokenTracker.stopTracking();
        Entorno.profileTracker.stopTracking();
    }

    public void onStart() {
        Entorno.accessTokenTracker.startTracking();
        Entorno.profileTracker.startTracking();
    }

    /**
     * Up finishes the activity and InicirApp opens the start page for the stored region. Returns
     * true for every item.
     */
    public boolean ClickOpcionToolBar(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            actividad.finish();
        } else if (id == R.id.InicirApp) {
            Entorno.ControlMetodos.ShowPageInicial(actividad, ID_RegionSelected, 0, true);
        }

        return true;
    }

    /**
     * Without this forwarding, the Facebook callback registered in MontarOpcionesGenerales never
     * receives the login result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Entorno.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
