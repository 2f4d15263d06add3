package compat;

import androidx.appcompat.app.AppCompatActivity;

/** AppCompatActivity under another name (DESIGN §2). */
public class CompatActivity extends AppCompatActivity {
}
