/*
 * Builds the about screen: it inflates a fixed layout, applies one font loaded from the app's
 * assets to its text views, and wires two buttons that open the Play Store through market URIs. A
 * license check decides whether the button for the publisher's other apps is looked up. All the
 * work happens in onCreateView, and the only state kept is the two buttons and the font.
 */
package com.veltevia.lagutriadbandfull.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.i.LicenseChecker;

public class AboutUsFragment extends Fragment {

	Button btnInstallOthers;
	Button btnRating;
	private Typeface typeface;
    @Override
    public void onAttach(Activity context){
        super.onAttach(context);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state){
    	
    	// Inflated with a null parent, so the view is not attached here and root layout parameters
    	// that need a parent are not applied; the returned view is attached by the fragment
    	// machinery.
    	View rootView=inflater.inflate(R.layout.about_us, null);
    	
    	// The "other apps" button is only bound when the license check passes
    	LicenseChecker checker=new LicenseChecker(getActivity());
    	if(checker.isLicensed()){
    		btnInstallOthers=(Button)rootView.findViewById(R.id.btnInstallLainnya);
    	}
        btnRating=(Button)rootView.findViewById(R.id.btnRating);

        // Read from assets each time the view is created and shared by every text view below.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");


        TextView dtitle = (TextView)rootView.findViewById(R.id.txtTitle);
        dtitle.setTypeface(typeface);

        TextView dtxt1 = (TextView)rootView.findViewById(R.id.txt1);
        dtxt1.setTypeface(typeface);

        TextView dtxt2 = (TextView)rootView.findViewById(R.id.txt2);
        dtxt2.setTypeface(typeface);

        TextView dtxt3 = (TextView)rootView.findViewById(R.id.txt3);
        dtxt3.setTypeface(typeface);

        TextView dtxt4 = (TextView)rootView.findViewById(R.id.txt4);
        dtxt4.setTypeface(typeface);

        TextView dtxt5 = (TextView)rootView.findViewById(R.id.txt5);
        dtxt5.setTypeface(typeface);

        TextView dtxt6 = (TextView)rootView.findViewById(R.id.txt6);
        dtxt6.setTypeface(typeface);

        TextView title2 = (TextView)rootView.findViewById(R.id.txtTitle2);
        title2.setTypeface(typeface);

        TextView about = (TextView)rootView.findViewById(R.id.about_us_header_text);
        about.setTypeface(typeface);

        btnRating.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	             final String appPackageName = getContext().getPackageName();
	             Intent intent = new Intent(Intent.ACTION_VIEW);
	             intent.setData(Uri.parse("market://details?id=" + appPackageName));
	             startActivity(intent);
	        }
	    });
		
		btnInstallOthers.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	        	// Holds the publisher_name string resource, used as the pub: search term so the
	        	// store lists that publisher's apps.
	        	String appPackageName = getContext().getString(R.string.publisher_name);
	        	Intent intent = new Intent(Intent.ACTION_VIEW);
	        	// The parsed Uri is concatenated through its toString, which gives back the text
	        	// it was parsed from.
	        	intent.setData(Uri.parse("market://search?q=pub:" + Uri.parse(appPackageName)));
	        	startActivity(intent);
	        }
	    });
        
        
        return rootView;
    }

   
}
