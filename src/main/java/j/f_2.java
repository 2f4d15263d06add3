package j;

import androidx.appcompat.app.AppCompatActivity;

/** AppCompatActivity under its short name (DESIGN §2). */
public class f_2 extends AppCompatActivity {
}
