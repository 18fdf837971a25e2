/*
 * Points the static EntornoOvt.URL_Servicio at a ServidorOvt before the launcher activity is
 * built, so every service call made during setup reaches that server. The visible text is then
 * printed depth first, and the decor view is drawn into an ARGB bitmap that is written as PNG.
 */
package com.ovtbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import fenvevik.EntornoOvt;
import ovt.ServidorOvt;

/**
 * The start command (README): starts the web service stand-in on a free loopback port, launches
 * the app's launcher page under Robolectric, prints what is on screen and saves a screenshot as
 * target/pantalla.png. Not a test: its name matches none of surefire's patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueApp {
    @Test
    public void Arrancar() throws Exception {
        // 0 asks for a free port, which GetURL then reports.
        ServidorOvt servidor = ServidorOvt.Iniciar(0);
        EntornoOvt.URL_Servicio = servidor.GetURL();
        Context contexto = RuntimeEnvironment.getApplication();
        Intent lanzador = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
        // The class comes from the manifest's launcher entry, so the run follows whichever
        // activity is declared there.
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity pagina = Robolectric.buildActivity(clase, lanzador).setup().get();
        View raiz = pagina.getWindow().getDecorView();
        System.out.println("== " + clase.getName());
        Imprimir(raiz);
        // Sized from the layout pass that setup() performed.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new android.graphics.Canvas(imagen));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        servidor.Parar();
    }

    static void Imprimir(View vista) {
        // A hidden or gone view skips its whole subtree.
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println(((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                Imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
