package be;

import android.content.Context;

import androidx.room.Room;

import feed.reader.app.db.AppDatabase;
import feed.reader.app.db.SeedCallback;

/** The app's shared objects (also named component.AppComponent and di.AppComponent). */
public class AppComponent {
    public final AppDatabase database;

    public AppComponent(Context context) {
        database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app_database.db")
                .addCallback(new SeedCallback(context)).build();
    }
}
