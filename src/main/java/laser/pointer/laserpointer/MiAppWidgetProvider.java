package laser.pointer.laserpointer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Each update rebuilds the widget so that tapping it opens the simulator.
 */
public class MiAppWidgetProvider extends AppWidgetProvider {
   
   @Override
   public void onUpdate(Context context, AppWidgetManager appWidgetManager,
       int[] appWidgetIds) {
     super.onUpdate(context, appWidgetManager, appWidgetIds);

// Construcción de la forma enlazada a la clase 
// RemoteViews 

     RemoteViews updateViews = new RemoteViews
             (context.getPackageName(), R.layout.widget_layout);

// Adjuntamos los eventos
// Al hacer clic en el control 
// widget_update de la 
// forma se abre el simulador 

     Intent intent = new Intent(context , LaserPointerSimulator.class);

     PendingIntent pendingIntent = PendingIntent.
             getActivity(context, 0, intent, 0 /*no flags*/);
     updateViews.setOnClickPendingIntent
             (R.id.widget_update , pendingIntent );
   
     // The views are pushed to every instance of this widget through its component name, not only
     // to the ids passed in.
     ComponentName thisWidget = new 
             ComponentName(context, MiAppWidgetProvider.class);

     AppWidgetManager manager = 
             AppWidgetManager.getInstance(context);
     manager.updateAppWidget(thisWidget, updateViews);
  }
}
