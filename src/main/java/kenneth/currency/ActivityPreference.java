/*
 * Shows a settings screen by placing a ConfigFragment as the whole content view, titled with the
 * nation-selection string and given an action-bar up arrow that closes the screen.
 */
package kenneth.currency;

import Kenneth.Currency.R;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityPreference extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.menu_sub_select_nation);
		
	
		// No layout is inflated; the fragment fills android.R.id.content directly.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new ConfigFragment()).commit();
	} 
	@Override	
    public boolean onOptionsItemSelected(MenuItem item)	{			
		switch( item.getItemId() )					
		{					
			// The up arrow just finishes, returning to whatever activity launched this one.
			case android.R.id.home:								
				finish();
				return true;			
			
		}								return super.onOptionsItemSelected(item);	
	}
}
