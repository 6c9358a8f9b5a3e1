/*
 * Inflates R.layout.help and does nothing more: it reads no intent extras and no shared state.
 */
package kenneth.currency;

import Kenneth.Currency.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The help screen.
 */
public class ViewHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}
