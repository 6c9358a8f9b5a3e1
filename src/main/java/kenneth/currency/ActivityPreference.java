package Kenneth.Currency;

import android.os.Bundle;
import android.view.MenuItem;

public class ActivityPreference extends android.support.v7.a.f {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		l().a(true);
		l().b(true);
		l().a(R.string.menu_sub_select_nation);
		
	
		getSupportFragmentManager()
		.a()
		.a(android.R.id.content, new SelectNationFragment())
		.a();
	} 
	@Override	
    public boolean onOptionsItemSelected(MenuItem item)	{			
		switch( item.getItemId() )					
		{					
			case android.R.id.home:								
				finish();
				return true;			
			
		}								return super.onOptionsItemSelected(item);	
	}
}
