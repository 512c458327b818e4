package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the editor screens.
 */
public class BaseActivity extends AppCompatActivity {
}
