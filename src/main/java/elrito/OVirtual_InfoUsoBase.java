/*
 * Shows one text block of the current office in a single text view: the about text, the team or
 * the acknowledgements. The toolbar is tinted in the office colours. The constructor reads the
 * region and the choice from the bundle, colours the status bar and logs a view event. The
 * activity then calls MontarInfoUso once its layout is set, and sends toolbar clicks to
 * ClickOpcionToolBar.
 */
package elrito;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import fenvevik.ControlClasesGenerales;
import fenvevik.EntornoOvt;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

import java.sql.SQLException;

public class OVirtual_InfoUsoBase {
    private Toolbar toolbar;
    public EntornoOvt Entorno = null;
    int ID_RegionSelected;
    /**
     * Value of the "Opc" bundle key. "0", "1" and "2" pick the block, and MontarInfoUso calls
     * equals on it, so the key must be present.
     */
    String opc;
    public AppCompatActivity actividad;
    public Class<?> clase;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OVirtual_InfoUsoBase(EntornoOvt Entorno, AppCompatActivity thisActivity, Class<?> AppClase, Bundle ParamGen) {
        this.Entorno = Entorno;
        this.actividad = thisActivity;
        this.clase = AppClase;
        this.ID_RegionSelected = ParamGen.getInt("Id_Region");
        this.opc=ParamGen.getString("Opc");
        // If Entorno.DarkBackColorApp cannot be parsed, the empty catch swallows the error and the
        // status bar keeps its colour.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                thisActivity.getWindow().setStatusBarColor(Color.parseColor(Entorno.DarkBackColorApp));
            }
        } catch (Exception e) {
        }
        EnviarTrackAnalitycs();
    }
    /**
     * Logs an "InfoUso" Firebase event with the app name and office id. It also sends the event
     * through Entorno when the office has AnalyticsATM set to Si. Any failure is swallowed.
     */
    private void EnviarTrackAnalitycs() {
        try {
            //Generico Firebase
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(actividad);
            Bundle bundle = new Bundle();
            bundle.putString("App", actividad.getString(R.string.app_name));
            bundle.putString("Id_Oficina", String.valueOf(Entorno.ID_Oficina));
            mFirebaseAnalytics.logEvent("InfoUso", bundle);

            //Generico APP
            if (EntornoOvt.oficina != null && EntornoOvt.oficina.AnalyticsATM == ControlClasesGenerales.SiNo.Si.code) {
                Entorno.EnviarAnalyticsATM(Entorno.ID_Oficina, ControlClasesGenerales.TipoAnalitycs.Oficina, ControlClasesGenerales.EstadoAnalitycs.Abierto, "InfoUso", 0, "");
            }
        } catch (Exception e) {
        }
    }
    /**
     * Returns true for every item, including ones it does not handle.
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
     * EntornoOvt.oficina must already be loaded, because its fields are read here without a null
     * check.
     */
    public void MontarInfoUso() throws SQLException {
        String TextoInfo = "";
        toolbar = actividad.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        // Habilitar botón Up en barra (si se especifica un padre en AndroidManifest.xml)
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvInfo = actividad.findViewById(R.id.Ed_AboutDescrip);
        if (Entorno.EsUnaTablet) {
            tvInfo.setTextSize(14);
        }
        ControlClasesGenerales.OficinasVirtuales oficina = EntornoOvt.oficina;
        // Any other value leaves the default title and empty text, as does a null field in the
        // chosen block.
        if (opc.equals("0")) {
            actividad.getSupportActionBar().setTitle(R.string.infouso);
            if (oficina.About != null) {
                TextoInfo = oficina.About;
            }
        } else if (opc.equals("1")) {
            actividad.getSupportActionBar().setTitle(R.string.Equipo);
            if (oficina.Equipo != null) {
                TextoInfo = oficina.Equipo;
            }
        } else if (opc.equals("2")) {
            actividad.getSupportActionBar().setTitle(R.string.Agradecimientos);
            if (oficina.Agradecimientos != null) {
                TextoInfo = oficina.Agradecimientos;
            }
        }
        // Only the exact lowercase "<br>" is replaced. For example "Hola<br>Adios" shows on two
        // lines.
        TextoInfo = TextoInfo.replace("<br>", "\r\n");
        tvInfo.setText(TextoInfo);
    }

    public void onStop() {
    }

    public void onStart() {
    }
}
