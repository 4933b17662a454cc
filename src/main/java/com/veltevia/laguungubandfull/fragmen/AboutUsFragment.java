/*
 * Builds the about screen: it inflates the about_us layout, applies one font loaded from the app's
 * assets to nine text views, and wires two buttons. Each button builds a market: URI and opens it
 * with an ACTION_VIEW intent, one for this app's own details page and one for a search by the
 * publisher_name string resource.
 */
package com.veltevia.laguungubandfull.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.util.PackageVerifier;

public class AboutUsFragment extends Fragment {
	
    /**
     * installOtherButton is assigned only when PackageVerifier.verifyPackage() returns true, while
     * ratingButton is looked up on every onCreateView; both get click listeners further down.
     */
    Button installOtherButton, ratingButton;
    
    /**
     * Loaded again from the asset file on each onCreateView, and the one instance is shared by all
     * nine text views.
     */
    private Typeface typeface;

    @Override
    public void onAttach(Activity activity) {
    	 super.onAttach(activity);
    }
	
	@Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the XML root are not resolved
        // against a container; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.about_us, null);
        
        PackageVerifier pkgVerifier = new PackageVerifier(getActivity());
        if(pkgVerifier.verifyPackage()) {
        	installOtherButton = (Button) view.findViewById(R.id.btnInstallLainnya);
		}
        ratingButton = (Button) view.findViewById(R.id.btnRating);
        
        
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
        TextView txt = (TextView) view.findViewById(R.id.txtTitle);
        txt.setTypeface(typeface);
        TextView txt1 = (TextView) view.findViewById(R.id.txt1);
        txt1.setTypeface(typeface);
        TextView txt2 = (TextView) view.findViewById(R.id.txt2);
        txt2.setTypeface(typeface);
        TextView txt3 = (TextView) view.findViewById(R.id.txt3);
        txt3.setTypeface(typeface);
        TextView txt4 = (TextView) view.findViewById(R.id.txt4);
        txt4.setTypeface(typeface);
        TextView txt5 = (TextView) view.findViewById(R.id.txt5);
        txt5.setTypeface(typeface);
        TextView txt6 = (TextView) view.findViewById(R.id.txt6);
        txt6.setTypeface(typeface);
        TextView txt7 = (TextView) view.findViewById(R.id.txtTitle2);
        txt7.setTypeface(typeface);
        TextView txt8 = (TextView) view.findViewById(R.id.about_us_header_text);
        txt8.setTypeface(typeface);

        ratingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "market://details?id=" + getContext().getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
        
        installOtherButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uri.parse does no encoding and a parsed string Uri converts back to the same
				// text, so the publisher name appears unchanged after "pub:" before the whole
				// string is parsed again for setData.
				String url = "market://search?q=pub:" + Uri.parse(getContext().getString(R.string.publisher_name));
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
 
        return view;
    }
}
