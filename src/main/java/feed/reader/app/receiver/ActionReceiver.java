package feed.reader.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.NotificationHelper;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent == null || intent.getExtras() == null || !"com.x_myapp_x.app.service.CTA".equals(intent.getAction())) {
                return;
            }

            String url = intent.getStringExtra("launchURL");
            int notificationId = intent.getIntExtra("notificationId", 0);
            String collapseKey = intent.getStringExtra("notificationTag");

            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            viewIntent.setComponent(null);
            viewIntent.setSelector(null);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewIntent);
            new NotificationHelper(context).getCompatManager().cancel(null, notificationId);
            new NotificationHelper(context).getCompatManager().cancel(collapseKey, notificationId);
        } catch (Exception ignored) {}
    }
}
