package feed.reader.app;

import android.app.Application;

import be.AppComponent;

public class MyApplication extends Application {
    private AppComponent appComponent;

    public synchronized AppComponent getAppComponent() {
        if (appComponent == null)
            appComponent = new AppComponent(this);
        return appComponent;
    }
}
