/*
 * Posts a system notification whose tap opens a given activity in a new task; on Android 8 and
 * later it first registers the channel that the builder needs.
 */
package fenvevik;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ControlPush {
    /**
     * Registering this id again updates the existing channel, whose visible name becomes the
     * latest notification's title.
     */
    static final String CANAL = "ovt_avisos";

    // Shows a notification that opens Clase; Id is the notification's number
    public static void MontarNotification(Context context, String Titulo, String SubTitulo, String Texto, String Id, int Icono, Class<?> Clase) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CANAL, Titulo, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CANAL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, Clase);
        // NEW_TASK lets the activity start from the notification, outside any task of the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with UPDATE_CURRENT gives one PendingIntent per target class; IMMUTABLE
        // is required from Android 12.
        PendingIntent pendiente = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(Icono)
                .setContentTitle(Titulo)
                .setSubText(SubTitulo)
                .setContentText(Texto)
                .setContentIntent(pendiente)
                .setAutoCancel(true);
        // Id must be a decimal integer string or parseInt throws; posting again with the same
        // number replaces that notification.
        manager.notify(Integer.parseInt(Id), builder.build());
    }
}
