package app.gesture;

import androidx.appcompat.app.AppCompatActivity;

/** The activity whose menu DispatchRunnable 0 refreshes: the main screen (MainActivity). */
public abstract class HostActivity extends AppCompatActivity {
}
