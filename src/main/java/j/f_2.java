package j;

import androidx.appcompat.app.AppCompatActivity;

/** AppCompatActivity under its short name. */
public class f_2 extends AppCompatActivity {
}
