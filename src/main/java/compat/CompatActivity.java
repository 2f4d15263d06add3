package compat;

import androidx.appcompat.app.AppCompatActivity;

/** AppCompatActivity under another name. */
public class CompatActivity extends AppCompatActivity {
}
