package com.ovtbase;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import fenvevik.EntornoOvt;
import ovt.ServidorOvt;

// Base of the tests that need the office web service: its stand-in on a free loopback port.
public abstract class PruebaConServicio {
    protected static ServidorOvt servidor;

    @BeforeClass
    public static void ArrancarServicio() {
        // Port 0 picks a free port; the URL is set before any test builds an EntornoOvt.
        servidor = ServidorOvt.Iniciar(0);
        EntornoOvt.URL_Servicio = servidor.GetURL();
    }

    @AfterClass
    public static void PararServicio() {
        servidor.Parar();
    }
}
